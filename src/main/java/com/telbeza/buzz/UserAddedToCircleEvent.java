/*
 * SingleLiveEvent carrying a User. Its observe overload is scoped to the owner's lifecycle,
 * ignores null values and calls addedToCircle with every other user delivered.
 */
package com.telbeza.buzz;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.telbeza.buzz.models.User;

public class UserAddedToCircleEvent extends SingleLiveEvent<User>{


    public interface AddedToCircleObserver {
        void addedToCircle(User user);
    }

    @MainThread
    public void observe(LifecycleOwner owner, final AddedToCircleObserver observer) {
        super.observe(owner, new Observer<User>() {
            @Override
            public void onChanged(@Nullable User user) {
                if(null == user) {
                    return;
                }

                observer.addedToCircle(user);
            }
        });
    }
}
