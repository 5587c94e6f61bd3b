/*
 * Builds explicit intents aimed at PushService. The schedule and heart-beat variants each add an
 * action and a boolean extra that tells the service which request it is.
 */
package com.ss.android.message;

import android.content.Context;
import android.content.Intent;

public class PushIntents {
    public static Intent createIntent(Context context) {
        return new Intent(context.getApplicationContext(), PushService.class);
    }

    public static Intent createScheduleIntent(Context context) {
        Intent intent = createIntent(context);
        // The action and the from_schedule extra are set here; callers such as
        // MessageData.startSchedule add the start or pause extras on top.
        intent.setAction("pull_do_schedule");
        intent.putExtra("from_schedule", true);
        return intent;
    }

    public static Intent createHeartBeatIntent(Context context) {
        Intent intent = createIntent(context);
        intent.setAction("push_heart_beat");
        intent.putExtra("push_heart_beat", true);
        return intent;
    }

    /**
     * Reports only what PushService.isRunning returns.
     */
    public static boolean isServiceRunning() {
        return PushService.isRunning();
    }
}
