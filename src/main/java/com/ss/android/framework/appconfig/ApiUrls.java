/*
 * Builds API URLs by putting a per-service subdomain in front of one shared domain suffix and
 * adding an http or https scheme. It also exposes a few fixed endpoint URLs built from those
 * hosts. Every host constant is computed once during class initialization. AppConfigManager uses
 * these host names as keys when it swaps hosts in outgoing requests.
 */
package com.ss.android.framework.appconfig;

/**
 * Provides the commonly used api urls
 */
public class ApiUrls {

    /**
     * Every derived host is concatenated from this value during class initialization, so it must
     * hold its final value by then. For example, iHost becomes "i.api-host.example".
     */
    public static String x = ".api-host.example";

    public static final String channelHost = "ichannel" + x;
    public static final String iHost = "i" + x;
    public static final String subHost = "isub" + x;
    public static final String logHost = "log" + x;
    public static final String monHost = "mon" + x;
    public static final String httpIHostUrl = "http://" + iHost;
    public static final String httpSubHostUrl = "http://" + subHost;
    public static final String httpChannelHostUrl = "http://" + channelHost;
    public static final String httpLogHostUrl = "http://" + logHost;
    public static final String httpMonHostUrl = "http://" + monHost;
    public static final String httpsIHostUrl = "https://" + iHost;

    protected static String buildIHostUrl(String path) {
        return httpIHostUrl + path;
    }

    protected static String buildHttpsIHostUrl(String path) {
        return httpsIHostUrl + path;
    }

    /**
     * Primary api host url, as subclasses build their endpoints.
     */
    protected static String buildUrl(String path) {
        return buildIHostUrl(path);
    }

    /**
     * Secondary (sub host) url, for user-bound endpoints.
     */
    protected static String buildSecondaryUrl(String path) {
        return buildSubHostUrl(path);
    }

    protected static String buildSubHostUrl(String path) {
        return httpSubHostUrl + path;
    }

    protected static String buildChannelHostUrl(String path) {
        return httpChannelHostUrl + path;
    }

    public static String buildLogHostUrl(String path) {
        return httpLogHostUrl + path;
    }

    public static String buildMonHostUrl(String path) {
        return httpMonHostUrl + path;
    }

    /**
     * Static fields initialize in textual order, so these endpoint constants must stay below the
     * host URL constants that the build methods read.
     */
    public final static String eventUrl = buildLogHostUrl("/api/253/service/app_event");

    /**
     * Location update
     */
    public final static String locationUpdateUrl = buildIHostUrl("/api/253/location/update");

    /**
     * Get app log configurations
     */
    public final static String appLogConfigUrl = buildLogHostUrl("/api/253/service/app_log_config");

    /**
     * Get app monitor configurations
     */
    public final static String appMonitorUrl = buildMonHostUrl("/api/253/service/app_monitor");

    /**
     * Upload device token to server
     */
    public final static String deviceTokenUrl = buildIHostUrl("/api/253/service/update_device_token");
}
