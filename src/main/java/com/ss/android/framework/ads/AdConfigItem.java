/*
 * Reads ad slot settings from a JSON object with an "expires" value and a "slots" object keyed by
 * placement name.
 */
package com.ss.android.framework.ads;

import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

public class AdConfigItem extends AdConfig {
	public static final String TAG = AdConfigItem.class.getSimpleName();

	/**
	 * o must not be null; expires falls back to one hour, and without "slots" every slot keeps its
	 * previous values.
	 */
	@Override
	public void parse(JSONObject o) {
		JSONObject slotsObj = o.optJSONObject("slots");
		expiresMillis = o.optLong("expires", 3600000L);
		Logger.debug(TAG, "parse ApiAdConfigItem, o-->" + o.toString());

		if (slotsObj != null) {
			parseSlot(slotsObj, "stream_large_image", streamLargeImage);
			parseSlot(slotsObj, "stream_right_image", streamRightImage);
			parseSlot(slotsObj, "detail_large_image", detailLargeImage);
			parseSlot(slotsObj, "detail_right_image", detailRightImage);
			parseSlot(slotsObj, "feed_first_large_high", feedFirstLargeHigh);
			parseSlot(slotsObj, "feed_first_small_high", feedFirstSmallHigh);
			Logger.debug(TAG, "ApiAdConfigItem changed, common placement-->" +
					this.toString());
		}

	}

	/**
	 * Only the four stream and detail slots are printed; the two feed_first slots are left out.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("streamLargeImage-->(" + streamLargeImage.id + ", "
				+ streamLargeImage.preloadCount + ")  ").append(
				"streamRightImage-->(" + streamRightImage.id + ", "
						+ streamRightImage.preloadCount + ")  ").append(
				"detailLargeImage-->(" + detailLargeImage.id + ", "
						+ detailLargeImage.preloadCount + ")  ").append(
				"detailRightImage-->(" + detailRightImage.id + ", "
						+ detailRightImage.preloadCount + ")  ");

		return sb.toString();
	}

	/**
	 * True when any of the four stream or detail slots has an id; the feed_first slots and preload
	 * counts are not checked, so a slot with an id and count 0 still makes the config valid.
	 */
	@Override
	public boolean isValid() {
		return !StringUtils.isEmpty(streamLargeImage.id)
				|| !StringUtils.isEmpty(streamRightImage.id)
				|| !StringUtils.isEmpty(detailLargeImage.id)
				|| !StringUtils.isEmpty(detailRightImage.id);
	}
}
