/*
 * Contract a host supplies to a detail web view. The host exposes its JS bridge and activity and
 * builds network requests for URLs. It also receives page events (start, progress, title, errors,
 * custom views) and decides whether the web view should override a URL.
 */
package com.ss.android.application.article.detail.gallery;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ss.android.framework.hybird.BaseJsBridge;
import com.ss.android.network.NetworkResponse;

public interface DetailWebCallback {
   BaseJsBridge getHybridBridge();

   Activity getHostActivity();

   void release();

   NetworkResponse createWebRequest(String url);

   void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

   void onProgressChanged(WebView webView, int progress);

   void onReceivedError(WebView webView, int errorCode, String description, String failingUrl, int index);

   void onPageStarted(WebView webView, String url, boolean first, boolean second);

   boolean shouldOverrideUrl(WebView webView, String url, int index);

   void onPageLoadProgress(WebView webView, String url, int index);

   void onReceivedTitle(WebView webView, String title, int index);
}
