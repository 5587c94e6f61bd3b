/*
 * Pauses and resumes a WebView and sets whether zoom controls are shown, across SDK levels.
 * Honeycomb and later call the public methods through WebViewStateCompatHoneycomb. Older releases
 * look up onPause and onResume by reflection once and invoke them only if they were found.
 */
package com.ss.android.utils.compat;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class WebViewStateCompat
{

	static Method onPauseMethod;
	static Method onResumeMethod;
	/**
	 * Set before the lookup runs, so a failed lookup is never retried and both methods stay null.
	 */
	static boolean reflectionInitialized = false;

	public static void setDisplayZoomControls(WebSettings webSettings, boolean enable)
	{
		// Below Honeycomb this call does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			WebViewStateCompatHoneycomb.setDisplayZoomControls(webSettings, enable);
		}
	}

	public static void onPause(WebView webView)
	{
		if (webView == null)
		{
			// A null view is ignored on every SDK level.
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			WebViewStateCompatHoneycomb.onPause(webView);
		} else
		{
			initReflection();
			if (onPauseMethod != null)
			{
				try
				{
					// Any exception from invoking the method is swallowed.
					onPauseMethod.invoke(webView, (Object[]) null);
				} catch (Exception e)
				{
				}
			}
		}

	}

	public static void onResume(WebView webView)
	{
		if (webView == null)
		{
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			WebViewStateCompatHoneycomb.onResume(webView);
		} else
		{
			initReflection();
			if (onResumeMethod != null)
			{
				try
				{
					onResumeMethod.invoke(webView, (Object[]) null);
				} catch (Exception e)
				{
				}
			}
		}
	}

	private static void initReflection()
	{
		if (!reflectionInitialized)
		{
			// Flagged first, so later calls skip the lookup whether it succeeds or fails.
			reflectionInitialized = true;

			try
			{
				// If onPause is not found, the exception also skips the onResume lookup.
				onPauseMethod = WebView.class.getMethod("onPause", (Class<?>[]) null);
				onResumeMethod = WebView.class.getMethod("onResume", (Class<?>[]) null);
			} catch (Exception e)
			{
			}
		}
	}

}
