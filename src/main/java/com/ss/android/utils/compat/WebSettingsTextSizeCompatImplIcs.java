/*
 * Ice Cream Sandwich and later variant that maps the same levels to a text zoom percentage.
 */
package com.ss.android.utils.compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebView;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class WebSettingsTextSizeCompatImplIcs extends WebSettingsTextSizeCompatImpl
{

	@Override
	public void setTextSize2(WebView webView, int size)
	{
		// For example, level 3 gives 125 and level 1 gives 75. Unknown levels keep 100.
		int textZoom = 100;
		if (size == 4)
		{
			textZoom = 150;
		} else if (size == 3)
		{
			textZoom = 125;
		} else if (size == 1)
		{
			textZoom = 75;
		}
		webView.getSettings().setTextZoom(textZoom);
	}
}
