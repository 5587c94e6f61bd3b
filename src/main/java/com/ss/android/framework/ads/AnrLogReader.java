/*
 * Reads an ANR log file on a background task, catching any Throwable so a read failure is only
 * logged as a warning.
 */
package com.ss.android.framework.ads;

import com.ss.android.network.api.ApiResponse;
import com.ss.android.utils.kit.Logger;

class AnrLogReader extends ApiResponse {
	final AppContext appContext;
	final String logPath;

	AnrLogReader(AppContext appContext, String taskName, boolean highPriority,
                 String logPath) {
		super(taskName, highPriority);
		this.appContext = appContext;
		this.logPath = logPath;
	}

	@Override
	public void run() {
		try {
			appContext.readAnrLog(this.logPath);
		} catch (Throwable e) {
			Logger.warn("AppLog", "try read ANR log exception: " + e);
		}

	}
}
