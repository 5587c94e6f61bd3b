package com.ss.android.uilib.listener;

import android.content.DialogInterface;

/**
 * Set as a dialog's show and dismiss listener: each time the dialog shows, its theme listener
 * brings it to the current day/night theme, which may have changed while it was hidden.
 */
public class ShowDismissListener implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
    private final ThemeChangeListener listener;

    public ShowDismissListener(ThemeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (listener != null) {
            listener.onChanged();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Nothing is held while the dialog is hidden.
    }
}
