/*
 * Holds one process-wide AppConfigInitializer in a static field, which stays null until
 * setInitializer is called.
 */
package com.ss.android.framework.appconfig;

public class AppConfigHolder {

    private static AppConfigInitializer initializer = null;

    public static void setInitializer(AppConfigInitializer initializer) {
        AppConfigHolder.initializer = initializer;
    }

    public static AppConfigInitializer getInitializer() {
        return initializer;
    }

}
