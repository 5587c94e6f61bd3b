/*
 * Short-lived service that handles one push intent per start. It pulls the message text from the
 * intent through MessageAppManager, records a Push Receive analytics event, hands the message to
 * MessageShowHandler.showMessage, then stops itself. Nothing is handled while AppData reports
 * notifications disabled.
 */
package com.ss.android.application.app.notify;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.framework.appconfig.AppConfigHolder;
import com.ss.android.framework.appconfig.AppConfigInitializer;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

public class MessageHandler extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // An initializer failure is swallowed, so the service still goes on to handle intents.
        try {
            AppConfigInitializer initializer = AppConfigHolder.getInitializer();
            if (initializer != null) {
                initializer.initialize(MessageHandler.this);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (Logger.isDebug()) {
            Logger.info("MessageHandler", "onStartCommand");
        }

        // Handling runs synchronously on the main thread, then stopSelf ends the service.
        // START_NOT_STICKY keeps the system from restarting it with a null intent.
        handleIntent(MessageHandler.this, intent);
        stopSelf();
        return START_NOT_STICKY;
    }

    private void handleIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        AppData appData = AppData.getInstance();
        if (!appData.isNotifyEnabled()) {
            Logger.w("MessageHandler", "notify enable = " + appData.isNotifyEnabled());
            return;
        }

        try {
            String msg = null;
            // Only intents with this action have a message extracted. Any other action still goes
            // through logging and showMessage, with a null msg.
            if ("com.ss.android.message".equals(intent.getAction())) {
                msg = MessageAppManager.getInstance().extractMessage(intent);
            }

            Logger.info("MessageHandler", "message received, msg is: " + msg);
            logPushReceive(context, intent.getStringExtra("message_push_type"),
                    msg);
            MessageShowHandler.showMessage(context, msg, appData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the event properties from the push type. When msg is JSON with a non-empty
     * push_extra, it merges that string in through AppUtils.mergeJson. If msg is not valid JSON,
     * the exception is swallowed and no event is tracked.
     */
    private void logPushReceive(Context context, String pushType, String msg) {
        try {
            JSONObject extra = new JSONObject();
            if (!TextUtils.isEmpty(pushType)) {
                extra.put("Push Type", pushType);
            }

            if (!TextUtils.isEmpty(msg)) {
                JSONObject jsonObject = new JSONObject(msg);
                String pushExtra = jsonObject.optString("push_extra");
                if (!StringUtils.isEmpty(pushExtra)) {
                    extra = AppUtils.mergeJson(extra, pushExtra);
                }
            }
            AnalyticsManager.trackEvent(context, "Push Receive", extra);
        } catch (Exception e) {
        }
    }

}
