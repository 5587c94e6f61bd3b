/*
 * Loads key-value settings once from the asset file "ss.properties" into one shared Properties
 * object and answers lookups from it. The first getInstance call reads the file, so the Context
 * passed then fixes the contents, and later calls ignore their Context. If the file is missing or
 * unreadable, the table stays empty and every lookup gives null or the caller's default.
 */
package com.ss.android.utils.app;

import android.content.Context;

import com.ss.android.utils.kit.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AssetProperties {

    private Properties properties;

    private static AssetProperties instance;

    private AssetProperties(Context context) {
        properties = new Properties();
        InputStream in = null;
        try {
            in = context.getApplicationContext().getAssets().open("ss.properties");
            properties.load(in);
        } catch (Exception e) {
            e.printStackTrace();
            //consume exception, means use the default values
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static AssetProperties getInstance(Context context) {
        // The null check is repeated inside the lock so that two threads racing past the first
        // check still build only one instance.
        if (null == instance) {
            synchronized (AssetProperties.class) {
                if (null == instance) {
                    instance = new AssetProperties(context);
                }
            }
        }
        return instance;
    }

    private Object getRawValue(String key) {
        Object result = null;
        try {
            // A missing key yields null, and any exception while reading or logging also becomes
            // null.
            result = properties.containsKey(key) ? properties.get(key) : null;
            if (Logger.isDebug()) {
                Logger.debug("TtProperties", key + " = " + result);
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }


    public String getString(String key, String defaultValue) {
        final Object raw = getRawValue(key);
        // A key that is present but not a String gives the default. Values loaded from a
        // properties file are Strings, so in practice this covers missing keys.
        return raw instanceof String ? (String) raw : defaultValue;
    }

    public Object get(String key) {
        return getRawValue(key);
    }

}
