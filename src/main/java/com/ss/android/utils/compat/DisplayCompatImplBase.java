/*
 * Strategy for releases before Honeycomb MR2 that copies the display's width and height into
 * outSize.
 */
package com.ss.android.utils.compat;

import android.graphics.Point;
import android.view.Display;

class DisplayCompatImplBase
{

	public void getSize(Display display, Point outSize)
	{
		outSize.x = display.getWidth();
		outSize.y = display.getHeight();
	}
}
