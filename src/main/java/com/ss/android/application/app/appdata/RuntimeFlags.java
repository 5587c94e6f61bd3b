/*
 * Two process-wide boolean flags, both false until some code sets them, with no synchronization.
 */
package com.ss.android.application.app.appdata;

public class RuntimeFlags {
    public static boolean firstFlag = false;

    public static boolean secondFlag = false;
}
