/*
 * Carries the fields of one update offer plus the last notice time; the defaults match what
 * UpdateChecker reads when preferences are empty.
 */
package com.ss.android.framework.upgrade;

public class UpdateInfo {
	final UpdateChecker owner;
	public String versionId;
	public String url;
	public String title;
	public String message;
	public boolean forceUpdate;
	public String cancelTitle;
	public String confirmTitle;
	long lastNotifyTime;

	public UpdateInfo(UpdateChecker owner) {
		this.owner = owner;
		versionId = "0";
		url = title = message = "";
		forceUpdate = false;
		cancelTitle = confirmTitle = "";
		lastNotifyTime = 0;
	}

	/**
	 * Copies every field except owner, so a listener's copy is not changed by later fetches.
	 */
	public void copyFrom(UpdateInfo info) {
		versionId = info.versionId;
		url = info.url;
		title = info.title;
		message = info.message;
		forceUpdate = info.forceUpdate;
		cancelTitle = info.cancelTitle;
		confirmTitle = info.confirmTitle;
		lastNotifyTime = info.lastNotifyTime;
	}
}
