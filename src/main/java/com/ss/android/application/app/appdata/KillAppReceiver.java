/*
 * Receives the kill-application broadcast. Only while RuntimeFlags.firstFlag is true does it post
 * a task to the application's handler that kills the current process; otherwise it ignores the
 * broadcast.
 */
package com.ss.android.application.app.appdata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

class KillAppReceiver extends BroadcastReceiver {
    final BaseApplication app;

    KillAppReceiver(BaseApplication baseApplication) {
        this.app = baseApplication;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (RuntimeFlags.firstFlag) {
            // The kill runs later on the handler's looper, after onReceive has returned.
            this.app.handler.post(new Runnable() {
                @Override
                public void run() {
                    Process.killProcess(Process.myPid());
                }
            });
        }
    }
}
