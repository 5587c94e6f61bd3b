/*
 * Direct calls to WebView and WebSettings methods available from Honeycomb. WebViewStateCompat
 * reaches them only after an SDK_INT check for Honeycomb, and their arguments must be non-null.
 */
package com.ss.android.utils.compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class WebViewStateCompatHoneycomb
{

	public static void setDisplayZoomControls(WebSettings webSettings, boolean enable)
	{
		webSettings.setDisplayZoomControls(enable);
	}

	public static void onPause(WebView webView)
	{
		webView.onPause();
	}

	public static void onResume(WebView webView)
	{
		webView.onResume();
	}
}
