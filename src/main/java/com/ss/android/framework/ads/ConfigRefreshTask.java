/*
 * Pushes freshly computed common info to the registered listener, such as the one AnalyticsManager
 * installs, and does nothing if none is set.
 */
package com.ss.android.framework.ads;

class ConfigRefreshTask implements Runnable {
	final AppContext appContext;

	ConfigRefreshTask(AppContext appContext) {
		this.appContext = appContext;
	}

	@Override
	public void run() {
		if (appContext.commonInfoListener != null) {
			appContext.commonInfoListener.onCommonInfoUpdated(AppContext.getCommonInfo(appContext.context));
		}

	}
}
