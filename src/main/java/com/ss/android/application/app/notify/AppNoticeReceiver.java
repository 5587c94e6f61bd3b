/*
 * Receives the broadcast from a tapped AppNotice notification and passes the intent to
 * AppData.handleIntent, logging any exception instead of letting it escape onReceive.
 */
package com.ss.android.application.app.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.utils.kit.Logger;

/**
 * 应用通知的广播接收者
 */
public class AppNoticeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            AppData appData = AppData.getInstance();
            appData.handleIntent(context, intent);
        } catch (Exception e) {
            Logger.info("AppNoticeReceiver", "exception " + e);
        }
    }
}
