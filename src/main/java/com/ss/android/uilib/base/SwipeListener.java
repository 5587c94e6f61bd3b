package com.ss.android.uilib.base;

/** Told of a horizontal swipe on a SwipeOverlayFrameLayout; returns whether it handled it. */
public interface SwipeListener {
    /** The finger moved right to left. */
    boolean onSwipeForward();

    /** The finger moved left to right, the usual swipe back. */
    boolean onSwipeBack();
}
