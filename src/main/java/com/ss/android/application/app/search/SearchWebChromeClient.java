/*
 * Mirrors page load progress in the activity's progress bar. The bar is hidden when a load reaches
 * 100 and otherwise shown with the current value.
 */
package com.ss.android.application.app.search;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ss.android.uilib.utils.ViewUtils;

class SearchWebChromeClient extends WebChromeClient {
    final SearchActivity activity;

    SearchWebChromeClient(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        // Any value below 100 shows the bar again, so each new load makes it visible.
        if (progress == 100) {
            ViewUtils.setVisibility(activity.progressBar, View.GONE);
        } else {
            ViewUtils.setVisibility(activity.progressBar, View.VISIBLE);
            activity.progressBar.setProgress(progress);
        }
    }
}
