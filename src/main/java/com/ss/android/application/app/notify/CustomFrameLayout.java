/*
 * A FrameLayout whose key dispatch can be taken over by a KeyEventHookListener; with no listener
 * set it dispatches keys as a plain FrameLayout.
 */
package com.ss.android.application.app.notify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * Implements the dispatchKeyEvent.
 */
public class CustomFrameLayout extends FrameLayout {

    public CustomFrameLayout(Context context) {
        super(context);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Reads the field once, so the null check and the call use the same listener.
        KeyEventHookListener keyEventHookListener = this.keyEventHookListener;
        if (keyEventHookListener != null) {
            // While a listener is set, super never runs: children receive no key events, and the
            // listener's return value alone decides whether the event was consumed.
            return keyEventHookListener.onKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }


    /**
     * Sets the listener that intercepts key events
     *
     * @param keyEventHookListener the listener, or null to dispatch normally
     */
    public void setKeyEventHookListener(final KeyEventHookListener keyEventHookListener) {
        this.keyEventHookListener = keyEventHookListener;
    }

    private KeyEventHookListener keyEventHookListener;
}
