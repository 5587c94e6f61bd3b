package com.ss.android.push;

import android.content.Context;

import com.ss.android.utils.app.AppInfo;

/**
 * One push channel. pushType is a ScheduleTypes type for the app's own connection, or 3 for GCM.
 */
public interface PushAdapter {
    void init(Context context, PushConfig pushConfig);

    void rebindService();

    void initMessageData(AppInfo appData);

    void registerPush(Context context, int pushType);

    void unregisterPush(Context context, int pushType);
}
