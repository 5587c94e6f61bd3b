/*
 * Callback invoked with a raw HttpResponse.
 */
package com.ss.android.network.connection;

import org.apache.http.HttpResponse;

public interface ResponseCallback {
    public void onResponse(HttpResponse response);
}
