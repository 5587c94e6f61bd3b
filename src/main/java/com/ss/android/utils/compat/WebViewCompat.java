/*
 * Loads URLs into a WebView and switches WebView debugging. At class load it picks a KitKat
 * strategy that can evaluate javascript: URLs, or a base strategy that only uses loadUrl.
 */
package com.ss.android.utils.compat;

import android.os.Build;
import android.webkit.WebView;

public class WebViewCompat
{

    static WebViewCompatImplBase impl = null;

    static {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            impl = new WebViewCompatImplKitKat();
        } else {
            impl = new WebViewCompatImplBase();
        }
    }

    public static void setWebContentsDebuggingEnabled(boolean enable)
    {
        impl.setWebContentsDebuggingEnabled(enable);
    }

    public static void loadUrl(WebView webView, String url)
    {
        impl.loadUrl(webView, url);
    }
}
