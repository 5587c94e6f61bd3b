/*
 * Lets an object render itself as a JSONObject.
 */
package com.ss.android.framework.ads;

import org.json.JSONObject;

public interface JsonProvider {
	JSONObject toJsonObject();
}
