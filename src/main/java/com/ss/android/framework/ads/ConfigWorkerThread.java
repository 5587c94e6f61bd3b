/*
 * Runs one config update on its own thread, then clears configUpdating once updateConfig returns
 * so another update can start.
 */
package com.ss.android.framework.ads;

class ConfigWorkerThread extends Thread {
	final AppContext appContext;
	final String source;
	final boolean force;

	ConfigWorkerThread(AppContext appContext, String source, boolean force) {
		this.appContext = appContext;
		this.source = source;
		this.force = force;
	}

	@Override
	public void run() {
		appContext.updateConfig(source, force);
		appContext.configUpdating = false;
	}
}
