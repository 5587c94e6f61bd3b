/*
 * Reports a bridge request's success, key and callback name to a listener.
 */
package com.ss.android.application.app.schema;

public interface SchemaCallback {
    void onResult(boolean success, String key, String callback);
}
