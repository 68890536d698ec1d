/*
 * SingleLiveEvent of a Boolean visibility flag. Its observe overload is bound to a lifecycle
 * owner, drops null values and forwards true or false to changeVisibility.
 */
package com.telbeza.buzz;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

public class VisibilityStatus extends SingleLiveEvent<Boolean> {
    
    
    public interface VisibilityObserver {
        void changeVisibility(@NonNull Boolean visible);
    }
    
    
    @MainThread
    public void observe(LifecycleOwner owner, final VisibilityObserver observer) {
        super.observe(owner, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Returning on null keeps the NonNull promise of changeVisibility's parameter.
                if (null == aBoolean) {
                    return;
                }
                
                observer.changeVisibility(aBoolean);
            }
        });
    }
    
}
