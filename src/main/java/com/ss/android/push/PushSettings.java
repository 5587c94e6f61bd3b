package com.ss.android.push;

/**
 * Process-wide push switches.
 */
public class PushSettings {
    /**
     * When set, the app skips push setup and the push service keeps no connection.
     */
    public static volatile boolean disabled = false;
    private static volatile PushMode pushMode = PushMode.KEEP_SERVICE;

    public static PushMode getPushMode() {
        return pushMode;
    }
}
