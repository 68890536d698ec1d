/*
 * Stand-in for TourGuide (tourguide.tourguide): the tooltip a guide shows beside its target, a
 * custom view placed by gravity (e.g. Gravity.BOTTOM: under the target).
 */
package tourguide.tourguide;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;

public class ToolTip {
    int mGravity = Gravity.BOTTOM;
    Animation mEnterAnimation;
    ViewGroup mCustomView;
    boolean mShadow = true;

    public ToolTip setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    /** Played on the tooltip when it appears. */
    public ToolTip setEnterAnimation(Animation enterAnimation) {
        mEnterAnimation = enterAnimation;
        return this;
    }

    public ToolTip setCustomView(ViewGroup view) {
        mCustomView = view;
        return this;
    }

    /** Kept only: the custom view draws its own look. */
    public ToolTip setShadow(boolean shadow) {
        mShadow = shadow;
        return this;
    }
}
