/*
 * Defaults for releases before API 17: the location time is read directly and the playback setting
 * is ignored. The scale comes from WebView.getScale with 1.0 as the fallback, and the user agent
 * is always null.
 */
package com.ss.android.utils.compat;

import android.content.Context;
import android.location.Location;
import android.webkit.WebSettings;
import android.webkit.WebView;

class WebKitCompatImplBase
{

    public long getTime(Location location)
    {
        return location.getTime();
    }
    
    public void setMediaPlaybackRequiresUserGesture(WebSettings webSettings, boolean require)
    {
    }
    
    public float getScale(WebView webView)
    {
        float scale = 1.0f;
        if (webView != null) {
            try {
                scale = webView.getScale();
            } catch (Exception e) {
            }
        }
        return scale;
    }
    
    public String getDefaultUserAgent(Context context)
    {
        return null;
    }
}
