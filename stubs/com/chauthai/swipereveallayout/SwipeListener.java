/*
 * Stand-in for the SwipeRevealLayout library (com.chauthai.swipereveallayout): the listener its
 * layout tells of drags, written from the app's callers.
 */
package com.chauthai.swipereveallayout;

public interface SwipeListener {
    void onClosed(SwipeRevealLayout view);

    /** edge is the DRAG_EDGE_* side that was revealed. */
    void onOpened(SwipeRevealLayout view, int edge);

    /** slideOffset runs from 0 (closed) to 1 (fully open). */
    void onSlide(SwipeRevealLayout view, float slideOffset);

    void onTouchUp(boolean isUp);
}
