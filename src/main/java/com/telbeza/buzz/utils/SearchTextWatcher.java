package com.telbeza.buzz.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A search box's watcher: startSearch gets the trimmed query each time it changes, and
 * closeSearch is called once when the box is emptied after a search.
 */
public abstract class SearchTextWatcher implements TextWatcher {
    private String mActiveQuery;

    public abstract void startSearch(String query);

    public abstract void closeSearch();

    /**
     * The query being searched, or null when no search is active.
     */
    public String getActiveQuery() {
        return mActiveQuery;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String query = s == null ? "" : s.toString().trim();
        if (query.isEmpty()) {
            if (mActiveQuery != null) {
                mActiveQuery = null;
                closeSearch();
            }
        } else if (!query.equals(mActiveQuery)) {
            mActiveQuery = query;
            startSearch(query);
        }
    }
}
