/*
 * On dialog dismissal, finishes the activity unless its showWelcome flag is set, in which case the
 * activity stays open.
 */
package com.ss.android.application.app.splash;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final SplashActivityBase activity;

    FinishOnDismissListener(SplashActivityBase activity) {
        this.activity = activity;
    }

    @Override public void onDismiss(DialogInterface dialog) {
        if (!activity.showWelcome) {
            activity.finish();
        }
    }
}
