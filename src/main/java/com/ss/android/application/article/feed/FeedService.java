/*
 * Retrofit declaration of the feed endpoints. Each method returns an unexecuted Call for a String
 * response, with {api_version} filled from the int argument and QueryMap entries appended as query
 * parameters.
 */
package com.ss.android.application.article.feed;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface FeedService {

    @GET("/api/{api_version}/article/info")
    Call<String> fetchArticleInfo(@Path("api_version") int apiVersion,
            @QueryMap Map<String, Object> queryParams);

    /**
     * String bodies go through the converter configured on the Retrofit instance.
     */
    @POST("/api/{api_version}/service/update_device_token")
    Call<String> updateDeviceToken(@Path("api_version") int apiVersion, @Body String postParams);

    @POST("/api/{api_version}/action/interests")
    Call<String> postInterests(@Path("api_version") int apiVersion, @Body String postParams2);

    /**
     * Url replaces the path: an absolute value ignores the base URL, and a relative one is
     * resolved against it.
     */
    @POST
    Call<String> postToUrl(@Url String fullUrl, @Body String postParams3);

    @GET
    Call<String> getFromUrl(@Url String fullUrl, @QueryMap Map<String, Object> queryParams2);

    @GET("/api/{api_version}/subscription/subscribed_list")
    Call<String> fetchSubscribedList(@Path("api_version") int apiVersion);

    @GET("/api/{api_version}/subscription/subscribed_full_list")
    Call<String> fetchFullSubscriptionList(@Path("api_version") int apiVersion,
            @QueryMap Map<String, Object> queryParams);

    @GET("/api/{api_version}/stream/card")
    Call<String> fetchCard(@Path("api_version") int apiVersion,
            @QueryMap Map<String, String> queryParams);

    @GET("/api/{api_version}/comment/replies")
    Call<String> fetchCommentReplies(@Path("api_version") int apiVersion,
            @QueryMap Map<String, Object> queryParms);

    @GET("/api/{api_version}/ad/get")
    Call<String> fetchAd(@Path("api_version") int apiVersion,
            @QueryMap Map<String, Object> appInfoParams);
}
