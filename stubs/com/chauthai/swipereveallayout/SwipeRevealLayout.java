/*
 * Stand-in for the SwipeRevealLayout library (com.chauthai.swipereveallayout), which no registry
 * serves: only the members the app calls, written from its callers.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose last child (the main view) slides sideways to reveal the children below it. The
 * enabled edges are a mask: DRAG_EDGE_LEFT reveals the first child from the left (drag right),
 * DRAG_EDGE_RIGHT reveals the second child, or the first when there is no other, from the right
 * (drag left).
 */
public class SwipeRevealLayout extends FrameLayout {
    public static final int DRAG_EDGE_LEFT = 1;
    public static final int DRAG_EDGE_RIGHT = 2;

    private int mEdges = DRAG_EDGE_LEFT;
    private boolean mLockDrag;
    private boolean mOpened;
    private int mOpenedEdge;
    private SwipeListener mSwipeListener;
    /** Set by ViewBinderHelper, told before the app's listener. */
    SwipeListener mHelperListener;
    private float mDownX;
    private boolean mDragging;
    private final int mTouchSlop;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnableEdge(int edges) {
        mEdges = edges;
    }

    public void setDragEdge(int edge) {
        setEnableEdge(edge);
    }

    public void setLockDrag(boolean lock) {
        mLockDrag = lock;
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void setSwipeListener(SwipeListener listener) {
        mSwipeListener = listener;
    }

    public void open(boolean animation) {
        openTo((mEdges & DRAG_EDGE_RIGHT) != 0 ? DRAG_EDGE_RIGHT : DRAG_EDGE_LEFT, animation);
    }

    public void close(boolean animation) {
        View main = getMainView();
        if (main != null) {
            move(main, 0, animation);
        }
        if (mOpened) {
            mOpened = false;
            for (SwipeListener l : listeners()) {
                l.onClosed(this);
            }
        }
    }

    private void openTo(int edge, boolean animation) {
        View main = getMainView();
        if (main == null) {
            return;
        }
        move(main, edge == DRAG_EDGE_RIGHT ? -revealWidth(edge) : revealWidth(edge), animation);
        mOpened = true;
        mOpenedEdge = edge;
        // Listeners hear onOpened here, before an animated slide has run; the library tells its
        // listener only once the main view reaches the open position.
        for (SwipeListener l : listeners()) {
            l.onOpened(this, edge);
        }
    }

    /**
     * Shifts the main view by translationX over a fixed 200 ms, where the library moves the view's
     * left edge through ViewDragHelper, so getLeft() changes there but not here.
     */
    private void move(View main, float x, boolean animation) {
        if (animation) {
            main.animate().translationX(x).setDuration(200).start();
        } else {
            main.setTranslationX(x);
        }
    }

    private List<SwipeListener> listeners() {
        List<SwipeListener> list = new ArrayList<>();
        if (mHelperListener != null) {
            list.add(mHelperListener);
        }
        if (mSwipeListener != null) {
            list.add(mSwipeListener);
        }
        return list;
    }

    private View getMainView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int revealWidth(int edge) {
        if (getChildCount() < 2) {
            return getWidth();
        }
        View secondary = getChildAt(edge == DRAG_EDGE_RIGHT && getChildCount() > 2 ? 1 : 0);
        return secondary.getWidth() > 0 ? secondary.getWidth() : getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mLockDrag) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - mDownX) > mTouchSlop) {
            mDragging = true;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View main = getMainView();
        if (mLockDrag || main == null) {
            return super.onTouchEvent(event);
        }
        float start = mOpened ? (mOpenedEdge == DRAG_EDGE_RIGHT ? -revealWidth(DRAG_EDGE_RIGHT)
                : revealWidth(DRAG_EDGE_LEFT)) : 0;
        float x = start + event.getX() - mDownX;
        float min = (mEdges & DRAG_EDGE_RIGHT) != 0 ? -revealWidth(DRAG_EDGE_RIGHT) : 0;
        float max = (mEdges & DRAG_EDGE_LEFT) != 0 ? revealWidth(DRAG_EDGE_LEFT) : 0;
        x = Math.max(min, Math.min(max, x));
        int edge = x < 0 ? DRAG_EDGE_RIGHT : DRAG_EDGE_LEFT;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                main.setTranslationX(x);
                for (SwipeListener l : listeners()) {
                    l.onSlide(this, revealWidth(edge) > 0 ? Math.abs(x) / revealWidth(edge) : 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (SwipeListener l : listeners()) {
                    l.onTouchUp(true);
                }
                if (Math.abs(x) > revealWidth(edge) / 2f) {
                    openTo(edge, true);
                } else {
                    close(true);
                }
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
