/*
 * Adapts the PushAdapter calls to this package. It forwards service setup and rebinding to
 * PushServiceManager, installs the MessageData singleton, and maps register and unregister to
 * starting and pausing the schedule. Null arguments make init, initMessageData, registerPush and
 * unregisterPush do nothing.
 */
package com.ss.android.message;

import android.content.Context;

import com.ss.android.push.PushAdapter;
import com.ss.android.push.PushConfig;
import com.ss.android.utils.app.AppInfo;

public class MessagePushAdapter implements PushAdapter {
    @Override
    public void init(Context context, PushConfig pushConfig) {
        if (context != null && pushConfig != null) {
            PushServiceManager.getInstance().init(context, pushConfig);
        }
    }

    @Override
    public void rebindService() {
        PushServiceManager.getInstance().rebindService();
    }

    @Override
    public void initMessageData(AppInfo appData) {
        if (appData != null) {
            // MessageData.setInstance throws if an instance already exists, so a second call here
            // fails.
            MessageData.setInstance(new MessageData(appData));
        }
    }

    @Override
    public void registerPush(Context context, int helperType) {
        if (context != null) {
            MessageData.startSchedule(context, helperType);
        }
    }

    @Override
    public void unregisterPush(Context context, int helperType) {
        if (context != null) {
            // The helperType is not used; every unregister pauses the schedule.
            MessageData.pauseSchedule(context);
        }
    }
}
