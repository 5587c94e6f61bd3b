/*
 * Routes messages to android.util.Log, dropping any below the level in sLevel, with a set of alias
 * methods on top. Every method reads the same static level, so one setLogLevel call affects the
 * whole process.
 */
package com.ss.android.utils.kit;

import android.util.Log;

/**
 * Log facade over android.util.Log: a message goes out only when its level is at or above the
 * level set by setLogLevel (Log.VERBOSE .. Log.ERROR; default Log.INFO).
 */
public class Logger {
    private static final String TAG = "Logger";
    /**
     * Lower numbers mean more output, so with the default of INFO, verbose and debug messages are
     * dropped.
     */
    private static int sLevel = Log.INFO;

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    public static boolean isDebug() {
        // True only at DEBUG or VERBOSE.
        return sLevel <= Log.DEBUG;
    }

    public static boolean isDebugEnabled() {
        // Both isDebugEnabled and isEnabled just return isDebug.
        return isDebug();
    }

    public static boolean isEnabled() {
        return isDebug();
    }

    public static void verbose(String tag, String msg) {
        // A null message is dropped at every level.
        if (msg != null && sLevel <= Log.VERBOSE) Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (msg != null && sLevel <= Log.DEBUG) Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (msg != null && sLevel <= Log.INFO) Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (msg != null && sLevel <= Log.WARN) Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (msg != null && sLevel <= Log.ERROR) Log.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        // Goes out at the same threshold as debug and keeps the stack trace.
        if (msg != null && sLevel <= Log.DEBUG) Log.d(tag, msg, tr);
    }

    public static void logException(Throwable tr) {
        // Uses the fixed TAG and the WARN threshold, so exceptions still show at the default INFO
        // level.
        if (tr != null && sLevel <= Log.WARN) Log.w(TAG, "exception", tr);
    }

    /**
     * The one-letter forms only delegate to the full-name methods.
     */
    public static void v(String tag, String msg) { verbose(tag, msg); }

    public static void d(String tag, String msg) { debug(tag, msg); }

    public static void w(String tag, String msg) { warn(tag, msg); }

    public static void e(String tag, String msg) { error(tag, msg); }
}
