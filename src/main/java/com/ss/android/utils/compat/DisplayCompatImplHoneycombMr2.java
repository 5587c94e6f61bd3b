/*
 * Strategy for Honeycomb MR2 and later: Display.getSize writes both dimensions straight into
 * outSize.
 */
package com.ss.android.utils.compat;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
class DisplayCompatImplHoneycombMr2 extends DisplayCompatImplBase
{

	@Override
	public void getSize(Display display, Point outSize)
	{
		display.getSize(outSize);
	}
}
