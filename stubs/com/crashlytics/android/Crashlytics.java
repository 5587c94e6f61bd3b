// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics: the user id and keys stay in the
// process; no crash report is sent.
package com.crashlytics.android;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Crashlytics extends Kit {
    private final Map<String, String> keys = new ConcurrentHashMap<>();
    private volatile String userIdentifier;

    /** The kit Fabric was started with, or null. */
    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }

    public static void setUserIdentifier(String identifier) {
        Crashlytics kit = getInstance();
        if (kit != null) {
            kit.userIdentifier = identifier;
        }
    }

    public static void setString(String key, String value) {
        Crashlytics kit = getInstance();
        if (kit != null && key != null) {
            kit.keys.put(key, value == null ? "" : value);
        }
    }
}
