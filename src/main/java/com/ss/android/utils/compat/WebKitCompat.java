/*
 * Gives access to a few WebView-related calls whose availability depends on the SDK. From API 17
 * it uses WebKitCompatImplApi17; otherwise it uses WebKitCompatImplBase, which returns defaults or
 * does nothing where the platform call is missing.
 */
package com.ss.android.utils.compat;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebKitCompat
{

    static WebKitCompatImplBase impl;

    static {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 17) {
            impl = new WebKitCompatImplApi17();
        } else {
            impl = new WebKitCompatImplBase();
        }
    }

    /**
     * Both strategies read the location time the same way, so location must be non-null.
     */
    public static long getTime(Location location)
    {
        return impl.getTime(location);
    }

    public static void setMediaPlaybackRequiresUserGesture(WebSettings webSettings, boolean require)
    {
        impl.setMediaPlaybackRequiresUserGesture(webSettings, require);
    }

    public static float getScale(WebView webView)
    {
        return impl.getScale(webView);
    }
    
    public static String getDefaultUserAgent(Context context)
    {
        return impl.getDefaultUserAgent(context);
    }
}
