/*
 * SingleLiveEvent for message events, with an observe overload that takes a one-method
 * MessageEventObserver bound to the given lifecycle owner.
 */
package com.telbeza.buzz;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.telbeza.buzz.models.MessageEvent;

public class MessageEvents extends SingleLiveEvent<MessageEvent> {
    
    
    public interface MessageEventObserver {
        void onNewEvent(@NonNull MessageEvent messageEvent);
    }
    
    @MainThread
    public void observe(LifecycleOwner owner, final MessageEventObserver observer) {
        super.observe(owner, new Observer<MessageEvent>() {
            @Override
            public void onChanged(@Nullable MessageEvent messageEvent) {
                // Null values are dropped, so onNewEvent always receives a non-null event, as its
                // NonNull parameter requires.
                if(null == messageEvent) {
                    return;
                }
                
                observer.onNewEvent(messageEvent);
            }
        });
    }
}
