/*
 * Strategy for API 17 and later that calls the platform methods directly and swallows their
 * failures.
 */
package com.ss.android.utils.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
class WebKitCompatImplApi17 extends WebKitCompatImplBase
{

    @Override
    public long getTime(Location location)
    {
        return location.getTime();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setMediaPlaybackRequiresUserGesture(WebSettings webSettings, boolean require)
    {
        try {
            // If the call throws, the setting is left as it was.
            webSettings.setMediaPlaybackRequiresUserGesture(require);
        } catch (Throwable e) {
        }
    }
    
    @Override
    public float getScale(WebView webView)
    {
        // Stays 1.0 for a null view or when getScale throws.
        float scale = 1.0f;
        if (webView != null) {
            try {
                scale = webView.getScale();
            } catch (Exception e) {
            }
        }
        return scale;
    }
    
    @Override
    public String getDefaultUserAgent(Context context)
    {
        try {
            // Reads the system's default user agent string; if the call throws, null is returned
            // instead.
            return WebSettings.getDefaultUserAgent(context);
        } catch (Throwable e) {
        }
        return null;
    }
}
