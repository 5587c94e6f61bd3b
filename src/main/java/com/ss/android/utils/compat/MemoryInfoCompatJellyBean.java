/*
 * API 16 and later reader that returns ActivityManager.MemoryInfo.totalMem, the device's total
 * memory in bytes.
 */
package com.ss.android.utils.compat;

import android.annotation.TargetApi;
import android.app.ActivityManager;

@TargetApi(16)
class MemoryInfoCompatJellyBean extends MemoryInfoCompatImplBase
{

	@Override
	public long getTotalMemory(ActivityManager.MemoryInfo info)
	{
		return info.totalMem;
	}
}
