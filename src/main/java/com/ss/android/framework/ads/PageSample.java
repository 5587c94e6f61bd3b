/*
 * Mutable record of a named sample's timing, retries, count and size.
 */
package com.ss.android.framework.ads;

class PageSample {
	public String name;
	public long startTime;
	public long duration;
	public int retryCount = 0;
	public int count;
	public long size;
}
