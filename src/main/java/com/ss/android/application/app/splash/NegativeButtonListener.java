/*
 * View click handler that, only while the activity's view is valid, dismisses the dialog and then
 * calls the callback's onConfirm if one is set.
 */
package com.ss.android.application.app.splash;

import android.app.Dialog;
import android.view.View;

class NegativeButtonListener implements View.OnClickListener {
    final SplashActivityBase activity;
    final Dialog dialog;
    final WelcomeCallback callback;

    NegativeButtonListener(SplashActivityBase activity, Dialog dialog, WelcomeCallback callback) {
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override public void onClick(View view) {
        // Clicks that arrive after the activity's views are gone are dropped, so neither the
        // dismiss nor the callback runs.
        if (activity.isViewValid()) {
            dialog.dismiss();
            if (callback != null) {
                callback.onConfirm();
            }
        }
    }
}
