/*
 * Passes every touch to a GestureDetector before the normal dispatch to the children, and reports
 * a fling to the SwipeListener when it is mostly horizontal and long enough. The detector's result
 * is ignored, so the children still receive every touch.
 */
package com.ss.android.uilib.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame that watches the touches passing to its children for a horizontal fling and reports it to
 * its SwipeListener. A fling counts when it covers at least 60dp and twice its vertical distance.
 */
public class SwipeOverlayFrameLayout extends FrameLayout {
    private SwipeListener listener;
    private boolean swipeEnabled = true;
    private final GestureDetector detector;

    public SwipeOverlayFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60dp in pixels: a density of 3 gives 180px.
        final float minDistance = 60 * context.getResources().getDisplayMetrics().density;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null, for example when the down was not seen by the detector.
                if (!swipeEnabled || listener == null || e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // dx 200 with dy 120 fails because 200 < 240; dx 200 with dy 90 passes.
                if (Math.abs(dx) < minDistance || Math.abs(dx) < 2 * Math.abs(dy)) {
                    return false;
                }
                // A positive dx means left to right, reported as a swipe back.
                return dx > 0 ? listener.onSwipeBack() : listener.onSwipeForward();
            }
        });
    }

    public void setOnSwipeListener(SwipeListener listener) {
        this.listener = listener;
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before the children do, including ones they go on to
        // consume.
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
