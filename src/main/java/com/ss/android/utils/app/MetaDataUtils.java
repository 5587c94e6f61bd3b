/*
 * Reads values from the application's manifest meta-data, giving null when the package or the
 * meta-data bundle is absent.
 */
package com.ss.android.utils.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataUtils {

    private static Object getMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData != null ? ai.metaData.get(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getString(Context context, String key) {
        return (String) getMetaData(context, key);
    }

    public static int getInt(Context context, String key) {
        // The key must exist and hold an integer: a missing key gives null, and unboxing it here
        // throws.
        return (Integer) getMetaData(context, key);
    }
}
