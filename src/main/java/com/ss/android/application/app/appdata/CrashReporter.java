/*
 * Copies the app's user id and device id from AppContext into Crashlytics so crash reports carry
 * them. Each setter checks Crashlytics.getInstance() first and only logs an error when it is null,
 * so a call made before Crashlytics is initialized is dropped, not queued.
 */
package com.ss.android.application.app.appdata;

import com.crashlytics.android.Crashlytics;
import com.ss.android.framework.ads.AppContext;
import com.ss.android.utils.kit.Logger;

public class CrashReporter {
    public static final String TAG = CrashReporter.class.getSimpleName();

    /**
     * Sets the user id first, then the device id; each call reads the current value from
     * AppContext.
     */
    public static void updateIdentifiers() {
        updateUserId();
        updateDeviceId();
    }

    public static void updateUserId() {
        if (Crashlytics.getInstance() != null) {
            Logger.debug(TAG, "updateUID " + AppContext.getUserId());
            Crashlytics.setUserIdentifier(AppContext.getUserId());
        } else {
            Logger.error(TAG, "udpateUID failed. Crashlytics not initialized");
        }
    }

    public static void updateDeviceId() {
        if (Crashlytics.getInstance() != null) {
            Logger.debug(TAG, "updateDID " + AppContext.getDeviceId());
            // The device id is stored as a custom key "DID", not as the user identifier.
            Crashlytics.setString("DID", AppContext.getDeviceId());
        } else {
            Logger.error(TAG, "updateDID failed. Crashlytics not initialized");
        }
    }
}
