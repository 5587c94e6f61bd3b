/*
 * Fetches an id from the AppsFlyer library on a pool thread and stores the result of the returned
 * client's a() in AppContext.appsFlyerId; a null client or any exception leaves it unchanged.
 */
package com.ss.android.framework.ads;

import android.content.Context;

import com.ss.android.network.thread.ThreadPoolRunner;
import com.ss.android.utils.kit.Logger;

final class AppsFlyerIdFetcher extends ThreadPoolRunner {

	final Context context;

	AppsFlyerIdFetcher(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {
			com.appsflyer.d_2 client = com.appsflyer.c_2.a(
					context.getApplicationContext());
			if (client != null) {
				AppContext.appsFlyerId = client.a();
			}
		} catch (Exception e) {
			Logger.debug("AppLog", e.toString());
		}

	}
}
