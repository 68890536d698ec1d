/*
 * Stand-in for the SwipeRevealLayout library (com.chauthai.swipereveallayout): keeps each recycled
 * row's open state and drag lock by the row's id, written from the app's callers.
 */
package com.chauthai.swipereveallayout;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {
    private static final String KEY_OPENED = "ViewBinderHelper.opened";

    private final Map<String, SwipeRevealLayout> mLayouts = new HashMap<>();
    private final Set<String> mOpened = new HashSet<>();
    private final Set<String> mLocked = new HashSet<>();
    private boolean mOpenOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        mOpenOnlyOne = openOnlyOne;
    }

    /**
     * Ties a (possibly recycled) layout to id and gives it that id's state.
     */
    public void bind(final SwipeRevealLayout layout, final String id) {
        mLayouts.values().remove(layout);
        mLayouts.put(id, layout);
        layout.mHelperListener = null;
        layout.setLockDrag(mLocked.contains(id));
        if (mOpened.contains(id)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.mHelperListener = new StateListener(id);
    }

    public void lockSwipe(String... ids) {
        setLocked(true, ids);
    }

    public void unlockSwipe(String... ids) {
        setLocked(false, ids);
    }

    private void setLocked(boolean locked, String... ids) {
        for (String id : ids) {
            if (locked) {
                mLocked.add(id);
            } else {
                mLocked.remove(id);
            }
            SwipeRevealLayout layout = mLayouts.get(id);
            if (layout != null) {
                layout.setLockDrag(locked);
            }
        }
    }

    /**
     * Takes no lock, unlike the library's closeLayout, which records the closed state and closes
     * the row while holding its state lock.
     */
    public void closeLayout(String id) {
        mOpened.remove(id);
        SwipeRevealLayout layout = mLayouts.get(id);
        if (layout != null) {
            layout.close(true);
        }
    }

    public void saveStates(Bundle outState) {
        if (outState != null) {
            outState.putStringArrayList(KEY_OPENED, new ArrayList<>(mOpened));
        }
    }

    public void restoreStates(Bundle inState) {
        if (inState != null && inState.getStringArrayList(KEY_OPENED) != null) {
            mOpened.clear();
            mOpened.addAll(inState.getStringArrayList(KEY_OPENED));
        }
    }

    /** Records the row's state, and closes the others when only one may be open. */
    private class StateListener implements SwipeListener {
        private final String mId;

        StateListener(String id) {
            mId = id;
        }

        @Override
        public void onOpened(SwipeRevealLayout view, int edge) {
            if (mOpenOnlyOne) {
                for (String other : new ArrayList<>(mOpened)) {
                    if (!other.equals(mId)) {
                        closeLayout(other);
                    }
                }
            }
            mOpened.add(mId);
        }

        @Override
        public void onClosed(SwipeRevealLayout view) {
            mOpened.remove(mId);
        }

        @Override
        public void onSlide(SwipeRevealLayout view, float slideOffset) {
        }

        @Override
        public void onTouchUp(boolean isUp) {
        }
    }
}
