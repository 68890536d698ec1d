/*
 * Every touch goes to a ScaleGestureDetector, whose listener clamps the running scale and scales
 * an image matrix about the pinch focus. Single-finger moves pan that same matrix while zoomed in.
 * The first zoom copies the view's current image matrix as a base, and returning to the minimum
 * scale restores that base, which also drops any panning. The listener and onTouchEvent share
 * mScale, mMatrix and the last touch point.
 */
package com.telbeza.buzz.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView for the full-screen picture: pinch to zoom between MIN_SCALE and MAX_SCALE around
 * the fingers, drag to pan while zoomed.
 */
public class ZoomableImageView extends AppCompatImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 5f;

    private final Matrix mMatrix = new Matrix();
    private final Matrix mBaseMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private float mScale = 1f;
    private float mLastX, mLastY;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the running scale. For example, mScale 4 with a gesture factor of 1.5
                // would give 6, so it is clamped to 5.
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * factor));
                // The factor is recomputed from the clamped value: 5 / 4 = 1.25, so the matrix
                // stays in step with mScale.
                factor = newScale / mScale;
                mScale = newScale;
                zoom(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    private void zoom(float factor, float x, float y) {
        if (mMatrix.isIdentity()) {
            mMatrix.set(getImageMatrix());
            mBaseMatrix.set(mMatrix);
        }
        // setImageMatrix only takes effect under the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        mMatrix.postScale(factor, factor, x, y);
        // At the minimum scale the base matrix is restored, so panning and small scaling errors do
        // not pile up.
        if (mScale <= MIN_SCALE) {
            mMatrix.set(mBaseMatrix);
        }
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch so it cannot fight the zoom.
                if (mScale > MIN_SCALE && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    setImageMatrix(mMatrix);
                }
                // The last point is updated even when no pan happens, so the next pan starts
                // without a jump.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            default:
                break;
        }
        // Returning true keeps the view receiving the rest of each gesture.
        return true;
    }
}
