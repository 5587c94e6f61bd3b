/*
 * Base for sampled request events; the constructor splits the url into host and path, and
 * subclasses decide success and the JSON sent.
 */
package com.ss.android.framework.ads;

import android.net.Uri;

import org.json.JSONObject;

public abstract class LogEvent {

	public String endpoint;
	public String url;
	public String host;
	public String path;
	public boolean success;

	public LogEvent(String endpoint, String url, boolean success) {
		this.endpoint = endpoint;
		this.url = url;
		// The url is parsed once here, so host and path do not follow later changes to the url
		// field.
		Uri uri = Uri.parse(url);
		host = uri.getHost();
		path = uri.getPath();
		this.success = success;
	}

	public abstract boolean isSuccess();

	public abstract JSONObject toJson();
}
