/*
 * Dialog button handler that opens the feedback screen from the stored context, passing the
 * manager's channel as key_appkey and setting my_option_only to true; it ignores which dialog and
 * button fired.
 */
package com.ss.android.application.app.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ss.android.application.app.feedback.FeedbackActivity;

class OpenFeedbackListener implements DialogInterface.OnClickListener {
    final AlertManager manager;
    final Context context;

    OpenFeedbackListener(AlertManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("key_appkey", manager.channel);
        intent.putExtra("my_option_only", true);
        context.startActivity(intent);
    }
}
