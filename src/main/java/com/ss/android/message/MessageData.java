/*
 * Keeps the push module's persisted state in the "push_setting" SharedPreferences file and starts
 * or pauses the schedule by sending intents to PushService. The state is a cache of seen message
 * ids, the last scheduled time, a push-apps string, a location JSON string and a network-allowed
 * flag. One process-wide instance is installed once with setInstance and read with getInstance;
 * building one also registers it with MessageInitializerHolder. init loads the stored values once,
 * and the setters that change a value write every field back through saveSettings. Messages posted
 * through sendMessage reach handleMsg on the main thread, where what 10010 adds or removes a
 * message id and saves.
 */
package com.ss.android.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.schedule.ScheduleTypes;
import com.ss.android.push.PushFlags;
import com.ss.android.utils.app.AppInfo;
import com.ss.android.utils.compat.SharedPreferencesCompat;
import com.ss.android.utils.kit.LruCache;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.MessageId;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.Objects;

import org.json.JSONObject;

public class MessageData implements MessageCallback, MessageInitializer {
    /**
     * Null until setInstance runs; getInstance throws while it is null.
     */
    protected static MessageData sInstance;
    static Object sLock = new Object();
    final protected AppInfo appData;
    final protected Context context;
    /**
     * Saved as the string from serialize under "push_message_ids" and restored with deserialize;
     * newMessageId passes this same cache object to every MessageId it builds.
     */
    protected LruCache messageIds = new LruCache(10);
    protected String pushApps;
    protected long lastScheduledTime;
    protected boolean networkAllowed;
    protected String locString;

    /**
     * Construction registers this object as the holder's initializer but does not install it as
     * sInstance; MessagePushAdapter does that separately with setInstance.
     */
    public MessageData(AppInfo appData) {
        this.appData = appData;
        this.context = appData.getContext();
        MessageInitializerHolder.setInitializer(this);
    }

    public static MessageData getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("MessageData not init");
        }
        return sInstance;
    }

    /**
     * Field initializers run before the constructor body, so the handler exists before anything
     * can call sendMessage; binding it to the main looper makes handleMsg run on the main thread.
     */
    protected MessageHandler handler = new MessageHandler(Looper.getMainLooper(), this);

    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    /**
     * Installs the instance only once. A null argument throws IllegalArgumentException, and any
     * second call throws IllegalStateException, even with the same object.
     */
    public static void setInstance(MessageData messageData) {
        if (null == messageData) {
            throw new IllegalArgumentException("MessageData can not be null");
        }
        if (null != sInstance) {
            throw new IllegalStateException("MessageData already inited");
        } else {
            sInstance = messageData;
        }
    }

    private boolean initialized = false;

    /**
     * Any exception from loadSettings is swallowed, which leaves initialized false so a later init
     * call tries again. Preferences are read through the context argument, not the stored field.
     */
    @Override
    public void init(Context context) {
        if (Logger.isDebug())
            Logger.debug("MessageProcess", "MessageData.inst().tryInit");
        if (!initialized)
            try {
                loadSettings(context);
                initialized = true;
            } catch (Exception e) {
            }
    }

    /**
     * Writes all five values on every call, so a single changed field still rewrites the whole
     * set.
     */
    public void saveSettings(Context context) {
        SharedPreferences.Editor edit = context.getSharedPreferences("push_setting",
                Context.MODE_PRIVATE).edit();
        putSettings(edit);
        SharedPreferencesCompat.applyEditor(edit);
    }

    /**
     * Each key written here must match the key read in readSettings, or the value is lost on the
     * next load.
     */
    protected void putSettings(SharedPreferences.Editor editor) {
        editor.putString("push_message_ids", messageIds.serialize());
        editor.putLong("last_scheduled_time", lastScheduledTime);
        editor.putString("push_apps", pushApps);
        editor.putString("loc", locString);
        editor.putBoolean("allow_network", networkAllowed);
    }

    protected void loadSettings(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("push_setting",
                Context.MODE_PRIVATE);
        readSettings(prefs);
    }

    /**
     * Defaults when a key is missing are an empty id list, 0, empty strings and false, so network
     * use stays off until it is saved as allowed.
     */
    protected void readSettings(SharedPreferences prefs) {
        messageIds.deserialize(prefs.getString("push_message_ids", ""));
        lastScheduledTime = prefs.getLong("last_scheduled_time", 0L);
        pushApps = prefs.getString("push_apps", "");
        locString = prefs.getString("loc", "");
        networkAllowed = prefs.getBoolean("allow_network", false);
    }

    /**
     * Does nothing unless the type is in ScheduleTypes.supportedTypes; for a supported type, the
     * service intent carries the start flag and the type.
     */
    public static void startSchedule(Context context, int s) {
        if (ScheduleTypes.supportedTypes.contains(s)) {
            Intent i = null;
            try {
                i = PushIntents.createScheduleIntent(context);
                i.putExtra("do_schedule_start", true);
                i.putExtra("do_schedule_start_type", s);
                // Any exception from building or starting the service intent is swallowed, so the
                // caller never learns whether the start reached the service.
                context.startService(i);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unlike startSchedule there is no type check; every call sends the pause flag.
     */
    public static void pauseSchedule(Context context) {
        Intent i = null;
        try {
            i = PushIntents.createScheduleIntent(context);
            i.putExtra("do_schedule_pause", true);
            context.startService(i);
        } catch (Exception e) {
        }
    }

    public AppInfo getAppData() {
        if (null == appData) {
            Logger.error("AppData", "appContxt not init");
            throw new IllegalStateException("appContxt not init");
        }
        return appData;
    }

    public long getLastScheduledTime() {
        return lastScheduledTime;
    }

    /**
     * Saves on every call, even when the value is unchanged, unlike the other setters.
     */
    public void setLastScheduledTime(long lastScheduledTime) {
        this.lastScheduledTime = lastScheduledTime;
        saveSettings(context);
    }

    /**
     * Objects.requireNonNull makes this throw NullPointerException if the cache field has been set
     * to null.
     */
    public MessageId newMessageId(long i, long j) {
        MessageId messageId = new MessageId(Objects.requireNonNull(messageIds));
        messageId.id = i;
        messageId.receiveTime = j;
        return messageId;
    }

    /**
     * Changes only the in-memory cache and returns the cache's result; handleMsg saves afterwards.
     */
    public boolean addMessageId(MessageId messageId) {
        return messageIds.add(messageId);
    }

    public void removeMessageId(MessageId messageId) {
        messageIds.remove(messageId);
    }

    public String getPushApps() {
        return pushApps;
    }

    /**
     * An empty value or the current value is ignored, so this method cannot clear the stored
     * string. The equals call relies on the field being non-null, which readSettings ensures with
     * its "" default.
     */
    public void setPushApps(String pushApps) {
        if (!StringUtils.isEmpty(pushApps) && !this.pushApps.equals(pushApps)) {
            this.pushApps = pushApps;
            saveSettings(context);
        }
    }

    // The stored switch only applies when network control is enabled; otherwise network is always allowed.
    public boolean isNetworkAllowed() {
        if (PushFlags.networkControlEnabled) {
            return networkAllowed;
        } else {
            return Boolean.TRUE.booleanValue();
        }
    }

    /**
     * Saves only when the flag actually changes, using the given context rather than the stored
     * one.
     */
    public void setNetworkAllowed(Context context, boolean flag) {
        if (networkAllowed != flag) {
            networkAllowed = flag;
            saveSettings(context);
        }
    }

    /**
     * An unset or empty location is returned as null, not as an empty string.
     */
    public String getLocString() {
        if (Logger.isDebug()) {
            Logger.debug("PushService", "getLocString start");
        }
        String result = null;

        try {
            String loc = locString;

            if (Logger.isDebug()) {
                Logger.debug("PushService", "getLocString = " + loc);
            }

            if (!StringUtils.isEmpty(loc)) {
                result = loc;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Nothing is stored when the context or value is null or empty, or when the value equals the
     * current one, so the location cannot be cleared here.
     */
    public void setLocString(Context context, String loc) {
        if (context != null && loc != null) {
            if (Logger.isDebug()) {
                Logger.debug("PushService", "saveLoc start");
            }

            try {

                if (Logger.isDebug()) {
                    Logger.debug("PushService", "saveLoc = " + loc);
                }

                if (TextUtils.isEmpty(loc) || loc.equals(locString)) {
                    return;
                }

                locString = loc;
                saveSettings(context);

            } catch (Exception e) {
            }
        }
    }


    /**
     * Parses the stored JSON into a (lon, lat) pair. For example {"lon":116.4,"lat":39.9} gives
     * Pair(116.4, 39.9), and a missing key gives NaN through optDouble. An empty string gives
     * null, and so does text that is not JSON, because the parse exception is swallowed.
     */
    public Pair<Double, Double> getLoc() {
        if (Logger.isDebug()) {
            Logger.debug("PushService", "getLoc start");
        }

        Pair result = null;
        try {
            String loc = locString;

            if (Logger.isDebug()) {
                Logger.debug("PushService", "getLoc = " + loc);
            }

            if (!StringUtils.isEmpty(loc)) {
                JSONObject obj = new JSONObject(loc);
                double log = 0.0D;
                double lat = 0.0D;
                if (null != obj) {
                    log = obj.optDouble("lon");
                    lat = obj.optDouble("lat");
                }
                result = new Pair(Double.valueOf(log), Double.valueOf(lat));
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Every other what value, or a 10010 message whose obj is not a MessageId, is ignored.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 10010:
                if (msg.obj instanceof MessageId) {
                    int isAdd = msg.arg1;
                    MessageId messageId = (MessageId) msg.obj;
                    if (Logger.isDebug()) {
                        Logger.debug("PushService", "save MessageId = " + messageId.toString());
                    }

                    // arg1 == 0 removes the id and saves. Any other value adds the id and
                    // saves.
                    if (isAdd == 0) {
                        removeMessageId(messageId);
                        saveSettings(context);
                    } else {
                        addMessageId(messageId);
                        saveSettings(context);
                    }
                }
                break;
        }
    }
}
