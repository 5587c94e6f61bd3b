/*
 * Lets the app's processes share one SharedPreferences file through a content provider instead of
 * each keeping its own copy. A writer calls insert with a ContentValues, and the provider stores
 * the values and then notifies one uri per key. A reader queries a key/type uri and hands the
 * returned cursor to readString, readInt or readBoolean, which take the value or a default and
 * close the cursor. The static buildUri gives both sides the same uri format, with the key
 * percent-encoded into a single path segment.
 */
package com.ss.android.utils.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;
import java.util.Map;

/**
 * Shares one SharedPreferences file between the app's processes. Uris are
 * content://&lt;package&gt;.MultiProcessSharedProvider/&lt;key&gt;/&lt;type&gt; (type string, integer or
 * boolean); a query gives one row holding the key's value, an insert stores every value given
 * and notifies each key's uri.
 */
public class MultiProcessSharedProvider extends ContentProvider {
    private static final String PREFS_NAME = "multi_process_shared";
    /**
     * Created on the first getShared call and reused after that, once per process; the class lock
     * in getShared keeps two threads from each building one.
     */
    private static MultiProcessShared shared;

    public static Uri buildUri(Context context, String key, String type) {
        // Encoding the key keeps a '/' inside it from splitting the path: key "a/b" becomes
        // segment "a%2Fb", and getPathSegments in query decodes it back to "a/b".
        return Uri.parse("content://" + context.getPackageName() + ".MultiProcessSharedProvider/"
                + Uri.encode(key) + "/" + type);
    }

    public static synchronized MultiProcessShared getShared(Context context) {
        if (shared == null) {
            shared = new MultiProcessShared(context);
        }
        return shared;
    }

    public static String readString(Cursor cursor, String defaultValue) {
        try {
            return cursor != null && cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : defaultValue;
        } finally {
            // Each reader closes the cursor it is given even when reading throws, so callers must
            // not touch the cursor afterwards.
            close(cursor);
        }
    }

    public static int readInt(Cursor cursor, int defaultValue) {
        try {
            return cursor != null && cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : defaultValue;
        } finally {
            close(cursor);
        }
    }

    public static boolean readBoolean(Cursor cursor, boolean defaultValue) {
        try {
            // Matches query's boolean form: any non-zero int reads as true.
            return cursor != null && cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) != 0 : defaultValue;
        } finally {
            close(cursor);
        }
    }

    private static void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean onCreate() {
        // Nothing is set up here; each call looks up the preferences again through prefs().
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        // With one "value" column, a short path or an absent key gives a cursor with no rows, and
        // the readers then return their default.
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        if (path.size() < 2) {
            return cursor;
        }
        // Reading through getAll() gives the stored object whatever its type, so asking for a type
        // that differs from the stored one does not throw the ClassCastException a typed getter
        // would.
        Object value = prefs().getAll().get(path.get(0));
        if (value != null) {
            String type = path.get(1);
            if ("boolean".equals(type)) {
                // A stored true or any non-zero number becomes 1, and everything else becomes 0: a
                // stored Integer 5 gives 1, and a stored String "true" gives 0.
                value = Boolean.TRUE.equals(value) || (value instanceof Number && ((Number) value).intValue() != 0) ? 1 : 0;
            } else if ("string".equals(type)) {
                // Any stored value becomes text here, so an Integer 5 gives "5". Other types,
                // including "integer", pass the stored object through unchanged.
                value = String.valueOf(value);
            }
            cursor.addRow(new Object[]{value});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // With no values, nothing is written, no uri is notified, and null is returned.
        if (values == null || values.size() == 0) {
            return null;
        }
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, Object> e : values.valueSet()) {
            Object v = e.getValue();
            // Only Integer and Boolean keep their type. A Long, Float or other object is stored as
            // its string, so Long 7 is stored as "7".
            if (v instanceof Integer) {
                editor.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Boolean) {
                editor.putBoolean(e.getKey(), (Boolean) v);
            } else if (v == null) {
                editor.remove(e.getKey());
            } else {
                editor.putString(e.getKey(), String.valueOf(v));
            }
        }
        // The commit is synchronous and runs before any notification, so an observer that queries
        // as soon as it is notified sees the new values.
        editor.commit();
        Context context = getContext();
        for (Map.Entry<String, Object> e : values.valueSet()) {
            Object v = e.getValue();
            // The type follows the value's class, so a Long or a removed (null) key is announced
            // on its "string" uri. Observers must watch the uri of that type.
            String type = v instanceof Integer ? "integer" : v instanceof Boolean ? "boolean" : "string";
            context.getContentResolver().notifyChange(buildUri(context, e.getKey(), type), null);
        }
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Does nothing and returns 0, which leaves insert as the only way to write or remove
        // values.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
