/*
 * Adapts SingleLiveEvent's String values to the one-method ToastObserver. Each message set reaches
 * the observer once, through the wrapper whose pending flag SingleLiveEvent keeps, and only while
 * the owner's lifecycle lets LiveData deliver.
 */
package com.telbeza.buzz;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

public class ToastMessage extends SingleLiveEvent<String> {
    public interface ToastObserver {
        void onNewMessage(@NonNull String message);
    }

    @MainThread
    public void observe(LifecycleOwner owner, final ToastObserver observer) {
        // Null values are dropped, so onNewMessage only ever receives a message.
        super.observe(owner, (@Nullable String message) -> {
            if (null == message) {
                return;
            }

            observer.onNewMessage(message);
        });
    }
}
