/*
 * Reads shared settings through a content resolver query. The query URI is built from the key and
 * a type name ("string", "boolean" or "integer"), and MultiProcessSharedProvider reads the value
 * out of the returned cursor. Writes go through the MultiProcessEditor that edit returns. Each
 * getter returns the caller's default when the query or the read throws.
 */
package com.ss.android.utils.app;

import android.content.Context;
import android.database.Cursor;

import com.ss.android.utils.kit.Logger;

public class MultiProcessShared {
    private Context context;

    MultiProcessShared(Context context) {
        // Only the application context is kept, so this long-lived object does not hold on to an
        // activity or other short-lived context.
        this.context = context.getApplicationContext();
        if (Logger.isDebug()) {
            Logger.debug("PushService", "MultiprocessShared create");
        }
    }

    public MultiProcessEditor edit() {
        // Each call returns a new editor with an empty buffer, so values put on one editor are not
        // seen by another.
        return new MultiProcessEditor(context);
    }

    public String getString(String key, String defaultValue) {
        String result = defaultValue;
        try {
            Cursor cursor = context.getContentResolver().query(
                    MultiProcessSharedProvider.buildUri(context, key, "string"),
                    null, null, null, null);
            result = MultiProcessSharedProvider.readString(cursor, result);
        } catch (Throwable t) {
        }
        return result;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            Cursor cursor = context.getContentResolver().query(
                    MultiProcessSharedProvider.buildUri(context, key, "boolean"),
                    null, null, null, null);
            result = MultiProcessSharedProvider.readBoolean(cursor, result);
        } catch (Throwable t) {
        }
        return result;
    }

    public int getInt(String key, int defaultValue) {
        int result = defaultValue;
        try {
            Cursor cursor = context.getContentResolver().query(
                    MultiProcessSharedProvider.buildUri(context, key, "integer"),
                    null, null, null, null);
            result = MultiProcessSharedProvider.readInt(cursor, result);
        } catch (Throwable t) {
        }
        return result;
    }
}
