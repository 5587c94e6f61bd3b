/*
 * Forwards chrome events of a detail WebView to a DetailWebCallback held only weakly, so this
 * client does not keep the callback's host alive. Each handler reads the reference again and does
 * nothing once it has been cleared, and console messages go to the callback's hybrid bridge as
 * possible local URLs.
 */
package com.ss.android.application.app.browser;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ss.android.application.article.detail.gallery.DetailWebCallback;
import com.ss.android.framework.hybird.BaseJsBridge;
import com.ss.android.framework.hybird.FileChooserClient;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;

public class DetailChromeClient extends FileChooserClient {

    final WeakReference<DetailWebCallback> callbackRef;

    public DetailChromeClient(DetailWebCallback detailWebCallback) {
        // The file chooser superclass is built from the callback's host activity, read once here.
        super(detailWebCallback.getHostActivity());
        this.callbackRef = new WeakReference<>(detailWebCallback);
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        DetailWebCallback detailWebCallback = this.callbackRef.get();
        if (detailWebCallback != null) {
            detailWebCallback.onProgressChanged(webView, i);
        }
    }

    @Override
    public void onConsoleMessage(String str, int i, String str2) {
        if (Logger.isDebug()) {
            Logger.d("DetailActivity", str + " -- line " + i);
        }
        // Exceptions from the bridge are swallowed so a failing dispatch does not leave this
        // callback.
        try {
            DetailWebCallback detailWebCallback = this.callbackRef.get();
            BaseJsBridge hybridBridge = detailWebCallback != null ? detailWebCallback.getHybridBridge() : null;
            if (hybridBridge != null) {
                hybridBridge.dispatchLocalUrl(str);
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        DetailWebCallback detailWebCallback = this.callbackRef.get();
        if (detailWebCallback != null) {
            detailWebCallback.onShowCustomView(view, customViewCallback);
        }
    }

    @Override
    public void onHideCustomView() {
        // Hiding the full-screen view is handled by the callback's release method.
        DetailWebCallback detailWebCallback = this.callbackRef.get();
        if (detailWebCallback != null) {
            detailWebCallback.release();
        }
    }
}
