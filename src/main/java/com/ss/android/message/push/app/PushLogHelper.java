/*
 * Holds a shared executor with log settings; stop shuts that executor down if one has been set.
 */
package com.ss.android.message.push.app;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.concurrent.ExecutorService;

public class PushLogHelper {
    private static ExecutorService executor = null;
    private static String logPath = null;
    private static String notifyLogFileName = "notify.log";

    @SuppressLint({"SimpleDateFormat"})
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Lets tasks already submitted finish but accepts no new ones; with a null executor, or if
     * shutdown throws, nothing further happens.
     */
    public static synchronized void stop(Context context, String threadName) {
        try {
            if (executor != null) {
                executor.shutdown();
            }
        } catch (Exception e) {
        }

    }
}
