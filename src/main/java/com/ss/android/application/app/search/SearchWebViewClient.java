/*
 * Decides where navigations in the results page go and reports page start, finish and errors to
 * the activity's webMonitor. Plain web links and URLs with an about, http or https scheme load in
 * the web view. Bridge URIs on two app schemes go to the activity's jsBridge. Other schemes are
 * first offered to AppData.handleUrl; any it declines are opened through AppSchemaBaseActivity
 * with source_param "Search".
 */
package com.ss.android.application.app.search;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.android.application.app.schema.AppSchemaBaseActivity;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

class SearchWebViewClient extends WebViewClient {

    final SearchActivity activity;

    SearchWebViewClient(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true cancels the load, so empty URLs and navigations after the activity is
        // destroyed are dropped.
        if (StringUtils.isEmpty(url) || activity.isActivityDestroyed()) {
            return true;
        }

        // The method's answer: true means this code took the URL and the web view must not load
        // it; false lets the web view load it.
        boolean ret = false;
        if (Logger.isDebugEnabled()) {
            Logger.debug(SearchActivity.TAG , "shouldOverrideUrlLoading " + url);
        }
        activity.webMonitor.onShouldOverrideUrlLoading(view, url, 3);

        if (!AppUtils.isHttpUrl(url)) {
            // Marks that a branch has settled the URL's route, not that it was consumed; the
            // branches that leave loading to the web view set it while ret stays false.
            boolean hasIntercept = false;
            try {
                Uri uri = Uri.parse(url);

                String scheme = uri.getScheme().toLowerCase();

                if (TextUtils.isEmpty(scheme) || "about".equals(scheme)) {
                    // let the web view load it
                    hasIntercept = true;
                } else if ((("bytedance".equals(scheme)) || ("sslocal".equals(scheme)))
                        && activity.jsBridge != null && activity.jsBridge.isBridgeUri(uri)) {
                    hasIntercept = true;
                    ret = true;
                    try {
                        activity.jsBridge.handleUri(uri);
                    } catch (Exception e) {
                        Logger.error(SearchActivity.TAG, "TTAndroidObj handleUri exception: " + e);
                    }
                } else if (("http".equals(scheme)) || ("https".equals(scheme))) {
                    // let the web view load it
                    hasIntercept = true;
                }

                if (!hasIntercept) {
                    // Schemes no branch claimed are offered to AppData, and its result decides
                    // whether the fallback below runs.
                    hasIntercept = activity.appManager.handleUrl(url);
                    ret = hasIntercept;
                }

                if (!hasIntercept) {
                    // Two local schemes are normalized before opening. An opening failure is only
                    // logged, and the URL still counts as handled.
                    if (("sslocal".equals(scheme)) || ("localsdk".equals(scheme))) {
                        url = AppSchemaBaseActivity.normalizeScheme(url);
                    }

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("source_param", "Search");
                        AppSchemaBaseActivity.openUrl(activity, url, null, bundle);
                    } catch (Exception e) {
                        Logger.error("TAG", "action view " + url + " exception: " + e);
                    }
                    ret = true;
                }
            } catch (Exception e) {
                // Errors are logged and ret keeps whatever value was set before the failure, false
                // if none.
                Logger.error("TAG", "view url " + url + " exception: " + e);
            }
        }

        return ret;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.webMonitor.onPageStart(view, url, 3);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.webMonitor.onPageFinish(view, url, 3);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        activity.webMonitor.reportError(view, errorCode, description, failingUrl, 3);
    }
}
