/*
 * Forwards app analytics events to the Facebook App Events logger under renamed event names.
 * initialize must run first: it sets up the SDK, creates the logger and fills the name table and
 * the ignored key prefixes; until then logEvent drops every event. logEvent sends an event only
 * when mapEventName finds a target name, and toBundle turns the event JSON into SDK parameters,
 * skipping keys with ignored prefixes and cleaning or dropping keys the SDK pattern rejects.
 */
package com.ss.android.framework.ads;

import android.content.Context;
import android.os.Bundle;

import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookEventLogger {
    private static com.facebook.appevents.AppEventsLogger fbLogger;
    /**
     * Maps internal event names to SDK event names; names absent here are not sent, apart from the
     * "Ad Click" case in mapEventName.
     */
    private static Map<String, String> eventNameMap;
    private static Set<String> ignoredKeyPrefixes;

    public static synchronized void initialize(Context context) {
        com.facebook.FacebookSdk.sdkInitialize(context);
        if (Logger.isDebug()) {
            // SDK debug output and APP_EVENTS logging are switched on only when Logger reports
            // debug mode.
            com.facebook.FacebookSdk.setIsDebugEnabled(Logger.isDebug());
            com.facebook.FacebookSdk.addLoggingBehavior(com.facebook.LoggingBehavior.APP_EVENTS);
        }
        fbLogger = com.facebook.appevents.AppEventsLogger.newLogger(context);
        initEventNameMap();
        initIgnoredKeyPrefixes();
    }

    private static void initIgnoredKeyPrefixes() {
        ignoredKeyPrefixes = new HashSet<String>();
        ignoredKeyPrefixes.add("Recall");
        ignoredKeyPrefixes.add("View Recall");
        ignoredKeyPrefixes.add("Source Recall");
        ignoredKeyPrefixes.add("View ABTest");
        ignoredKeyPrefixes.add("Source ABTest");
        ignoredKeyPrefixes.add("ABTest");
    }

    /**
     * 需要忽略的key不发送到Facebook
     *
     * @return 是否需要忽略
     */
    private static boolean isIgnoredKey(String key) {
        if (ignoredKeyPrefixes != null) {
            for (String entry : ignoredKeyPrefixes) {
                // Prefix match, so "ABTest Group" and "Recall Count" are both dropped; before
                // initialize the set is null and nothing is ignored.
                if (key.startsWith(entry)) { return true; }
            }
        }
        return false;
    }

    private static void initEventNameMap() {
        eventNameMap = new HashMap<String, String>();
        eventNameMap.put("Article Click", "fb_mobile_add_to_cart");
        eventNameMap.put("Stream Refresh", "fb_mobile_add_payment_info");
        eventNameMap.put("Article Digg", "fb_mobile_level_achieved");
        eventNameMap.put("Video Play", "fb_mobile_add_to_wishlist");
        eventNameMap.put("Article Share", "fb_mobile_rate");
        eventNameMap.put("Article Favorite", "fb_mobile_tutorial_completion");
        eventNameMap.put("Article Write Comment", "fb_mobile_initiated_checkout");
        eventNameMap.put("Login Success", "fb_mobile_complete_registration");
        eventNameMap.put("Search", "fb_mobile_search");
        eventNameMap.put("Subscribe Source Follow", "fb_mobile_spent_credits");
        eventNameMap.put("Channel Manage Enter", "fb_mobile_content_view");
        // Maps to itself, so this event is sent under its own name.
        eventNameMap.put("Stream Loadmore", "Stream Loadmore");
        eventNameMap.put("AD Click Detail", "fb_mobile_achievement_unlocked");
        eventNameMap.put("AD Click Feed", "fb_mobile_purchase");
    }

    public static void logEvent(String name, JSONObject eventJson) {
        // An event is dropped when the logger is not yet created or when mapEventName yields null.
        if (fbLogger != null && hasEventMapping(name, eventJson)) {
            fbLogger.logEvent(mapEventName(name, eventJson), toBundle(eventJson));
        }
    }

    private static boolean hasEventMapping(String name, JSONObject eventJson) {
        return mapEventName(name, eventJson) != null;
    }

    private static String mapEventName(String name, JSONObject eventJson) {
        if (name.equalsIgnoreCase("Ad Click")) {
            try {
                // For "Ad Click", the View field picks the name: "Channel" gives
                // fb_mobile_purchase, "Detail" gives fb_mobile_achievement_unlocked, and any other
                // view sends the original name unchanged.
                return eventJson.getString("View").equalsIgnoreCase("Channel") ? eventNameMap.get("AD Click Feed") : eventJson.getString("View").equalsIgnoreCase
                  ("Detail") ? eventNameMap.get("AD Click Detail") : name;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only when reading View throws, such as when it is absent; "Ad Click" has no
            // table entry, so this yields null and the event is dropped.
            return eventNameMap.get(name);
        } else {
            return eventNameMap.get(name);
        }
    }

    private static Bundle toBundle(JSONObject json) {
        Bundle parameters = new Bundle();
        try {
            // Pretty-prints the whole event with a two-space indent for the debug log before any
            // key is filtered.
            Logger.debug("FacebookSDK", json.toString(2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            if (!isIgnoredKey(key)) {
                putParam(parameters, key, json);
            }
        }
        return parameters;
    }

    /**
     * 把当前的参数放入facebook的bundle参数字典中，key不合法时先去掉冒号和括号，仍不合法则丢弃。
     *
     * @param parameters 传入facebook的参数字典
     * @param key        json事件中的key
     * @param json       json事件
     */
    private static void putParam(Bundle parameters, String key, JSONObject json) {
        String targetKey = key;
        // A key must start with a letter, digit or underscore and continue with those, spaces or
        // hyphens: "Source Name" passes, "Source (Name):" fails.
        if (!targetKey.matches("^[0-9a-zA-Z_]+[0-9a-zA-Z _-]*$")) {
            // Stripping colons and parentheses turns "Source (Name):" into "Source Name"; a key
            // like "a.b" still fails and is skipped.
            targetKey = targetKey.replace(":", "");
            targetKey = targetKey.replace("(", "");
            targetKey = targetKey.replace(")", "");
            Logger.debug("FacebookSDK", "Invalid key: " + key + " -> " + targetKey);
            if (!targetKey.matches("^[0-9a-zA-Z_]+[0-9a-zA-Z _-]*$")) {
                Logger.error("FacebookSDK", "Illegal key: " + targetKey);
                return;
            }
        }
        try {
            // The value is read under the original key, because targetKey may differ after
            // cleaning.
            Object obj = json.get(key);
            if (obj instanceof Integer) {
                parameters.putInt(targetKey, (Integer) obj);
            } else if (obj instanceof Double) {
                parameters.putDouble(targetKey, (Double) obj);
            } else if (obj instanceof Boolean) {
                // Booleans are sent as the strings "true" or "false"; values of any other type,
                // such as nested objects, arrays or JSON null, fall through and are left out.
                parameters.putString(targetKey, obj.toString());
            } else if (obj instanceof Long) {
                parameters.putLong(targetKey, (Long) obj);
            } else if (obj instanceof String) {
                parameters.putString(targetKey, (String) obj);
            }
        } catch (Exception e) {
            Logger.error("FacebookSDK", e.getMessage());
        }
    }
}
