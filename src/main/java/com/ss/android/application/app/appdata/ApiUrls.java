/*
 * Holds this app's endpoint URLs by extending the framework's URL constants. Each URL is built
 * from a path with one of the inherited builder helpers, so the helper chosen for each endpoint
 * decides which host it goes to.
 */
package com.ss.android.application.app.appdata;

public class ApiUrls extends com.ss.android.framework.appconfig.ApiUrls {
    /**
     * API_HOST is the inherited httpIHostUrl value itself, not a path built onto it.
     */
    public static final String API_HOST = httpIHostUrl;
    public static final String SEARCH = buildIHostUrl("/api/253/search");
    public static final String CHECK_ALERT = buildChannelHostUrl("/api/253/service/check_alert");
    public static final String FEEDBACK_REPORT = buildIHostUrl("/api/253/feedback/report_json");
    public static final String COMMAND_ACK = buildIHostUrl("/api/253/command/ack");
    public static final String FEEDBACK_LIST = buildChannelHostUrl("/api/253/feedback/list");
    public static final String FEEDBACK_POST_MESSAGE = buildChannelHostUrl("/api/253/feedback/post_message");

    /**
     * All five auth endpoints use buildSubHostUrl, while UPDATE_USER_APPS below uses the HTTPS
     * variant, buildHttpsIHostUrl.
     */
    public static final String LOGIN = buildSubHostUrl("/api/253/auth/login");
    public static final String UNBIND = buildSubHostUrl("/api/253/auth/unbind");
    public static final String SSO_CALLBACK = buildSubHostUrl("/api/253/auth/sso_callback");
    public static final String GET_USER_INFO = buildSubHostUrl("/api/253/auth/get_user_info");
    public static final String LOGOUT = buildSubHostUrl("/api/253/auth/logout");
    public static final String UPDATE_USER_APPS = buildHttpsIHostUrl("/api/253/service/update_user_apps");
}
