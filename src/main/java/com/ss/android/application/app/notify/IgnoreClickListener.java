/*
 * Negative-button handler of the push alert dialog: it starts nothing and only reports a "Push
 * Alert Ignore" event with the intent's message_push_extra string, using the stored activity as
 * context.
 */
package com.ss.android.application.app.notify;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class IgnoreClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final Intent intent;

    IgnoreClickListener(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {

        MessageShowHandler.reportEvent(activity, "Push Alert Ignore", intent.getStringExtra("message_push_extra"));

    }
}
