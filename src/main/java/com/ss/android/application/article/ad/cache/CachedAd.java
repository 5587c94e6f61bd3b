/*
 * Wraps a loaded ad with its store time, its lifetime and its hand-out count; each cache combines
 * freshness and use count itself.
 */
package com.ss.android.application.article.ad.cache;

public class CachedAd<T> {
    private T value;
    private long timestamp;
    private long maxAgeMillis;
    private int useCount;
    private String placementId;

    public CachedAd(T value, long timestamp, long maxAgeMillis, String placementId) {
        this.value = value;
        this.timestamp = timestamp;
        this.maxAgeMillis = maxAgeMillis;
        this.placementId = placementId;
    }

    public T getValue() {
        return value;
    }

    public boolean isValid() {
        return value != null && !isExpired();
    }

    /**
     * Uses a strict comparison, so with maxAgeMillis 60000 an ad stored at time 0 is still fresh
     * at exactly 60000 ms and expires at 60001.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() - timestamp > maxAgeMillis;
    }

    public void incrementUseCount() {
        useCount += 1;
    }

    public int getUseCount() {
        return useCount;
    }
}
