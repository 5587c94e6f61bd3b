/*
 * Positive-button handler of the push alert dialog: it starts the stored launch intent from the
 * stored activity, printing and otherwise ignoring any failure to start it.
 */
package com.ss.android.application.app.notify;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class ShowClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final Intent intent;

    ShowClickListener(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        try {
            activity.startActivity(intent);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
