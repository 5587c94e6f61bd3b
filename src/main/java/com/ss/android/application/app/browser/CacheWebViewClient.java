/*
 * Serves one page, the cacheUrl set on the inherited DetailWebViewClient, from the detail callback
 * instead of the network. shouldInterceptRequest compares each http request URL with that page,
 * asks the callback to build the response, and wraps a successful non-empty body in a
 * WebResourceResponse. Every other request returns null so the WebView loads it normally.
 */
package com.ss.android.application.app.browser;

import android.annotation.TargetApi;
import android.util.Pair;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ss.android.application.article.detail.gallery.DetailWebCallback;
import com.ss.android.network.NetworkResponse;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;

@TargetApi(11)
public class CacheWebViewClient extends DetailWebViewClient {
    private static final String TAG = CacheWebViewClient.class.getSimpleName();

    public CacheWebViewClient(DetailWebCallback detailWebCallback, int i) {
        super(detailWebCallback, i);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
        boolean z;
        WebResourceResponse webResourceResponse = null;
        if (!AppUtils.isHttpUrl(str)) {
            return null;
        }
        String str3 = this.cacheUrl;
        if (!str.equals(str3)) {
            // The cached URL may also be requested with a "tt_font=" parameter after '#'
            z = false;
            int indexOf = str.indexOf(35);
            if (indexOf > 0) {
                int indexOf2 = str.indexOf("tt_font=", indexOf);
                if (indexOf2 > indexOf) {
                    z = str.substring(0, indexOf2 - 1).equals(str3);
                }
            }
            if (!z) {
                return null;
            }
        }
        if (Logger.isDebug()) {
            Logger.d(TAG, "try interceptRequest " + str);
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The callback is weakly held, so once its host is collected nothing is fetched and the
        // request goes to the network.
        DetailWebCallback detailWebCallback = this.callbackRef != null ? this.callbackRef.get() : null;
        NetworkResponse networkResponse = null;
        if (0 == 0 && detailWebCallback != null) {
            networkResponse = detailWebCallback.createWebRequest(str);
        }
        // Only a 200 response with a non-empty body is used; anything else returns null.
        if (networkResponse != null && networkResponse.statusCode == 200 && networkResponse.data != null && networkResponse.data.length > 0) {
            Pair parseContentType = NetworkUtils.parseContentType(networkResponse.contentType);
            String str4;
            String str2;
            if (parseContentType != null) {
                str4 = (String) parseContentType.first;
                // A missing or unsupported charset is passed as null instead of failing, and a
                // missing content type leaves both values null.
                str2 = parseContentType.second != null && Charset.isSupported((String) parseContentType.second) ? (String) parseContentType.second : null;
            } else {
                str2 = null;
                str4 = null;
            }
            webResourceResponse = new WebResourceResponse(str4, str2, new ByteArrayInputStream(networkResponse.data));
        }
        if (Logger.isDebug()) {
            long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
            String result = webResourceResponse != null ? "hit memory cache" : "miss";
            Logger.d(TAG, "interceptRequest take " + currentTimeMillis2 + " ms " + str + " " + result);
        }
        return webResourceResponse;
    }
}
