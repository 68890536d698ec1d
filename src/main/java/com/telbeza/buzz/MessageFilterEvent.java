/*
 * SingleLiveEvent holding the current message filter, which can be observed either with a
 * lifecycle owner or forever. Both kinds of observer drop null values before calling
 * onFilterModified. setFavoriteFilter changes the held filter in place, or creates one, and
 * publishes it again.
 */
package com.telbeza.buzz;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.telbeza.buzz.models.MessageFilter;

public class MessageFilterEvent extends SingleLiveEvent<MessageFilter> {
    
    
    public interface MessageFilterObserver {
        void onFilterModified(MessageFilter filter);
    }
    
    @MainThread
    public void observe(LifecycleOwner owner, final MessageFilterObserver observer) {
        super.observe(owner, new Observer<MessageFilter>() {
            @Override
            public void onChanged(@Nullable MessageFilter filter) {
                if (null == filter) return;
                observer.onFilterModified(filter);
            }
        });
    }
    
    /**
     * Not tied to any lifecycle, so the wrapped observer stays registered until it is removed
     * explicitly.
     */
    @MainThread
    public void observeForever(final MessageFilterObserver observer) {
        super.observeForever(new Observer<MessageFilter>() {
            @Override
            public void onChanged(@Nullable MessageFilter filter) {
                if (null == filter) return;
                observer.onFilterModified(filter);
            }
        });
    }
    
    public void setFavoriteFilter(){
        // The held filter object is changed in place, so anyone holding a reference to it sees
        // favorite set; setValue then publishes it again and must be called on the main thread.
        MessageFilter filter = getValue();
        if (null == filter) {
            filter = new MessageFilter();
        }
        filter.setFavorite(true);
        setValue(filter);
    }
    
}
