/*
 * When the dialog is dismissed, sets the activity's notifyEnabled flag, saves that same value to
 * AppData, then runs the activity's permission check before moving on to the next screen.
 */
package com.ss.android.application.app.splash;

import android.content.DialogInterface;

import com.ss.android.application.app.appdata.AppData;

class ConfirmDismissListener implements DialogInterface.OnDismissListener {
    final SplashActivityBase activity;

    ConfirmDismissListener(SplashActivityBase activity) {
        this.activity = activity;
    }
    @Override public void onDismiss(final DialogInterface dialog) {
        activity.notifyEnabled = true;
        AppData.setNotifyEnabled(activity.getApplicationContext(), activity.notifyEnabled);
        activity.ensurePermissionCheck();
        activity.proceedToNext();
    }
}
