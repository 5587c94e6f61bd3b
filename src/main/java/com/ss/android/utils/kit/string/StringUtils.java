package com.ss.android.utils.kit.string;

import android.net.Uri;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Serializes the map as a JSON object; stringToMap reads it back. */
    public static String mapToString(Map<String, String> map) {
        if (map == null) {
            return "";
        }
        return new JSONObject(map).toString();
    }

    /** Adds the entries of a mapToString string to result; a malformed string adds nothing. */
    public static void stringToMap(String str, Map<String, String> result) {
        if (isEmpty(str) || result == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(str);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                result.put(key, json.optString(key));
            }
        } catch (Exception e) {
        }
    }

    public static String getParameterString(Uri uri, String name) {
        if (uri == null || isEmpty(name)) {
            return null;
        }
        try {
            return uri.getQueryParameter(name);
        } catch (Exception e) {
            return null;
        }
    }

    /** "mm:ss", or "h:mm:ss" from one hour on. */
    public static String secondsToTimer(double seconds) {
        long total = Math.max(0, Math.round(seconds));
        long hours = total / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, total % 3600 / 60, total % 60);
        }
        return String.format(Locale.US, "%02d:%02d", total / 60, total % 60);
    }

    /** Fills the click-time macros of an ad click track url with the current time. */
    public static String handleAdClickTrackUrl(String url) {
        if (isEmpty(url)) {
            return url;
        }
        String ts = String.valueOf(System.currentTimeMillis());
        return url.replace("{TS}", ts).replace("__TS__", ts);
    }
}
