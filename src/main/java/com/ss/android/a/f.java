/*
 * Fans each app-level push call out to every registered channel, keyed by push type. configure
 * must come before cancelAll, because cancelAll uses the application context that configure keeps.
 * start rebinds and registers each channel, resume only rebinds, and setEnabledFlag switches a
 * single type on or off. Notification cancelling and badge updates go straight to the platform's
 * NotificationManager and to broadcasts.
 */
package com.ss.android.a;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalnelin.GCMPushAdapter;
import com.ss.android.message.MessagePushAdapter;
import com.ss.android.push.PushAdapter;
import com.ss.android.push.PushConfig;
import com.ss.android.utils.app.AppInfo;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Drives the push channels by push type: 1 the app's own push connection, 3 GCM. Messages reach
 * the app as intents with the JSON under message_data; their notifications carry the tag
 * app_notify and the message id.
 */
public class f implements MessageAppAdapter {
    /**
     * The LinkedHashMap keeps insertion order, so type 1 is always initialised, rebound and
     * registered before type 3. Each key is the push type that start and setEnabledFlag pass to
     * registerPush and unregisterPush.
     */
    private final Map<Integer, PushAdapter> adapters = new LinkedHashMap<>();
    private Context context;

    public f() {
        adapters.put(1, new MessagePushAdapter());
        adapters.put(3, new GCMPushAdapter());
    }

    @Override
    public void configure(Context context, PushConfig config) {
        // The application context is kept for cancelAll, which takes no context; until this runs,
        // cancelAll does nothing.
        this.context = context.getApplicationContext();
        for (PushAdapter adapter : adapters.values()) {
            adapter.init(context, config);
        }
    }

    @Override
    public void bindAppInfo(AppInfo info) {
        for (PushAdapter adapter : adapters.values()) {
            adapter.initMessageData(info);
        }
    }

    @Override
    public void start(Context context) {
        for (Map.Entry<Integer, PushAdapter> entry : adapters.entrySet()) {
            entry.getValue().rebindService();
            entry.getValue().registerPush(context, entry.getKey());
        }
    }

    @Override
    public void resume(Context context) {
        for (PushAdapter adapter : adapters.values()) {
            adapter.rebindService();
        }
    }

    @Override
    public void setEnabledFlag(Context context, int flag, boolean enable) {
        // flag is looked up as a push type; a flag with no channel (for example 2) is ignored both
        // when enabling and when disabling.
        PushAdapter adapter = adapters.get(flag);
        if (adapter != null && enable) {
            adapter.registerPush(context, flag);
        } else if (adapter != null) {
            adapter.unregisterPush(context, flag);
        }
    }

    @Override
    public String extractMessage(Intent data) {
        return data.getStringExtra("message_data");
    }

    @Override
    public void cancelNotify(Context context, int id) {
        // The tag must match the one the notification was posted with; dismiss cancels the same id
        // without a tag.
        notificationManager(context).cancel("app_notify", id);
    }

    @Override
    public void dismiss(Context context, int id) {
        notificationManager(context).cancel(id);
    }

    @Override
    public void clearMessage(Context context, String msg) {
        try {
            // optInt gives 0 when the JSON has no "id". Malformed JSON throws, the exception is
            // swallowed, and nothing is cancelled.
            cancelNotify(context, new JSONObject(msg).optInt("id"));
        } catch (Exception e) {
        }
    }

    @Override
    public void cancelAll() {
        if (context != null) {
            notificationManager(context).cancelAll();
        }
    }

    /**
     * Launchers that show counts listen for this broadcast; badges gives counts per activity.
     */
    @Override
    public void updateBadges(Context context, int badge, Map<String, Integer> badges) {
        for (Map.Entry<String, Integer> entry : badges.entrySet()) {
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            // A null count falls back to the shared badge: with badges {"MainActivity": null} and
            // badge 4, the broadcast carries 4. An empty map sends no broadcast at all.
            intent.putExtra("badge_count", entry.getValue() != null ? entry.getValue() : badge);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", entry.getKey());
            context.sendBroadcast(intent);
        }
    }

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
