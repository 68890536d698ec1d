/*
 * Stand-in for TourGuide (tourguide.tourguide): points the user at a view. playOn(target) adds to
 * the activity's content FrameLayout, over everything, the overlay (a shade with a hole around the
 * target, whose taps go to the overlay's listener), the pointer (a dot on the target) and the
 * tooltip's custom view beside the target, as soon as the target is laid out. cleanUp() removes
 * them.
 */
package tourguide.tourguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Chained setters fill in the guide, and playOn waits through a global layout listener until the
 * target is laid out, then cuts the hole from the target's window position relative to the content
 * view and adds one FrameLayout with the shade, the dot and the tooltip, which cleanUp or a later
 * playOn removes; unlike the library, this stub draws a still dot rather than an animated pointer.
 */
public class TourGuide {

    /** How the user is meant to act on the target; kept only. */
    public enum Technique {
        /**
         * Only CLICK exists here, while the library's Technique also has swipe gestures such as
         * HORIZONTAL_LEFT and VERTICAL_UPWARD.
         */
        CLICK
    }

    final Activity mActivity;
    Technique mTechnique = Technique.CLICK;
    ToolTip mToolTip;
    Overlay mOverlay;
    Pointer mPointer;
    View mTarget;

    private FrameLayout mShown;
    private ViewTreeObserver.OnGlobalLayoutListener mWaitForLayout;

    TourGuide(Activity activity) {
        mActivity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    public TourGuide with(Technique technique) {
        mTechnique = technique;
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        mToolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        mOverlay = overlay;
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        mPointer = pointer;
        return this;
    }

    public TourGuide playOn(View target) {
        mTarget = target;
        show();
        return this;
    }

    /** Removes what this guide added (or stops waiting to add it). */
    public void cleanUp() {
        removeViews();
    }

    private void removeViews() {
        if (mWaitForLayout != null) {
            mTarget.getViewTreeObserver().removeOnGlobalLayoutListener(mWaitForLayout);
            mWaitForLayout = null;
        }
        if (mShown != null) {
            if (mToolTip != null && mToolTip.mCustomView != null) {
                mToolTip.mCustomView.clearAnimation();
            }
            ViewGroup parent = (ViewGroup) mShown.getParent();
            if (parent != null) {
                parent.removeView(mShown);
            }
            mShown.removeAllViews();
            mShown = null;
        }
    }

    /** Shows the guide on mTarget now if it is laid out, else once it is. */
    private void show() {
        removeViews();
        if (mTarget.isLaidOut()) {
            addViews();
            return;
        }
        mWaitForLayout = () -> {
            if (mTarget.isLaidOut()) {
                mTarget.getViewTreeObserver().removeOnGlobalLayoutListener(mWaitForLayout);
                mWaitForLayout = null;
                addViews();
            }
        };
        mTarget.getViewTreeObserver().addOnGlobalLayoutListener(mWaitForLayout);
    }

    private void addViews() {
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        int[] contentAt = new int[2];
        int[] targetAt = new int[2];
        content.getLocationInWindow(contentAt);
        mTarget.getLocationInWindow(targetAt);
        Rect hole = new Rect(targetAt[0] - contentAt[0], targetAt[1] - contentAt[1],
                targetAt[0] - contentAt[0] + mTarget.getWidth(), targetAt[1] - contentAt[1] + mTarget.getHeight());
        if (mOverlay != null) {
            hole.inset(-mOverlay.mHolePadding, -mOverlay.mHolePadding);
        }

        FrameLayout shown = new FrameLayout(mActivity);
        OverlayView overlayView = new OverlayView(mActivity, hole, mOverlay, mPointer);
        if (mOverlay != null) {
            overlayView.setOnClickListener(v -> {
                if (mOverlay.mOnClickListener != null) {
                    mOverlay.mOnClickListener.onClick(v);
                }
            });
        }
        shown.addView(overlayView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (mToolTip != null && mToolTip.mCustomView != null) {
            View toolTipView = mToolTip.mCustomView;
            if (toolTipView.getParent() instanceof ViewGroup) {
                ((ViewGroup) toolTipView.getParent()).removeView(toolTipView);
            }
            shown.addView(toolTipView, placeToolTip(toolTipView, hole, content.getWidth(), content.getHeight()));
            if (mToolTip.mEnterAnimation != null) {
                toolTipView.startAnimation(mToolTip.mEnterAnimation);
            }
        }
        content.addView(shown, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mShown = shown;
    }

    /** Puts the tooltip on the side of hole its gravity names, kept within width x height. */
    private FrameLayout.LayoutParams placeToolTip(View view, Rect hole, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        int gravity = Gravity.getAbsoluteGravity(mToolTip.mGravity, view.getLayoutDirection());
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int x = horizontal == Gravity.LEFT ? hole.left - w
                : horizontal == Gravity.RIGHT ? hole.right : hole.centerX() - w / 2;
        int y = vertical == Gravity.TOP ? hole.top - h
                : vertical == Gravity.BOTTOM ? hole.bottom
                : horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT ? hole.centerY() - h / 2 : hole.bottom;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = Math.max(0, Math.min(x, width - w));
        params.topMargin = Math.max(0, Math.min(y, height - h));
        return params;
    }

    /** The overlay's shade around the hole, and the pointer's dot. */
    private static final class OverlayView extends View {
        private final Rect mHole;
        private final Paint mShade = new Paint();
        private final Paint mDot = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final boolean mHasShade;
        private final Pointer mPointer;

        OverlayView(Context context, Rect hole, Overlay overlay, Pointer pointer) {
            super(context);
            mHole = hole;
            mHasShade = overlay != null;
            mPointer = pointer;
            if (overlay != null) {
                mShade.setColor(overlay.mBackgroundColor);
            }
            if (pointer != null) {
                mDot.setColor(pointer.mColor);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mHasShade) {
                int w = getWidth();
                int h = getHeight();
                canvas.drawRect(0, 0, w, mHole.top, mShade);
                canvas.drawRect(0, mHole.bottom, w, h, mShade);
                canvas.drawRect(0, mHole.top, mHole.left, mHole.bottom, mShade);
                canvas.drawRect(mHole.right, mHole.top, w, mHole.bottom, mShade);
            }
            if (mPointer != null) {
                int gravity = Gravity.getAbsoluteGravity(mPointer.mGravity, getLayoutDirection());
                int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
                float x = horizontal == Gravity.LEFT ? mHole.left
                        : horizontal == Gravity.RIGHT ? mHole.right : mHole.exactCenterX();
                float y = vertical == Gravity.TOP ? mHole.top
                        : vertical == Gravity.BOTTOM ? mHole.bottom : mHole.exactCenterY();
                float radius = 8 * getResources().getDisplayMetrics().density;
                canvas.drawCircle(x, y, radius, mDot);
            }
        }
    }
}
