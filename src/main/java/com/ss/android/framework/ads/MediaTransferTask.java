/*
 * Plain holder pairing source and target with a done flag, deadline.
 */
package com.ss.android.framework.ads;

class MediaTransferTask extends MediaTask {
	public MediaSource source;
	public MediaSource target;
	public boolean done;
	public long deadline;
}
