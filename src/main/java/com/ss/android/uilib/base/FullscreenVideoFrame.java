/*
 * While visible and given a listener, it consumes Back and calls onHide once per press; it also
 * consumes every touch that reaches it, so views beneath get none.
 */
package com.ss.android.uilib.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds a web page's full-screen video view: while shown it takes the touches, and Back asks its
 * listener to hide it.
 */
public class FullscreenVideoFrame extends FrameLayout {
    private FullscreenFrameListener listener;

    public FullscreenVideoFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focus lets the frame receive key events through dispatchKeyEvent.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setListener(FullscreenFrameListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and the up of Back are consumed, but only the up calls onHide, so one
        // press gives one call. When hidden or without a listener, keys dispatch as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && getVisibility() == VISIBLE && listener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                listener.onHide();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the children do not take stop here.
        return true;
    }
}
