/*
 * Writes the serialized notification list through MessageShowHandler.saveNotifyList on a
 * background thread, keeping the synchronous preference commit off the caller's thread.
 */
package com.ss.android.application.app.notify;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

class SaveNotifyListTask extends AsyncTask<String, Void, Void> {
    Context context;

    SaveNotifyListTask(Context context) {
        this.context = context;
    }

    protected Void saveList(String... values) {

        try {
            if (context != null) {
                // Only the first argument is saved; a null context or no arguments writes nothing,
                // and failures are logged.
                if ((values != null) && (values.length >= 1)) {
                    String value = values[0];
                    MessageShowHandler.saveNotifyList(context, value);
                }
            }
        } catch (Exception e) {
            Log.e("SaveNotifyListTask", "saveNotifyList failed", e);
        }
        return null;
    }

    @Override
    protected Void doInBackground(String... params) {
        return saveList(params);
    }
}
