/*
 * Reads the clean and swappable memory totals from a Debug.MemoryInfo. On KitKat and later it uses
 * the platform getters, and on older releases it returns -1 from the base strategy.
 */
package com.ss.android.utils.compat;

import android.os.Build;
import android.os.Debug;

public class DebugMemoryInfoCompat
{

	/**
	 * Chosen once at class load. Callers should read -1 as a value that is not available.
	 */
	static DebugMemoryInfoImplBase impl;

	static
	{
		int sdkVersion = Build.VERSION.SDK_INT;

		if (sdkVersion >= Build.VERSION_CODES.KITKAT)
		{
			impl = new DebugMemoryInfoImplKitKat();
		} else
		{
			impl = new DebugMemoryInfoImplBase();
		}
	}

	public static int getTotalPrivateClean(Debug.MemoryInfo memoryInfo)
	{
		return impl.getTotalPrivateClean(memoryInfo);
	}

	public static int getTotalSharedClean(Debug.MemoryInfo memoryInfo)
	{
		return impl.getTotalSharedClean(memoryInfo);
	}

	public static int getTotalSwappablePss(Debug.MemoryInfo memoryInfo)
	{
		return impl.getTotalSwappablePss(memoryInfo);
	}
}
