/*
 * Flattens a Facebook native ad object into a JSONObject or a Map with the keys Title, Body,
 * ImageUrl, IconUrl, CallToAction, Rating and Advertiser, matching the keys of the other
 * converters and NativeAdData. ImageUrl and IconUrl are added only when their source objects are
 * non-null. Any exception is logged at debug level and the partly filled result is returned, so
 * callers always get an object.
 */
package com.ss.android.application.article.ad.model;

import com.facebook.a.j;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * facebook native ad to JSON and Map
 */

public class FacebookAdConverter {
    private static final String TAG = FacebookAdConverter.class.getSimpleName();
    /**
     * Held for AdBundle; the static methods take the ad as an argument and do not read this field.
     */
    public j nativeAd;

    public static JSONObject toJson(j nativeAd) {
        JSONObject root = new JSONObject();
        try {
            root.put("Title", nativeAd.d());
            root.put("Body", nativeAd.e()); //description
            if (nativeAd.c() != null) {
                root.put("ImageUrl", nativeAd.c().a());
            }
            if (nativeAd.b() != null) {
                root.put("IconUrl", nativeAd.b().a());
            }
            root.put("CallToAction", nativeAd.f());
            root.put("Rating", nativeAd.h());
            root.put("Advertiser", nativeAd.g());

        } catch (Exception e) {
            Logger.debug(TAG, e.toString());
        }

        return root;
    }

    /**
     * Same keys and rules as toJson; the HashMap keeps null values, whereas JSONObject.put with
     * null removes the key.
     */
    public static Map<String, Object> toMap(j nativeAd) {
        Map<String, Object> root = new HashMap<>();
        try {
            root.put("Title", nativeAd.d());
            root.put("Body", nativeAd.e()); //description
            if (nativeAd.c() != null) {
                root.put("ImageUrl", nativeAd.c().a());
            }
            if (nativeAd.b() != null) {
                root.put("IconUrl", nativeAd.b().a());
            }
            root.put("CallToAction", nativeAd.f());
            root.put("Rating", nativeAd.h());
            root.put("Advertiser", nativeAd.g());
        } catch (Exception e) {
            Logger.debug(TAG, e.toString());
        }

        return root;
    }
}
