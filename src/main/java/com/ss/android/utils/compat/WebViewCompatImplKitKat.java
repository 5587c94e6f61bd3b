/*
 * Strategy for KitKat and later, built on WebView.setWebContentsDebuggingEnabled and
 * evaluateJavascript.
 */
package com.ss.android.utils.compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebView;

@TargetApi(Build.VERSION_CODES.KITKAT)
class WebViewCompatImplKitKat extends WebViewCompatImplBase
{

    @Override
    public void setWebContentsDebuggingEnabled(boolean enable)
    {
        try {
            // A process-wide switch that affects every WebView in the app.
            WebView.setWebContentsDebuggingEnabled(enable);
        } catch (Exception e) {
        }
    }

    @Override
    public void loadUrl(WebView webView, String url)
    {
        if (webView != null) {
            // Stays false unless evaluateJavascript returns normally. A null URL, a URL without
            // the script prefix, or a thrown error all reach the loadUrl fallback below.
            boolean handled = false;
            if (url != null) {
                if (url.startsWith("javascript:")) {
                    try {
                        // Passes the whole string, prefix included, with no callback for the
                        // result.
                        webView.evaluateJavascript(url, null);
                        handled = true;
                    } catch (Throwable t) {
                        if (t instanceof IllegalStateException) {
                        }
                    }
                }
            }
            // fall back to loadUrl when the script was not evaluated
            if (!handled){
                try {
                    webView.loadUrl(url);
                } catch (Throwable e) {
                }   
            }
        }
    }
    
    
}
