/*
 * Dialog button handler that forwards any click to the WelcomeCallback's onCancel, ignoring the
 * button index; with a null callback the click does nothing.
 */
package com.ss.android.application.app.splash;

import android.content.DialogInterface;

class ClickCallbackListener implements DialogInterface.OnClickListener {
    final SplashActivityBase activity;
    final WelcomeCallback callback;

    ClickCallbackListener(SplashActivityBase activity, WelcomeCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }
    @Override public void onClick(final DialogInterface dialog, final int which) {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
