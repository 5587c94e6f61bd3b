/*
 * Fills a Point with a display's width and height. From Honeycomb MR2 on it uses Display.getSize,
 * and before that the older getWidth and getHeight.
 */
package com.ss.android.utils.compat;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class DisplayCompat
{

	static DisplayCompatImplBase impl;

	static
	{
		int sdkVersion = Build.VERSION.SDK_INT;

		if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			impl = new DisplayCompatImplHoneycombMr2();
		} else
		{
			impl = new DisplayCompatImplBase();
		}
	}

	public static void getSize(Display d, Point outSize)
	{
		impl.getSize(d, outSize);
	}

	public static void getSizeFromContext(Context context, Point outSize)
	{
		// Looks up the default display through the window service, so context must be non-null.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		getSize(wm.getDefaultDisplay(), outSize);
	}
}
