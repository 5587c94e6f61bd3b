/*
 * Tells a tap from a drag by comparing where a touch went down and where it came up on screen, and
 * calls the click listener only for taps.
 */
package com.ss.android.application.article.ad.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class TouchClickDetector {
    private float downX;
    private float downY;
    private float upX;
    private float upY;

    private Context context;
    private AdClickListener clickListener;

    public TouchClickDetector(Context context) {
        this.context = context;
    }

    public void setClickListener(AdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-relative, so the same points are compared even if the
                // view moves during the gesture.
                downX = e.getRawX();
                downY = e.getRawY();

                break;
            case MotionEvent.ACTION_UP:
                upX = e.getRawX();
                upY = e.getRawY();

                // This is the straight-line distance in pixels. For example, down at (100,100) and
                // up at (103,104) gives sqrt(9+16) = 5, which counts as a click whenever the slop
                // is larger than 5.
                double xOffset = Math.abs(downX - upX) * Math.abs(downX - upX);
                double yOffset = Math.abs(downY - upY) * Math.abs(downY - upY);
                double distance = Math.sqrt(xOffset + yOffset);

                // The slop is given in pixels scaled for this display's density.
                int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

                if (distance < touchSlop) {
                    // Without a listener, a tap is detected but nothing happens.
                    if (clickListener != null) {
                        clickListener.onAdClick();
                    }
                }

                break;
            // Move, cancel and other actions are ignored; only the down and up points decide.
            default:
                break;
        }
    }
}
