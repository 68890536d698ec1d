/*
 * Stand-in for TourGuide (tourguide.tourguide): the shade drawn over the screen behind a tooltip,
 * with a hole around the target; a tap on it goes to its click listener.
 */
package tourguide.tourguide;

import android.graphics.Color;
import android.view.View;

public class Overlay {

    public enum Style {
        RECTANGLE
    }

    Style mStyle = Style.RECTANGLE;
    int mHolePadding;
    int mBackgroundColor = Color.argb(128, 0, 0, 0);
    View.OnClickListener mOnClickListener;

    public Overlay setStyle(Style style) {
        mStyle = style;
        return this;
    }

    /** Pixels the hole reaches beyond the target on each side. */
    public Overlay setHolePadding(int holePadding) {
        mHolePadding = holePadding;
        return this;
    }

    public Overlay setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        return this;
    }

    public Overlay setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }
}
