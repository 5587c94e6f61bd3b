/*
 * Request metric that renders as a JSON log record: a success adds latency, a failure adds a
 * failure type taken from the stored error.
 */
package com.ss.android.framework.ads;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class HttpMetric extends LogEvent {
    public long elapsedMillis;
    public Throwable error;


    public HttpMetric(String endpoint, String host, boolean isSuccess) {
        super(endpoint, host, isSuccess);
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
            if (success) {
                // Milliseconds become seconds, e.g. 1500 gives 1.5.
                json.put("HTTP Latency", elapsedMillis / 1000.0);
            } else {
                // HttpResponseException means the server answered with an error status; any other
                // error counts as a network failure with its message, and a null error adds no
                // failure fields.
                if (error instanceof HttpResponseException) {
                    json.put("HTTP Failure Type", "HTTP");
                    json.put("HTTP Status", ((HttpResponseException) error).getStatusCode());
                } else if (error != null) {
                    json.put("HTTP Failure Type", "Network");
                    json.put("Network Failure Type", error.getMessage());
                }
            }
        } catch (Exception e) {
            // Any failure while building drops the whole record, so callers get null.
            json = null;
        }
        return json;
    }

}
