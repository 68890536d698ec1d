package com.telbeza.buzz.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHelper {
    /**
     * The activity must implement KeyboardVisibilityListener or the cast throws. Each layout
     * listener added here notifies only the activity it was registered for.
     */
    public static void setKeyboardVisibilityListener(Activity activity) {
        final KeyboardVisibilityListener keyboardVisibilityListener = (KeyboardVisibilityListener) activity;
        final View contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int mPreviousHeight;

            @Override
            public void onGlobalLayout() {
                int newHeight = contentView.getHeight();
                // A previous height of 0 means nothing has been measured yet, so the first layout
                // only records the height. Layouts with an unchanged height report nothing.
                if (mPreviousHeight != 0) {
                    if (mPreviousHeight > newHeight) {
                        // Height decreased: keyboard was shown
                        keyboardVisibilityListener.onKeyboardVisibilityChanged(true);
                    } else if (mPreviousHeight < newHeight) {
                        // Height increased: keyboard was hidden
                        keyboardVisibilityListener.onKeyboardVisibilityChanged(false);
                    }
                }
                mPreviousHeight = newHeight;
            }
        });
    }

    public interface KeyboardVisibilityListener {
        void onKeyboardVisibilityChanged(boolean keyboardVisible);
    }
}
