/*
 * WelcomeCallback where cancel calls SplashActivityBase.access$4100 on the activity and then
 * finishes it, while confirm only finishes the activity.
 */
package com.ss.android.application.app.splash;

class AgreementCallback implements WelcomeCallback {
    final SplashActivityBase activity;

    AgreementCallback(SplashActivityBase activity) {
        this.activity = activity;
    }

    @Override public void onCancel() {
        SplashActivityBase.access$4100(activity);
        activity.finish();
    }

    @Override public void onConfirm() {
        activity.finish();
    }
}
