/*
 * Strategy for KitKat and later that forwards each query to the matching Debug.MemoryInfo getter.
 * Unlike in the base strategy, memoryInfo must be non-null here.
 */
package com.ss.android.utils.compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Debug;

@TargetApi(Build.VERSION_CODES.KITKAT)
class DebugMemoryInfoImplKitKat extends DebugMemoryInfoImplBase
{

	@Override
	public int getTotalPrivateClean(Debug.MemoryInfo memoryInfo)
	{
		// The value is in kilobytes, as Debug.MemoryInfo reports it.
		return memoryInfo.getTotalPrivateClean();
	}

	@Override
	public int getTotalSharedClean(Debug.MemoryInfo memoryInfo)
	{
		return memoryInfo.getTotalSharedClean();
	}

	@Override
	public int getTotalSwappablePss(Debug.MemoryInfo memoryInfo)
	{
		return memoryInfo.getTotalSwappablePss();
	}
}
