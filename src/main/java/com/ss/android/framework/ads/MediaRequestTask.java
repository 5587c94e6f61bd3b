/*
 * Holds a request source, its loader and a thread-visible cancel flag.
 */
package com.ss.android.framework.ads;

class MediaRequestTask extends MediaTask {
	public MediaSource request;
	public MediaLoader loader;
	public volatile boolean cancelled = false;
}
