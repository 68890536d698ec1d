/*
 * Asks the system connectivity service, reached through the app-wide instance, whether there is an
 * active network that is connected.
 */
package com.telbeza.buzz.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telbeza.buzz.App;

public class ConnectivityHelper {
    /**
     * True when the device has a connected network.
     */
    public static boolean isConnectedToNetwork() {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service leaves network null, so the result is false instead of a
        // crash.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
