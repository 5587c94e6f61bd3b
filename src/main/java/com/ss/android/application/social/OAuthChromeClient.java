/*
 * Forwards WebView page-load progress to the owning WebOAuthActivity, showing each value and
 * asking it to schedule hiding the progress indicator once loading reaches 100.
 */
package com.ss.android.application.social;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class OAuthChromeClient extends WebChromeClient {

    final WebOAuthActivity activity;

    OAuthChromeClient(WebOAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.showProgress(newProgress);
        if (newProgress >= 100) {
            activity.scheduleProgressHide();
        }
    }
}
