/*
 * Called when a dialog's day/night look has to be brought up to date.
 */
package com.ss.android.uilib.listener;

public interface ThemeChangeListener {
    void onChanged();
}
