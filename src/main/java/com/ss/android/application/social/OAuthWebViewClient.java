/*
 * Sends WebView navigation and error events to the owning WebOAuthActivity: its handleUrl decides
 * each URL load, and a load error schedules the progress indicator to hide.
 */
package com.ss.android.application.social;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class OAuthWebViewClient extends WebViewClient {
    final WebOAuthActivity activity;

    OAuthWebViewClient(WebOAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return activity.handleUrl(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        activity.scheduleProgressHide();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling makes the WebView abort the load on an SSL error instead of proceeding.
        handler.cancel();
    }
}
