/*
 * Declares the push operations the app calls on whichever implementation gets loaded: one-time
 * setup with configure and bindAppInfo, then start and resume of the connections, switching single
 * push types, badge updates, reading a message from an intent, and cancelling notifications.
 */
package com.ss.android.a;

import android.content.Context;
import android.content.Intent;

import com.ss.android.push.PushConfig;
import com.ss.android.utils.app.AppInfo;

import java.util.Map;

/**
 * The push SDK as the app sees it; MessageAppManager loads the implementation by name.
 */
public interface MessageAppAdapter {
    void configure(Context context, PushConfig config);

    void cancelAll();

    void updateBadges(Context context, int badge, Map<String, Integer> badges);

    void setEnabledFlag(Context context, int flag, boolean enable);

    void bindAppInfo(AppInfo info);

    void cancelNotify(Context context, int id);

    void start(Context context);

    void clearMessage(Context context, String msg);

    String extractMessage(Intent data);

    void resume(Context context);

    void dismiss(Context context, int id);
}
