/*
 * Declares the placement-type keys shared by the ad caches and the one query each cache must
 * answer. PLACEMENT_TYPES collects all six keys in one array, and BaseAdCache.findPlacement maps
 * each key to a slot in the config.
 */
package com.ss.android.application.article.ad.cache;

public interface AdCache {
    public static String DETAIL_LARGE_IMAGE     = "detail_large_image";
    public static String DETAIL_RIGHT_IMAGE     = "detail_right_image";
    public static String STREAM_LARGE_IMAGE     = "stream_large_image";
    public static String STREAM_RIGHT_IMAGE     = "stream_right_image";
    public static String FEED_FIRST_LARGE_HIGH  = "feed_first_large_high";
    public static String FEED_FIRST_SMALL_HIGH  = "feed_first_small_high";

    public static String[] PLACEMENT_TYPES = {
            DETAIL_LARGE_IMAGE,
            DETAIL_RIGHT_IMAGE,
            STREAM_LARGE_IMAGE,
            STREAM_RIGHT_IMAGE,
            FEED_FIRST_LARGE_HIGH,
            FEED_FIRST_SMALL_HIGH
    };

    boolean hasCachedAd(String adType);

}
