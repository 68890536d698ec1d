/*
 * Generic SingleLiveEvent whose observe overload drops null values and hands each non-null value
 * to a single-method EventObserver, tied to the owner's lifecycle.
 */
package com.telbeza.buzz;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

public class Event<T> extends SingleLiveEvent<T> {

    public interface EventObserver<T> {
        void onNewEvent(@NonNull T event);
    }

    @MainThread
    public void observe(LifecycleOwner owner, final EventObserver<T> observer) {
        super.observe(owner, (@Nullable T t) -> {
            if(null == t) {
                return;
            }

            observer.onNewEvent(t);
        });
    }
}
