/*
 * Routes page navigation for a BrowserFragment: web links stay in the WebView, JS bridge URIs go
 * to the fragment's bridge, and other schemes go first to the fragment's app data and then to the
 * app's scheme handler. Resource loads are also offered to the bridge, load errors hide the
 * progress indicator, and each history update sets the fragment's pending flag and logs an event.
 */
package com.ss.android.application.app.browser;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.android.application.app.schema.AppSchemaBaseActivity;
import com.ss.android.framework.hybird.BaseJsBridge;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;

class BrowserWebViewClient extends WebViewClient {

    final BrowserFragment fragment;

    BrowserWebViewClient(BrowserFragment browserFragment) {
        this.fragment = browserFragment;
    }

    @Override
    public void onLoadResource(WebView webView, String str) {
        if (Logger.isDebug() && !AppUtils.isHttpUrl(str)) {
            Logger.d("BrowserFragment", "onLoadResource " + str);
        }
        BaseJsBridge baseJsBridge = this.fragment.jsBridge;
        if (baseJsBridge == null) {
            return;
        }
        try {
            // Every loaded resource URL is offered to the bridge; its exceptions are ignored so
            // resource loading continues.
            baseJsBridge.handleInternalUrl(str);
        } catch (Exception unused) {
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        if (Logger.isDebug()) {
            Logger.d("BrowserFragment", "shouldOverrideUrlLoading " + str);
        }
        // Returning false lets the WebView load the URL itself.
        if (AppUtils.isHttpUrl(str)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(str);
            // A URL with no scheme makes getScheme return null, so toLowerCase throws and the
            // outer catch returns false, leaving the load to the WebView.
            String lowerCase = uri.getScheme().toLowerCase();
            if (TextUtils.isEmpty(lowerCase) || "about".equals(lowerCase)) {
                return false;
            }
            // Bridge URIs are checked before the http test so the bridge sees them whatever their
            // scheme; they are consumed even when handling throws.
            if (this.fragment.jsBridge != null && this.fragment.jsBridge.isBridgeUri(uri)) {
                try {
                    this.fragment.jsBridge.handleUri(uri);
                    return true;
                } catch (Exception e) {
                    Logger.w("BrowserFragment", "TTAndroidObj handleUri exception: " + e);
                    return true;
                }
            }
            if ("http".equals(lowerCase) || "https".equals(lowerCase)) {
                return false;
            }
            // Schemes the fragment's app data accepts are consumed there before the generic scheme
            // handler is tried.
            if (((BrowserFragment) this.fragment).appData.handleUrl(str)) {
                return true;
            }
            // Any remaining scheme is opened from the fragment's activity, with sslocal and
            // localsdk links normalized first; the load counts as handled even when opening fails.
            if ("sslocal".equals(lowerCase) || "localsdk".equals(lowerCase)) {
                str = AppSchemaBaseActivity.normalizeScheme(str);
            }
            try {
                AppSchemaBaseActivity.openUrl(this.fragment.getActivity(), str);
                return true;
            } catch (Exception e2) {
                Logger.w("TAG", "action view " + str + " exception: " + e2);
                return true;
            }
        } catch (Exception e3) {
            Logger.w("TAG", "view url " + str + " exception: " + e3);
            return false;
        }
    }

    @Override
    public void onReceivedError(WebView webView, int i, String str, String str2) {
        this.fragment.postHideProgress();
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String str, boolean z) {
        if (Logger.isDebug()) {
            Logger.v("BrowserFragment", "doUpdateVisitedHistory " + webView.getUrl() + " " + str + " " + z);
        }
        super.doUpdateVisitedHistory(webView, str, z);
        // The fragment is marked after every history change, reloads included.
        this.fragment.pendingFlag = true;
        BrowserFragment.logEvent(webView, "updateHistory");
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        if (Logger.isDebug()) {
            Logger.v("BrowserFragment", "onPageFinished " + str);
        }
        super.onPageFinished(webView, str);
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        if (Logger.isDebug()) {
            Logger.v("BrowserFragment", "onPageStarted " + str);
        }
    }
}
