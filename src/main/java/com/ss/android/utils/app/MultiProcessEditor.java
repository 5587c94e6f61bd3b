/*
 * Collects values in a ContentValues buffer and writes them all in one insert to the
 * MultiProcessSharedProvider URI. Values reach the store only through commit or apply.
 */
package com.ss.android.utils.app;

import android.content.ContentValues;
import android.content.Context;

public class MultiProcessEditor {
    private ContentValues values;
    Context context;

    MultiProcessEditor(Context context) {
        values = new ContentValues();
        this.context = context.getApplicationContext();
    }

    public synchronized void commit() {
        try {
            // Failures are swallowed. The buffer is not cleared, so a second commit sends the
            // earlier puts again.
            context.getContentResolver().insert(
                    MultiProcessSharedProvider.buildUri(context, "key", "type"),
                    values);
        } catch (Throwable t) {

        }
    }

    public synchronized void apply() {
        // Runs the same synchronous insert as commit.
        commit();
    }

    public MultiProcessEditor putString(String key, String value) {
        values.put(key, value);
        return this;
    }

    public MultiProcessEditor putInt(String key, int value) {
        values.put(key, value);
        return this;
    }
}
