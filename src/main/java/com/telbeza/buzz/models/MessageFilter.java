/*
 * Holds the criteria for filtering messages: a favorite flag, a tag and a free-text query. Each
 * one is set on its own, and isAny reports whether any of them is in use.
 */
package com.telbeza.buzz.models;

import com.telbeza.buzz.utils.StringHelper;

public class MessageFilter {
    private boolean mFavorite;
    private String mTag;
    private String mQuery;

    public boolean isFavorite() {
        return mFavorite;
    }

    public void setFavorite(boolean mFavorite) {
        this.mFavorite = mFavorite;
    }

    //Tag
    public String getTag() {
        return mTag;
    }

    public void setTag(String mTag) {
        this.mTag = mTag;
    }

    //Query
    public String getQuery() {
        return mQuery;
    }

    public void setQuery(String mQuery) {
        this.mQuery = mQuery;
    }

    /**
     * True if favorite is set, or if StringHelper.isEmptyOrNull returns false for either the tag
     * or the query.
     */
    public boolean isAny() {
        return (mFavorite || !StringHelper.isEmptyOrNull(mTag) || !StringHelper.isEmptyOrNull(mQuery));
    }
}
