/*
 * Wraps a SingleLiveEvent of conversation events so callers can observe it with a single-method
 * callback tied to the owner's lifecycle. Null values are filtered out before delivery.
 */
package com.telbeza.buzz;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.telbeza.buzz.models.ConversationEvent;

public class ConversationEvents extends SingleLiveEvent<ConversationEvent> {


    @MainThread
    public void observe(LifecycleOwner owner, final ConversationEventObserver observer) {
        super.observe(owner, new Observer<ConversationEvent>() {
            @Override
            public void onChanged(@Nullable ConversationEvent conversationEvent) {
                // Dropping null here keeps the promise of onNewEvent's NonNull parameter.
                if(null == conversationEvent) {
                    return;
                }

                observer.onNewEvent(conversationEvent);
            }
        });
    }

    public interface ConversationEventObserver {
        void onNewEvent(@NonNull ConversationEvent event);
    }
}
