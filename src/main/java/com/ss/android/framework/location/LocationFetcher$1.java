/*
 * Runnable that has the fetcher process a location with no fix object, passing its refresh flag,
 * then decrements the fetcher's pending task counter.
 */
package com.ss.android.framework.location;

class LocationFetcher$1 implements Runnable {
	final LocationFetcher fetcher;
	final boolean forceRefresh;

	LocationFetcher$1(LocationFetcher fetcher, boolean forceRefresh) {
		this.fetcher = fetcher;
		this.forceRefresh = forceRefresh;
	}

	@Override
	public void run() {
		fetcher.processLocation(null, forceRefresh);
		fetcher.pendingTasks.decrementAndGet();
	}
}
