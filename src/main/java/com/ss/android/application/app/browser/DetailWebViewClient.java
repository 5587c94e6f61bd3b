/*
 * Forwards page events of a detail WebView to a weakly held DetailWebCallback, tagging each with
 * the webType given at construction, and lets the callback decide URL overrides. It also keeps
 * per-WebView history state in view tags: a pending clear-history marker and a flag telling the
 * callback whether a history update is the first for that view. cacheUrl is stored here for the
 * CacheWebViewClient subclass to match requests against.
 */
package com.ss.android.application.app.browser;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.android.application.app.appdata.WebAppUtils;
import com.ss.android.application.article.detail.gallery.DetailWebCallback;
import com.ss.android.article.base.R;
import com.ss.android.framework.hybird.BaseJsBridge;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;

public class DetailWebViewClient extends WebViewClient {
    private static final String TAG = DetailWebViewClient.class.getSimpleName();

    /**
     * Weak so the client does not keep the callback's host alive; each handler checks for a
     * cleared reference.
     */
    final WeakReference<DetailWebCallback> callbackRef;
    public int webType = -1;
    /**
     * Volatile because the subclass reads it in shouldInterceptRequest, which WebView runs on a
     * background thread, while setCacheUrl may be called from another thread.
     */
    volatile String cacheUrl;

    public DetailWebViewClient(DetailWebCallback detailWebCallback, int i) {
        this.callbackRef = new WeakReference<>(detailWebCallback);
        this.webType = i;
    }

    @Override
    public void onLoadResource(WebView webView, String str) {
        if (Logger.isDebug() && !AppUtils.isHttpUrl(str)) {
            Logger.d(TAG, "onLoadResource " + str);
        }
        DetailWebCallback detailWebCallback = this.callbackRef.get();
        BaseJsBridge hybridBridge = detailWebCallback != null ? detailWebCallback.getHybridBridge() : null;
        if (hybridBridge == null) {
            return;
        }
        try {
            hybridBridge.handleInternalUrl(str);
        } catch (Exception unused) {
        }
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        DetailWebCallback detailWebCallback = this.callbackRef.get();
        if (detailWebCallback != null) {
            detailWebCallback.onPageLoadProgress(webView, str, this.webType);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        DetailWebCallback detailWebCallback = this.callbackRef.get();
        // With no callback the URL is not overridden and the WebView loads it.
        return detailWebCallback != null && detailWebCallback.shouldOverrideUrl(webView, str, this.webType);
    }

    @Override
    public void onReceivedError(WebView webView, int i, String str, String str2) {
        DetailWebCallback detailWebCallback = this.callbackRef.get();
        if (detailWebCallback != null) {
            detailWebCallback.onReceivedError(webView, i, str, str2, this.webType);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        DetailWebCallback detailWebCallback = this.callbackRef.get();
        if (detailWebCallback != null) {
            // Page finish is reported through the callback's onReceivedTitle with the finished
            // URL.
            detailWebCallback.onReceivedTitle(webView, str, this.webType);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String str, boolean z) {
        super.doUpdateVisitedHistory(webView, str, z);
        if (Logger.isDebug()) {
            Logger.v(TAG, "doUpdateVisitedHistory " + str + " " + z);
        }
        reportHistoryEvent(webView, "updateHistory");
        String originalUrl = webView.getOriginalUrl();
        // A clear-history request is stored as a URL under webview_clear_history_key; once that
        // URL is reached, back and forward history is dropped and the marker removed, so it runs
        // once.
        if (originalUrl != null && originalUrl.equals(webView.getTag(R.id.webview_clear_history_key))) {
            if (webView.canGoBack() || webView.canGoForward()) {
                webView.clearHistory();
            }
            webView.setTag(R.id.webview_clear_history_key, null);
            reportHistoryEvent(webView, "updateHistory-clear");
        }
        DetailWebCallback detailWebCallback = this.callbackRef.get();
        if (detailWebCallback != null) {
            // The last argument is true only for the first history update on this WebView, because
            // the tag is set to true right after.
            detailWebCallback.onPageStarted(webView, str, z, webView.getTag(R.id.webview_history_key) != Boolean.TRUE);
        }
        webView.setTag(R.id.webview_history_key, true);
    }

    @Override
    public void onScaleChanged(WebView webView, float f, float f2) {
        super.onScaleChanged(webView, f, f2);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The load is cancelled for every SSL error, with no path that proceeds.
        sslErrorHandler.cancel();
    }

    public void setCacheUrl(String str) {
        this.cacheUrl = str;
    }

    static void reportHistoryEvent(WebView webView, String str) {
        WebAppUtils.doNothing(webView, TAG, str);
    }
}
