/*
 * Callbacks for the background update check: either an update was found, with its forced flag, or
 * there is none.
 */
package com.ss.android.framework.upgrade;

public interface AutoUpdateListener {
	void onUpdateFound(UpdateInfo info, boolean forceUpdate);

	void onNoUpdate();
}
