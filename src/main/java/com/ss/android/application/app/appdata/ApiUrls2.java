/*
 * Holds service endpoint URLs built once, at class initialization, through the buildUrl and
 * buildSecondaryUrl helpers inherited from ApiUrls, plus three arrays of status codes. The arrays
 * overlap: 14 is in all three, 16 is in both fallback and retry, and 13 and 15 are in both timeout
 * and fallback.
 */
package com.ss.android.application.app.appdata;

public class ApiUrls2 extends ApiUrls {
    public static final String ARTICLE_CATEGORY_URL = buildUrl("/api/253/service/article_category");
    public static final String articleInfoUrl = buildUrl("/api/253/article/info");
    public static final String deleteCommentUrl = buildUrl("/api/253/comment/delete_comment");
    public static final String favoritesUrl = buildSecondaryUrl("/api/253/favorites");
    public static final int[] fallbackStatusCodes = new int[]{14, 13, 15, 16};
    public static final String privacyPolicyUrl = buildUrl("/wap/privacy_policy");
    public static final int[] retryStatusCodes = new int[]{16, 14, 18, 20};
    public static final String serviceAgreementUrl = buildUrl("/wap/service_agreement");
    public static final String streamRefreshTipUrl = buildUrl("/api/253/stream/refresh_tip");
    public static final String streamUrl = buildUrl("/api/253/stream");
    public static final int[] timeoutStatusCodes = new int[]{13, 12, 14, 15};
}
