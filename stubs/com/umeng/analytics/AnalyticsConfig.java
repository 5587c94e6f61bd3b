// Stand-in for UMeng's com.umeng.analytics.AnalyticsConfig: nothing is sent, so the settings have
// no effect.
package com.umeng.analytics;

public class AnalyticsConfig {
    public static void enableEncrypt(boolean enable) {
    }

    public static void setChannel(String channel) {
    }
}
