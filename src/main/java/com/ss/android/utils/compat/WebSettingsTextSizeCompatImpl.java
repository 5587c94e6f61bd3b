/*
 * Maps a size level onto the WebSettings.TextSize enum for WebViews before Ice Cream Sandwich.
 */
package com.ss.android.utils.compat;

import android.webkit.WebSettings;
import android.webkit.WebView;

class WebSettingsTextSizeCompatImpl
{

    public void setTextSize2(WebView webView, int size)
    {
        // Level 1 maps to SMALLER, 3 to LARGER and 4 to LARGEST. Level 2, and any other value such
        // as 0 or 5, stays NORMAL.
        WebSettings.TextSize textSize = WebSettings.TextSize.NORMAL;
        if (size == 3)
        {
            textSize = WebSettings.TextSize.LARGER;
        } else if (size == 1)
        {
            textSize = WebSettings.TextSize.SMALLER;
        } else if (size == 4)
        {
            textSize = WebSettings.TextSize.LARGEST;
        }
        webView.getSettings().setTextSize(textSize);
    }
}
