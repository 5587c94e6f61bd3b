/*
 * On cancel it calls access$4100 on the activity, then moves on at once (permission check, next
 * screen) if notifyEnabled is already set, or shows the notification dialog first; confirm
 * finishes the activity.
 */
package com.ss.android.application.app.splash;

class ContinueCallback implements WelcomeCallback {
    final SplashActivityBase activity;

    ContinueCallback(SplashActivityBase activity) {
        this.activity = activity;
    }

    @Override public void onCancel() {
        SplashActivityBase.access$4100(activity);
        if (activity.notifyEnabled) {
            activity.ensurePermissionCheck();
            activity.proceedToNext();
        } else {
            activity.showNotifyDialog();
        }
    }

    @Override public void onConfirm() {
        activity.finish();
    }
}
