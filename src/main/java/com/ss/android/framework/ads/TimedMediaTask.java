/*
 * Media task carrying a single long timestamp and no behaviour.
 */
package com.ss.android.framework.ads;

class TimedMediaTask extends MediaTask {
	public long timestamp;
}
