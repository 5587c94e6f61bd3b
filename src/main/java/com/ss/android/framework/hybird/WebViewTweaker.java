/*
 * Static helpers for tearing down a WebView. tweakOnPause blanks the page of a finishing Activity
 * and, when snapshotMode is positive, overlays a bitmap of the window's current content.
 * releaseWebView detaches the clients, removes the view from its parent and destroys it.
 */
package com.ss.android.framework.hybird;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ss.android.utils.kit.Logger;


public class WebViewTweaker {
    /**
     * Process-wide switch that is -1 by default, so the snapshot overlay stays off until
     * setSnapshotMode gets a positive value.
     */
    private static int snapshotMode = -1;

    public static void setSnapshotMode(int mode) {
        snapshotMode = mode;
    }

    public static void tweakOnPause(Context activity, WebView web) {
        if (activity == null || web == null || !(activity instanceof Activity)) {
            return;
        }
        Activity act = (Activity) activity;
        // Acts only when the Activity is finishing, so an ordinary pause keeps the page loaded.
        if (act.isFinishing()) {
            try {
                web.loadUrl("about:blank");
                // Cover the window with a snapshot of its current content
                if (snapshotMode > 0) {
                    View view = web.getRootView();
                    if (view instanceof ViewGroup) {
                        ViewGroup rootView = (ViewGroup) view;
                        View rootChild = rootView.getChildAt(0);
                        rootChild.setDrawingCacheEnabled(true);
                        // The bitmap is copied before the drawing cache is disabled, since
                        // disabling it may release the cached bitmap.
                        Bitmap cache = Bitmap.createBitmap(rootChild.getDrawingCache());
                        rootChild.setDrawingCacheEnabled(false);
                        ImageView imageView = new ImageView(act);
                        imageView.setImageBitmap(cache);
                        imageView.setVisibility(View.VISIBLE);
                        rootView.addView(imageView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }
            } catch (Exception e) {
            }
            if (Logger.isDebug()) {
                Logger.d("WebViewTweaker", "tweak webview pause when finishing");
            }
        }

    }

    public static void releaseWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        // The clients are cleared first so they receive no callbacks during teardown.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        ViewParent view = webView.getParent();
        // destroy runs only when the view had a ViewGroup parent; a detached WebView is left
        // undestroyed.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            viewGroup.removeView(webView);
            try {
                webView.destroy();
            } catch (Throwable throwable) {
            }
        }
    }
}
