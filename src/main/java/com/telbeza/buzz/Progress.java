/*
 * SingleLiveEvent of a Boolean in-progress flag; observe skips null and passes true or false to
 * onNewMessage while the owner's lifecycle is active.
 */
package com.telbeza.buzz;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

public class Progress extends SingleLiveEvent<Boolean> {
    public interface ProgressObserver {
        void onNewMessage(@NonNull Boolean inProgress);
    }
    
    @MainThread
    public void observe(LifecycleOwner owner, final ProgressObserver observer) {
        
        super.observe(owner, (@Nullable Boolean inProgress) -> {
            if (null == inProgress) {
                return;
            }
            
            observer.onNewMessage(inProgress);
        });
    }
}
