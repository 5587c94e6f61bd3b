// Stand-in for the analytics client com.analytics.client.AnalyticsClient (an Amplitude-style
// event client): keeps the ids and properties it is given; events are dropped, nothing is sent.
package com.analytics.client;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

public class AnalyticsClient {
    private volatile String deviceId;
    private volatile String userId;
    private volatile JSONObject commonProperties;

    public AnalyticsClient initialize(Context context, String apiKey) {
        return this;
    }

    public AnalyticsClient attach(Application application) {
        return this;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setCommonProperties(JSONObject properties) {
        commonProperties = properties;
    }

    public void logEvent(String eventType, JSONObject eventProperties) {
    }

    public void flushEvents() {
    }
}
