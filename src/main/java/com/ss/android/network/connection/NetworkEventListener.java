package com.ss.android.network.connection;

import android.content.Context;

public interface NetworkEventListener {
	/**
	 * One call per request event, carrying its URL, method, duration and any throwable.
	 */
	public void onEvent(Context context, String url, boolean isApi, String method, long duration, Throwable throwable, String reqId);
}
