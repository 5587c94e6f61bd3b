/*
 * Describes one web page load for sampling, where success is the transport flag alone and toJson
 * records latency, cancellation or a WAP error.
 */
package com.ss.android.framework.ads;

import com.ss.android.framework.hybird.WapStatException;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

public class WapLogEvent extends LogEvent {

	public boolean cancelled = false;
	public String contentType;
	public Throwable error;
	public long itemId;
	public long latency;

	public WapLogEvent(String endpoint, String url, boolean success) {
		super(endpoint, url, success);
	}

	@Override
	public boolean isSuccess() {
		return success;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = null;

		try {
			json = new JSONObject();
			json.put("HTTP Endpoint", endpoint);
			json.put("HTTP Host", host);
			json.put("HTTP Path", path);

			// Content type is written only when present.
			if (!StringUtils.isEmpty(contentType)) {
				json.put("HTTP Content Type", contentType);
			}

			// Checked in order: a successful load ignores cancelled and error, and a failed load
			// whose error is not a WapStatException gets no failure type.
			if (success) {
				json.put("HTTP Latency", (double) latency / 1000.0D);
			} else if (cancelled) {
				json.put("HTTP Failure Type", "Cancelled");
			} else if (error instanceof WapStatException) {
				json.put("HTTP Failure Type", "WAP");
				json.put("Network Failure Type", error.getMessage());
				json.put("Item ID", String.valueOf(itemId));
			}
		} catch (Exception e) {
			json = null;
		}

		return json;
	}
}
