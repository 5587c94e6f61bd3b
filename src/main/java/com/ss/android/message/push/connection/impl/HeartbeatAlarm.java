/*
 * Schedules the next heartbeat for a SocketConnection in two ways: as an AlarmManager alarm that
 * fires the heartbeat service intent, and as message 4 on the connection's handler after the same
 * delay. Each schedule call cancels both before setting them again, so this instance keeps at most
 * one of each pending.
 */
package com.ss.android.message.push.connection.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ss.android.framework.appconfig.AppConfig;
import com.ss.android.message.PushIntents;
import com.ss.android.utils.kit.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class HeartbeatAlarm {
    final SocketConnection connection;
    /**
     * Delay from scheduling to the heartbeat; setIntervalMillis affects only the next schedule
     * call.
     */
    private long intervalMillis;
    private PendingIntent alarmIntent;

    public HeartbeatAlarm(SocketConnection connection, long heartbeatInterval) {
        this.connection = connection;
        this.intervalMillis = heartbeatInterval;
    }

    public synchronized void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public void schedule() {
        // Does nothing without a context or once the connection is stopped.
        if (connection.context != null && !connection.isStopped()) {
            cancel();
            connection.handler.removeMessages(4);
            Intent alarmIntent = PushIntents.createHeartBeatIntent(connection.context);
            this.alarmIntent = PendingIntent.getService(connection.context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) connection.context.getSystemService(Context.ALARM_SERVICE);
            SimpleDateFormat sdf = null;

            try {
                // If the formatter cannot be created, only the debug timestamps are lost.
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            } catch (Exception e) {
            }

            int type = AppConfig.rtcWakeup ? AlarmManager.RTC : AlarmManager.RTC_WAKEUP;
            // Absolute wall-clock time; for example, an interval of 270000 ms fires 4.5 minutes
            // after now.
            long alarmTime = System.currentTimeMillis() + this.intervalMillis;
            if (sdf != null && Logger.isDebug()) {
                Logger.log("PushService", "heartBeat ( " + sdf.format(new Date()) + ") RTC_WAKEUP " + sdf.format(new Date(alarmTime)));
            }

            alarmManager.set(type, alarmTime, this.alarmIntent);
            connection.handler.sendEmptyMessageDelayed(4, this.intervalMillis);
        }

    }

    public void cancel() {
        // Skips when nothing is scheduled; clearing alarmIntent makes a second cancel do nothing.
        if (connection.context != null && this.alarmIntent != null) {
            AlarmManager alarmManager = (AlarmManager) connection.context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(this.alarmIntent);
            this.alarmIntent = null;
        }

    }
}
