/*
 * Checks SwipeOverlayFrameLayout's horizontal fling handling through a SwipeListener that records
 * each call as a letter. A rightward fling must trigger onSwipeBack, a leftward one
 * onSwipeForward, and a fling after setSwipeEnabled(false) must trigger neither.
 */
package com.ss.android.uilib.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeOverlayFrameLayoutTest {
    private final StringBuilder calls = new StringBuilder();

    /**
     * Down, a move at the midpoint 20 ms later, and up at 40 ms, all at y=100; from 20 to 400 the
     * move lands at x=210.
     */
    private void fling(SwipeOverlayFrameLayout layout, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void rightFlingGoesBackLeftFlingForwardAndDisabledNeither() {
        SwipeOverlayFrameLayout layout = new SwipeOverlayFrameLayout(RuntimeEnvironment.getApplication(), null);
        layout.setOnSwipeListener(new SwipeListener() {
            @Override public boolean onSwipeForward() { calls.append('F'); return true; }
            @Override public boolean onSwipeBack() { calls.append('B'); return true; }
        });
        fling(layout, 20, 400);
        fling(layout, 400, 20);
        layout.setSwipeEnabled(false);
        fling(layout, 20, 400);
        // Only the first two flings may record a call, in the order back then forward.
        assertEquals("BF", calls.toString());
    }
}
