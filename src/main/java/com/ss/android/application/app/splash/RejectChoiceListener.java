/*
 * Dialog click handler that records the agreement as not accepted on the given AppData instance
 * for any click; it is the counterpart of the handler that stores true.
 */
package com.ss.android.application.app.splash;

import android.content.DialogInterface;

import com.ss.android.application.app.appdata.AppData;

class RejectChoiceListener implements DialogInterface.OnClickListener {
    final SplashActivityBase activity;
    final AppData appData;

    RejectChoiceListener(SplashActivityBase activity, AppData appData) {
        this.activity = activity;
        this.appData = appData;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        appData.setAgreementAccepted(false);
    }
}
