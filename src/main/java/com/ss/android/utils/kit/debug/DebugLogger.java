/*
 * Appends a timestamped line to a log file in the app's files directory, but only while Logger is
 * at debug level.
 */
package com.ss.android.utils.kit.debug;

import android.content.Context;

import com.ss.android.utils.kit.Logger;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** In debug builds, appends timestamped lines to files/debug.log for later inspection. */
public class DebugLogger {
    public static synchronized void log(Context context, String msg) {
        // Because of the Logger.isDebug gate, nothing is written at the default INFO level.
        if (context == null || msg == null || !Logger.isDebug()) {
            return;
        }
        FileWriter writer = null;
        try {
            // Opens in append mode so earlier lines stay; any failure is swallowed.
            writer = new FileWriter(new File(context.getFilesDir(), "debug.log"), true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                    + " " + msg + "\n");
        } catch (Exception e) {
        } finally {
            try {
                if (writer != null) writer.close();
            } catch (Exception ignored) {
            }
        }
    }
}
