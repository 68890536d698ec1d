/*
 * Adapts SingleLiveEvent's Boolean values to the one-method LoadingObserver. Each status set
 * reaches the observer once, through the wrapper whose pending flag SingleLiveEvent keeps, and
 * only while the owner's lifecycle lets LiveData deliver.
 */
package com.telbeza.buzz;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

public class BooleanSingleEvent extends SingleLiveEvent<Boolean> {
    public interface LoadingObserver {
        void onNewStatus(@NonNull Boolean status);
    }

    @MainThread
    public void observe(LifecycleOwner owner, final LoadingObserver observer) {
        // Null values are dropped, so onNewStatus always receives true or false.
        super.observe(owner, (@Nullable Boolean status) -> {
            if (null == status) {
                return;
            }

            observer.onNewStatus(status);
        });
    }
}
