package com.ss.android.application.app.notify;

import android.view.KeyEvent;

/**
 * Handles events for KeyEvents.
 */
public interface KeyEventHookListener {

    /**
     * returns the result of dispatchKeyEvent; true if the handler has consumed the event
     */
    boolean onKeyEvent(KeyEvent event);
}
