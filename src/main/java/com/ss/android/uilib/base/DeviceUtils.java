package com.ss.android.uilib.base;

import android.os.Build;

public class DeviceUtils {

    /** Whether the device has a SmartBar that shows the options menu (android.os.Build.hasSmartBar). */
    public static boolean supportsToolbarMenu() {
        try {
            return (Boolean) Build.class.getMethod("hasSmartBar").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }
}
