/*
 * Fallback total-memory reader that always returns 0 without reading info.
 */
package com.ss.android.utils.compat;

import android.app.ActivityManager;

class MemoryInfoCompatImplBase
{

	public long getTotalMemory(ActivityManager.MemoryInfo info)
	{
		return 0;
	}
}
