package com.ss.android.network.connection;

import android.content.Context;

public interface NetworkEventListener {
	/**
	 * One call per API request: its endpoint kind, transport success, URL, latency, any throwable
	 * and the response body.
	 */
	public void onEvent(Context context, String endpoint, boolean success, String url, long latency, Throwable error, String responseBody);
}
