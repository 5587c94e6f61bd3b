/*
 * Holds one queued action with its type, name, payload and timestamp.
 */
package com.ss.android.framework.ads;

class ActionRecord {
	public Object payload;
	public long timestamp;

	public final UpdateManager type;
	public String name;

	public ActionRecord(UpdateManager type) {
		this.type = type;
	}
}
