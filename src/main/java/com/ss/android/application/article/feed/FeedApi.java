/*
 * Wraps the Retrofit FeedService in a lazily created, process-wide client. Each method builds
 * query or body parameters, fills the {api_version} path segment with 253, runs the call through
 * the inherited execute and returns its String result. Two methods take a full URL instead of a
 * fixed path.
 */
package com.ss.android.application.article.feed;

import com.ss.android.framework.network.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Api for feed.
 */
public class FeedApi extends ApiClient {

    private static volatile FeedApi instance = null;

    FeedService api;

    /**
     * Double-checked locking: the volatile field makes the built instance visible to other
     * threads, and the second null check inside the lock stops two threads that both saw null from
     * creating two clients.
     */
    public static FeedApi getInstance() {
        if (instance == null) {
            synchronized (FeedApi.class) {
                if (instance == null) {
                    instance = new FeedApi();
                }
            }
        }

        return instance;
    }

    private FeedApi() {
        // The builder comes from ApiClient; the service proxy is created once here and reused by
        // every call.
        api = jsonRetrofitBuilder.build().create(FeedService.class);
    }

    public String fetchArticleInfo(Map<String, Object> queryParms) {
        return execute(api.fetchArticleInfo(253, queryParms));
    }

    public String fetchCommentReplies(Map<String, Object> queryParms) {
        return execute(api.fetchCommentReplies(253, queryParms));
    }

    /**
     * Retrofit rejects a null value in a QueryMap, so tagName and cellCustomParam must be
     * non-null; itemId is sent as its decimal string.
     */
    public String fetchCard(long itemId, String tagName, String cellCustomParam) {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("card_id", String.valueOf(itemId));
        queryParams.put("category", tagName);
        queryParams.put("category_parameter", cellCustomParam);
        return execute(api.fetchCard(253, queryParams));
    }

    public String updateDeviceToken(String postParams) {
        return execute(api.updateDeviceToken(253, postParams));
    }

    public String postInterests(String postParams2) {
        return execute(api.postInterests(253, postParams2));
    }

    public String postToUrl(String url, String postParams3) {
        return execute(api.postToUrl(url, postParams3));
    }

    public String getFromUrl(String url, Map<String, Object> queryParams2) {
        return execute(api.getFromUrl(url, queryParams2));
    }

    public String fetchSubscribedList() {
        return execute(api.fetchSubscribedList(253));
    }

    public String fetchFullSubscriptionList(Map<String, Object> queryParams) {
        return execute(api.fetchFullSubscriptionList(253, queryParams));
    }

    public String setAppInfo(ThreeStrings appInfo) {
        Map<String, Object> params = new HashMap<>();
        // The three strings map out of order: first becomes placement_id, second device_brand and
        // third gaid, all sent to the ad endpoint.
        params.put("device_brand", appInfo.second);
        params.put("placement_id", appInfo.first);
        params.put("gaid", appInfo.third);
        return execute(api.fetchAd(253, params));
    }
}
