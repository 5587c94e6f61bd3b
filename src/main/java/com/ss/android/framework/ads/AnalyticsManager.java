/*
 * Routes app analytics events to several sinks once both an API key and a device id are known:
 * AppContext logging, an AnalyticsClient unless the event is excluded, and FacebookEventLogger.
 * Events arriving earlier are held in pendingEvents and replayed by flushPendingEvents. initialize
 * must run first, since it stores the context and application the other methods use and registers
 * the listener that updates the client when common info refreshes. onAppResume and onAppBackground
 * time foreground sessions using activeStartTime and a background timestamp saved in shared
 * preferences.
 */
package com.ss.android.framework.ads;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.analytics.client.AnalyticsClient;
import com.ss.android.framework.lifecycle.LifecycleListener;
import com.ss.android.framework.lifecycle.ThemeManager;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.app.AssetProperties;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsManager {

    public static Application application = null;
    public static AnalyticsClient amplitude = null;
    /**
     * Start of the current foreground session in milliseconds; 0 means no session is open, which
     * both onAppResume and onAppBackground use as their guard.
     */
    public static long activeStartTime = 0;
    public static String prefsName = "app_setting";
    public static String keyActiveTime = "key_active_time";
    /**
     * API key the current client was built with; setUserIdentity builds a new client when a
     * different key arrives.
     */
    private static String appKey = null;
    private static Context appContext;
    /**
     * Events tracked before both ids existed, each kept with its context, channel, name and
     * payload for later replay.
     */
    public static List<ItemDao> pendingEvents = new ArrayList();
    public static JSONObject commonInfo = null;
    /**
     * Reported once as "App Launch By" on the next activation, then reset to "Click App".
     */
    private static String launchSource = "Click App";

    public AnalyticsManager() {
    }

    public static synchronized void initialize(final Context context) {
        // Debug mode comes from the logger or a "local_test" channel in asset properties, and it
        // turns off analytics encryption.
        boolean isDebug = Logger.isDebug() || "local_test".equals(AssetProperties.getInstance(context.getApplicationContext()).get("meta_umeng_channel"));
        appContext = context;
        FacebookEventLogger.initialize(context);
        AnalyticsConfig.enableEncrypt(!isDebug);
        MobclickAgent.setDebugMode(isDebug);
        if (isDebug) {
            Log.d("AppLog", "umeng device info: " + collectDeviceInfo(context));
        }

        commonInfo = AppContext.getCommonInfo(context);

        // application is static, so a later call with a plain Context keeps the earlier value and
        // does not throw.
        if (context instanceof Activity) {
            application = ((Activity)context).getApplication();
        } else if (context instanceof Service) {
            application = ((Service)context).getApplication();
        }

        if (application == null) {
            throw new IllegalArgumentException("application must not be null for event initialize");
        }

        // The client is created here only from an Activity with both ids present; otherwise
        // setUserIdentity creates it once the listener below fires.
        if (context instanceof Activity && !StringUtils.isEmpty(AppContext.getApiKey()) && !StringUtils.isEmpty(AppContext.getDeviceId())) {
            amplitude = new AnalyticsClient();
            amplitude.initialize(context, AppContext.getApiKey()).attach(application);
            amplitude.setDeviceId(AppContext.getDeviceId());
            amplitude.setUserId(AppContext.getUserId());
            amplitude.setCommonProperties(commonInfo);
            appKey = AppContext.getApiKey();
        }

        // Each log config refresh brings the api key: the client takes it, and the events held
        // until then are sent.
        AppContext.getInstance(context).commonInfoListener = new AppContext.CommonInfoListener() {
            @Override
            public void onCommonInfoUpdated(JSONObject info) {
                commonInfo = info;
                setUserIdentity(AppContext.getApiKey(), AppContext.getDeviceId(), AppContext.getUserId());
                flushPendingEvents();
            }
        };
        // Replays events queued before initialization if the ids are already available.
        flushPendingEvents();

        // Common info is rebuilt on every foreground and background switch so later events carry
        // current state.
        ThemeManager.getInstance().addListener(new LifecycleListener() {
            @Override
            public void onForeground() {
                AnalyticsManager.refreshCommonInfo();
            }

            @Override
            public void onBackground() {
                AnalyticsManager.refreshCommonInfo();
            }
        });
    }

    public static void flush() {
        if (amplitude != null) {
            amplitude.flushEvents();
        }

    }

    /**
     * Nothing happens unless key and device id are both non-empty. With no client, or a key
     * different from appKey, a new client is built and attached to application, which initialize
     * must have set. Otherwise only a changed device id or user id is applied, and common
     * properties are refreshed.
     */
    public static void setUserIdentity(String id, String deviceID, String userID) {
        if (!StringUtils.isEmpty(id) && !StringUtils.isEmpty(deviceID)) {
            if (amplitude == null) {
                amplitude = new AnalyticsClient();
                amplitude.initialize(application.getApplicationContext(), id).attach(application);
                appKey = id;
                amplitude.setDeviceId(deviceID);
                amplitude.setCommonProperties(commonInfo);
                amplitude.setUserId(userID);
            } else {
                if (!id.equals(appKey)) {
                    amplitude = new AnalyticsClient();
                    amplitude.initialize(application.getApplicationContext(), id).attach(application);
                    appKey = id;
                    amplitude.setDeviceId(deviceID);
                    amplitude.setUserId(userID);
                    amplitude.setCommonProperties(commonInfo);
                } else {
                    if (!deviceID.equals(amplitude.getDeviceId())) {
                        amplitude.setDeviceId(deviceID);
                    }

                    if (StringUtils.isEmpty(amplitude.getUserId()) || !amplitude.getUserId().equals(userID)) {
                        amplitude.setUserId(userID);
                    }

                    amplitude.setCommonProperties(commonInfo);
                }

                Logger.debug("AppLog", "update Amplitude deviceID to " + deviceID + " userid: " + userID);
            }
        }
    }

    public static synchronized void onAppBackground(Context context) {
        // Runs only when the app is really off-screen and a session is open, so repeated calls
        // report a single stay.
        if (!AppUtils.isAppForeground(context, context.getPackageName()) && activeStartTime > 0L) {
            try {
                long stayTime = System.currentTimeMillis() - activeStartTime;
                // Clamped to zero in case the wall clock moved back during the session.
                if (stayTime < 0L) {
                    stayTime = 0L;
                }

                JSONObject event = new JSONObject();
                // Milliseconds become seconds: a stay of 90500 ms is reported as 90.5.
                event.put("Stay Time", (double)stayTime / 1000.0D);
                trackEvent(context, "App Stay", event);
            } catch (Exception ignored) {
            }

            activeStartTime = 0L;
            // The saved time lets the next onAppResume report how long the app was away.
            SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, 0).edit();
            editor.putLong(keyActiveTime, System.currentTimeMillis());
            editor.apply();
        }

    }

    public static void trackEvent(Context context, String name, JSONObject obj) {
        trackEventInternal(context, "Amplitude", name, obj);
    }

    /**
     * Empty names are dropped, an empty channel defaults to "Amplitude", and a null context drops
     * the event without queuing it. With both ids known, the event is logged through AppContext
     * with event params, sent to the client merged with params and common info, and passed to
     * FacebookEventLogger. Without them it is queued in pendingEvents.
     */
    public static void trackEventInternal(Context context, String channel, String name, JSONObject obj) {
        if (!StringUtils.isEmpty(name)) {
            if (TextUtils.isEmpty(channel)) {
                channel = "Amplitude";
            }

            if (context != null) {
                if (!StringUtils.isEmpty(AppContext.getApiKey()) && !StringUtils.isEmpty(AppContext.getDeviceId())) {
                    JSONObject params = AppContext.getEventParams(context);
                    AppContext.logEvent(context, channel, name, obj == null ? null : obj.toString(), params);
                    if (amplitude != null && !AppContext.isExcludedEvent(name)) {
                        try {
                            JSONObject event = AppUtils.mergeJson(AppUtils.mergeJson(obj, params), commonInfo);
                            amplitude.logEvent(name, event);
                            Logger.debug("Amplitude", "Amplitude " + name + " " + event.toString());
                        } catch (Exception e) {
                            Logger.error("AppLog", "Amplitude error:" + e.getMessage());
                        }
                    }

                    AppUtils.mergeJson(obj, params);
                    FacebookEventLogger.logEvent(name, obj);
                } else {
                    ItemDao requestParams = new ItemDao(context, channel, name, obj);
                    pendingEvents.add(requestParams);
                }

            }
        }
    }

    /**
     * Does nothing until both ids exist; after every entry is replayed the list is cleared.
     */
    public static void flushPendingEvents() {
        if (!StringUtils.isEmpty(AppContext.getApiKey()) && !StringUtils.isEmpty(AppContext.getDeviceId())) {
            if (pendingEvents != null && !pendingEvents.isEmpty()) {
                for (ItemDao eventParam : pendingEvents) {
                    trackEventInternal(eventParam.context, eventParam.name, eventParam.value, eventParam.payload);
                }

                pendingEvents.clear();
            }
        }
    }

    public static void onAppResume(Context context) {
        AppContext.onResume(context);
        MobclickAgent.onResume(context);
        // Starts a session only if none is open, so a resume inside an open session reports
        // nothing.
        if (activeStartTime <= 0L) {
            activeStartTime = System.currentTimeMillis();
            long stayTime = context.getSharedPreferences(prefsName, 0).getLong(keyActiveTime, 0L);
            // 0 means no background time was saved, and Elapsed Time stays 0; a time saved at
            // 1000000 and a resume at 1045000 report 45.0 seconds.
            if (stayTime != 0L) {
                stayTime = System.currentTimeMillis() - stayTime;
            }

            try {
                JSONObject event = new JSONObject();
                event.put("Elapsed Time", (double)stayTime / 1000.0D);
                event.put("App Launch By", launchSource);
                trackEvent(context, "App Active", event);
                // Reset after reporting so a custom source applies to one activation only.
                launchSource = "Click App";
            } catch (Exception ignored) {
            }
        }

    }

    public static void onAppPause(Context context) {
        AppContext.onPause(context);
        MobclickAgent.onPause(context);
    }

    public static void setLaunchSource(String mSource) {
        launchSource = mSource;
    }

    public static void setChannel(String mChannel) {
        AnalyticsConfig.setChannel(mChannel);
    }

    /**
     * The device id falls back to the Wi-Fi MAC address, then to the secure Android id; any
     * exception returns null. It is used only for debug logging.
     */
    private static String collectDeviceInfo(Context context) {
        try {
            JSONObject info = new JSONObject();
            TelephonyManager wm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = wm.getDeviceId();
            WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            String m = wifi.getConnectionInfo().getMacAddress();
            info.put("mac", m);
            if (TextUtils.isEmpty(device_id)) {
                device_id = m;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(), "android_id");
            }

            info.put("device_id", device_id);
            return info.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends to MobclickAgent; a null map becomes empty, and entries are printed only when the
     * logger is in debug mode.
     */
    public static void trackMapEvent(Context context, String eventName, Map<String, String> map) {
        if (context != null && !StringUtils.isEmpty(eventName)) {
            if (map == null) {
                map = new HashMap<>();
            }

            StringBuilder string = new StringBuilder();
            string.append("{\n");
            if (Logger.isDebug()) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    string.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
                }
            }

            Logger.debug("Amplitude", "event: " + eventName + " \nmap:" + string.append("}"));
            MobclickAgent.onEvent(context, eventName, map);
        }
    }

    /**
     * Uses the context saved by initialize and pushes the new common info into the client if one
     * exists.
     */
    public static void refreshCommonInfo() {
        commonInfo = AppContext.getCommonInfo(appContext);
        if (amplitude != null) {
            amplitude.setCommonProperties(commonInfo);
            Logger.debug("Amplitude", "updateCommonInfoObj called");
        }

    }
}
