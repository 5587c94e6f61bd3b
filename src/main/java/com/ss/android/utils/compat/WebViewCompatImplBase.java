/*
 * Strategy before KitKat: debugging cannot be switched, and loadUrl runs only for a non-null view,
 * with failures swallowed.
 */
package com.ss.android.utils.compat;

import android.webkit.WebView;

class WebViewCompatImplBase
{

    public void setWebContentsDebuggingEnabled(boolean enable)
    {

    }

    public void loadUrl(WebView webView, String url)
    {
        if (webView != null){
            try {
                webView.loadUrl(url);
            } catch (Throwable e) {
            }
        }
    }
}
