package com.ss.android.application.app.appdata;

/*
 * Listener for various data changes.
 */
public interface ChangeListener {
    /**
     * Called when data has changed.
     */
    void onChanged();
}
