/*
 * Wraps the platform HttpResponseCache.install call in a class marked for API 14. An IOException
 * goes back to the caller, which catches it and logs it.
 */
package com.ss.android.application.app.appdata;

import android.annotation.TargetApi;
import android.net.http.HttpResponseCache;

import java.io.File;
import java.io.IOException;

@TargetApi(14)
class HttpCacheInstaller {
    public static void install(File directory, long maxSize) throws IOException {
        HttpResponseCache.install(directory, maxSize);
    }
}
