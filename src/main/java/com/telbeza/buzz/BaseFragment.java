/*
 * Base fragment giving subclasses a no-op hook to override for connectivity changes.
 */
package com.telbeza.buzz;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    
    
    public void onConnectivityChanged(boolean isConnected) {
    }
}
