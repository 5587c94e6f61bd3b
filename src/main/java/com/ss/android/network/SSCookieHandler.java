/*
 * Bridges java.net cookie handling to the given WebView CookieManager: get turns the manager's
 * cookie string for the URI into one Cookie request header, and put stores each Set-Cookie or
 * Set-Cookie2 response value for that URI.
 */
package com.ss.android.network;

import android.webkit.CookieManager;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Lets java.net connections share the WebView's cookies: they read them from and store them into
 * the given CookieManager.
 */
public class SSCookieHandler extends CookieHandler {
    private final CookieManager cookieManager;

    public SSCookieHandler(CookieManager cookieManager) {
        this.cookieManager = cookieManager;
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        // A null manager or URI, like an empty cookie string, gives an empty header map.
        String cookie = cookieManager != null && uri != null ? cookieManager.getCookie(uri.toString()) : null;
        if (cookie == null || cookie.length() == 0) {
            return Collections.emptyMap();
        }
        return Collections.singletonMap("Cookie", Collections.singletonList(cookie));
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        if (cookieManager == null || uri == null || responseHeaders == null) {
            return;
        }
        for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
            String key = entry.getKey();
            // Header names match ignoring case; a null key, such as the status line entry from
            // HttpURLConnection, is skipped.
            if (key != null && (key.equalsIgnoreCase("Set-Cookie") || key.equalsIgnoreCase("Set-Cookie2"))) {
                for (String value : entry.getValue()) {
                    cookieManager.setCookie(uri.toString(), value);
                }
            }
        }
    }
}
