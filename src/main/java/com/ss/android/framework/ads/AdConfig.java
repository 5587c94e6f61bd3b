/*
 * Holds per-placement ad slot settings and how long they stay valid, filled by subclasses from
 * JSON through parseSlot.
 */
package com.ss.android.framework.ads;

import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

/**
 * Ad placement configuration with one slot per placement.
 */
public abstract class AdConfig {
	/**
	 * Default lifetime of one hour in milliseconds.
	 */
	public long expiresMillis = 3600000L;

    public AdSlot streamLargeImage;
    public AdSlot streamRightImage;
    public AdSlot detailLargeImage;
    public AdSlot detailRightImage;
	public AdSlot feedFirstLargeHigh;
	public AdSlot feedFirstSmallHigh;

    /**
     * Every slot is created empty here, so slot fields are never null after construction.
     */
    AdConfig() {
        streamLargeImage = new AdSlot(this);
        streamRightImage = new AdSlot(this);
        detailLargeImage = new AdSlot(this);
        detailRightImage = new AdSlot(this);
		feedFirstLargeHigh = new AdSlot(this);
		feedFirstSmallHigh = new AdSlot(this);
    }

    public abstract void parse(JSONObject o);

    /**
     * Does nothing if obj is null, key is empty or the slot is null; a missing sub-object leaves
     * the slot unchanged, and missing fields default to count 0 and an empty id.
     */
    protected void parseSlot(JSONObject obj, String key, AdSlot adSlot) {
        if (obj != null && !StringUtils.isEmpty(key) && adSlot != null) {
            JSONObject placementObj = obj.optJSONObject(key);
            if (placementObj != null) {
                adSlot.preloadCount = placementObj.optInt("preload_count");
                adSlot.id = placementObj.optString("id");
            }
        }
    }

    public abstract boolean isValid();
}
