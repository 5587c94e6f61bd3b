/*
 * Callbacks for a user-started update check: found, none, or request error.
 */
package com.ss.android.framework.upgrade;

public interface ManualUpdateListener {
	void onUpdateFound(UpdateInfo info);

	void onNoUpdate();

	void onError();
}
