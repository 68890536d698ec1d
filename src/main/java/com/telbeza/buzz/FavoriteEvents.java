/*
 * SingleLiveEvent carrying FavoriteEvent values. Its observe overload is bound to the owner's
 * lifecycle, skips null values and forwards every other value to onFavoriteUpdate.
 */
package com.telbeza.buzz;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

public class FavoriteEvents extends SingleLiveEvent<FavoriteEvent> {
    
    
    public interface FavoriteEventObserver {
        void onFavoriteUpdate(@NonNull FavoriteEvent event);
    }
    
    @MainThread
    public void observe(LifecycleOwner owner, final FavoriteEventObserver observer) {
        super.observe(owner, (@Nullable FavoriteEvent favoriteEvent) -> {
            if(null == favoriteEvent) {
                return;
            }
            observer.onFavoriteUpdate(favoriteEvent);
        });
    }
}
