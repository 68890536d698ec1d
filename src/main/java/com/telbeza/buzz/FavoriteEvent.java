/*
 * Value object that pairs a favorite item with whether it is now marked favorite; it has no
 * setters, so both values stay as constructed.
 */
package com.telbeza.buzz;

import com.telbeza.buzz.models.FavoriteItem;

public class FavoriteEvent {
    private FavoriteItem mFavoriteItem;
    private boolean mFavorite;

    public FavoriteEvent(FavoriteItem favoriteItem, boolean favorite) {
        mFavoriteItem = favoriteItem;
        mFavorite = favorite;
    }

    public FavoriteItem getFavoriteItem() {
        return mFavoriteItem;
    }

    public boolean isFavorite() {
        return mFavorite;
    }
}
