package com.ss.android.application.app.notify;

import android.content.Context;
import android.content.Intent;

import com.ss.android.message.PushIntents;
import com.ss.android.utils.app.AppInfo;

/**
 * Front end of push: the main process configures and starts the push channels, the push process
 * binds its app info, and location updates go to the push service for its handshake.
 */
public class NotifyManager {
    private static NotifyManager instance;

    public static synchronized NotifyManager getInstance() {
        if (instance == null) {
            instance = new NotifyManager();
        }
        return instance;
    }

    public void init(Context context, NotifyInfoProvider provider) {
        MessageAppManager manager = MessageAppManager.getInstance();
        manager.configure(context, provider);
        manager.start(context);
    }

    /**
     * loc is JSON with lon and lat.
     */
    public void updateLocation(Context context, String loc) {
        try {
            Intent intent = PushIntents.createIntent(context);
            intent.putExtra("loc", loc);
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    public void initForMessageProcess(AppInfo info) {
        MessageAppManager.getInstance().bindAppInfo(info);
    }
}
