/*
 * Carries an analytics event name and its JSON params.
 */
package com.ss.android.framework.ads;

import org.json.JSONObject;

class LogPayload {
	public String name;
	public JSONObject params;

	LogPayload() {
		// no-op
	}
}
