/*
 * Runnable that hands one given location to the fetcher's processing with refresh turned off, then
 * decrements the fetcher's pending task counter when done.
 */
package com.ss.android.framework.location;

import android.location.Location;

class LocationFetcher$2 implements Runnable {
	final LocationFetcher fetcher;
	final Location location;

	LocationFetcher$2(LocationFetcher fetcher, Location location) {
		this.fetcher = fetcher;
		this.location = location;
	}

	@Override
	public void run() {
		fetcher.processLocation(this.location, false);
		fetcher.pendingTasks.decrementAndGet();
	}
}
