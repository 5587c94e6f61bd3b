/*
 * Fallback for releases before KitKat: every getter returns -1 without reading its argument, so
 * null is accepted.
 */
package com.ss.android.utils.compat;

import android.os.Debug;

class DebugMemoryInfoImplBase
{

	public int getTotalPrivateClean(Debug.MemoryInfo memoryInfo)
	{
		return -1;
	}

	public int getTotalSharedClean(Debug.MemoryInfo memoryInfo)
	{
		return -1;
	}

	public int getTotalSwappablePss(Debug.MemoryInfo memoryInfo)
	{
		return -1;
	}
}
