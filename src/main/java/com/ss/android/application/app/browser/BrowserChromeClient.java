/*
 * Relays WebView chrome events for a BrowserFragment into that fragment's fields and its host
 * activity. Progress goes to the fragment, console messages go to its JS bridge, and a page title
 * may fill an empty BrowserActivity title. Full-screen custom views are placed in the fragment's
 * fullscreen frame while the toolbar is hidden, and the customView and customViewCallback fields
 * record which view is showing.
 */
package com.ss.android.application.app.browser;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ss.android.application.app.mainpage.ArticleMainActivity;
import com.ss.android.framework.hybird.BaseJsBridge;
import com.ss.android.framework.hybird.FileChooserClient;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

class BrowserChromeClient extends FileChooserClient {

    final BrowserFragment fragment;

    BrowserChromeClient(BrowserFragment browserFragment) {
        super(browserFragment);
        this.fragment = browserFragment;
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        this.fragment.onProgressChanged(i);
        // WebView reports progress from 0 to 100, so reaching 100 means the load is done and the
        // progress indicator can be hidden.
        if (i >= 100) {
            this.fragment.postHideProgress();
        }
    }

    @Override
    public void onCloseWindow(WebView webView) {
        // The main activity stays open when a page closes its window; any other host activity is
        // finished.
        if (!(this.fragment.getActivity() instanceof ArticleMainActivity)) {
            this.fragment.getActivity().finish();
        }
        super.onCloseWindow(webView);
    }

    @Override
    public void onReceivedTitle(WebView webView, String str) {
        super.onReceivedTitle(webView, str);
        FragmentActivity activity = this.fragment.getActivity();
        if (this.fragment.useWebviewTitle && this.fragment.getActivity() != null && !StringUtils.isEmpty(str) && (activity instanceof BrowserActivity)) {
            BrowserActivity browserActivity = (BrowserActivity) activity;
            // A title already set on the activity wins over the page title, so only an empty title
            // is filled.
            if (browserActivity.isTitleEmpty()) {
                browserActivity.setTitle(str);
            }
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        if (!((BrowserFragment) this.fragment).enabled) {
            return;
        }
        // Only one custom view is shown at a time: a second request is refused at once by telling
        // its callback the view is hidden.
        if (this.fragment.customView != null) {
            customViewCallback.onCustomViewHidden();
            return;
        }
        if (this.fragment.getActivity() != null && (this.fragment.getActivity() instanceof BrowserActivity)) {
            ((BrowserActivity) this.fragment.getActivity()).hideToolbar();
        }
        // The callback is kept so onHideCustomView can later report the hide back to WebView.
        this.fragment.customViewCallback = customViewCallback;
        this.fragment.fullscreenFrame.addView(view);
        this.fragment.customView = view;
        this.fragment.fullscreenFrame.setVisibility(View.VISIBLE);
        this.fragment.fullscreenFrame.requestFocus();
    }

    @Override
    public void onHideCustomView() {
        // With no view shown there is nothing to remove, but a stale callback is dropped.
        if (this.fragment.customView == null) {
            this.fragment.customViewCallback = null;
            return;
        }
        if (this.fragment.getActivity() != null && (this.fragment.getActivity() instanceof BrowserActivity)) {
            ((BrowserActivity) this.fragment.getActivity()).showToolbar();
        }
        this.fragment.fullscreenFrame.setVisibility(View.GONE);
        this.fragment.fullscreenFrame.removeView(this.fragment.customView);
        this.fragment.customView = null;
        this.fragment.customViewCallback.onCustomViewHidden();
    }

    @Override
    public void onConsoleMessage(String str, int i, String str2) {
        if (Logger.isDebug()) {
            Logger.d("BrowserFragment", str + " -- line " + i);
        }
        // Console text is passed to the JS bridge as a possible local URL, and any exception is
        // swallowed so it does not leave this callback.
        try {
            BaseJsBridge baseJsBridge = this.fragment.jsBridge;
            if (baseJsBridge != null) {
                baseJsBridge.dispatchLocalUrl(str);
            }
        } catch (Exception unused) {
        }
    }
}
