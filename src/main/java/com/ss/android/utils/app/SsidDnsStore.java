/*
 * Saves and loads two string blobs, SSID data and DNS data, in the multi-process store from
 * MultiProcessSharedProvider.getShared. saveSsids and loadSsids turn a string map into the stored
 * string and back through StringUtils. Failures are swallowed, so callers see no error, only an
 * empty result.
 */
package com.ss.android.utils.app;

import android.content.Context;

import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.Map;

public class SsidDnsStore {
    // type 1 stores the ssids, type 2 the dns data
    public static void saveData(Context context, int type, String data) {
        try {
            MultiProcessShared shared = MultiProcessSharedProvider.getShared(context);
            if (null != shared) {
                MultiProcessEditor editor = shared.edit();
                // Any other type puts nothing but still reaches apply, which inserts an empty
                // value set.
                switch (type) {
                    case 1:
                        editor.putString("ssids", data);
                        break;
                    case 2:
                        editor.putString("dns", data);
                        break;
                }
                if (Logger.isDebug()) {
                    Logger.debug("PushService", "saveData = " + data);
                }
                editor.apply();
            }
        } catch (Exception e) {
        }
    }

    public static String loadData(Context context, int type) {
        // Returns "" when the type is unknown, there is no shared store, an exception occurs, or
        // the stored value is null.
        Object result = "";
        try {
            MultiProcessShared shared = MultiProcessSharedProvider.getShared(context);
            if (null == shared) {
                return "";
            }
            switch (type) {
                case 1:
                    result = shared.getString("ssids", "");
                    break;
                case 2:
                    result = shared.getString("dns", "");
                    break;
            }
        } catch (Exception e) {
            result = "";
        }
        if (result instanceof String) {
            return String.valueOf(result);
        }
        return "";
    }

    public static void saveSsids(Context context, Map<String, String> ssidsDomains) {
        if (context == null || ssidsDomains == null) {
            return;
        }
        if (Logger.isDebug()) {
            Logger.debug("PushService", "saveSSIDs start");
        }
        try {
            saveData(context, 1, StringUtils.mapToString(ssidsDomains));
        } catch (Exception e) {
        }
    }

    public static void loadSsids(Context context, Map<String, String> result) {
        if (context == null || result == null) {
            return;
        }
        if (Logger.isDebug()) {
            Logger.debug("PushService", "getSSIDs start");
        }
        try {
            String ssids = loadData(context, 1);
            // An empty stored string leaves the caller's map untouched. Otherwise the parsed
            // entries are written into it.
            if (!StringUtils.isEmpty(ssids)) {
                StringUtils.stringToMap(ssids, result);
            }
        } catch (Exception e) {
        }
    }
}
