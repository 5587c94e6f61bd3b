/*
 * Describes one HTTP API call for sampling, where success needs both a successful transport and a
 * response body that ApiResponse judges successful.
 */
package com.ss.android.framework.ads;

import com.ss.android.network.api.ApiResponse;
import com.ss.android.utils.kit.string.StringUtils;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class HttpLogEvent extends LogEvent {

	public Throwable error;
	public String responseBody;
	public long latency;

	public HttpLogEvent(String endpoint, String url, boolean success) {
		super(endpoint, url, success);
	}

	@Override
	public boolean isSuccess() {
		boolean localSuccess = false;

		try {
			// An empty or unparsable body counts as failed.
			if (!StringUtils.isEmpty(responseBody)) {
				localSuccess = ApiResponse.isApiSuccess(new JSONObject(responseBody));
			}
		} catch (Exception ignored) {
			// no-op
		}

		return success && localSuccess;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = null;

		try {
			json = new JSONObject();
			json.put("HTTP Endpoint", endpoint);
			json.put("HTTP Host", host);
			json.put("HTTP Path", path);

			boolean localSuccess = false;

			try {
				if (!StringUtils.isEmpty(responseBody)) {
					localSuccess = ApiResponse.isApiSuccess(new JSONObject(responseBody));
				}
			} catch (Exception ignored) {
				// no-op
			}

			// Only one outcome is written: latency in seconds (1500 ms becomes 1.5), a
			// response-data failure, the HTTP status code, or a network error message. A failed
			// call with no error gets no failure type.
			if (success && localSuccess) {
				json.put("HTTP Latency", (double) latency / 1000.0D);
			} else if (success && !localSuccess) {
				json.put("HTTP Failure Type", "Response Data");
			} else if (error instanceof HttpResponseException) {
				json.put("HTTP Failure Type", "HTTP");
				json.put("HTTP Status", ((HttpResponseException) error).getStatusCode());
			} else if (error != null) {
				json.put("HTTP Failure Type", "Network");
				json.put("Network Failure Type", error.getMessage());
			}
		} catch (Exception e) {
			// Any JSON error yields null, which ApiLogSampler drops.
			json = null;
		}

		return json;
	}
}
