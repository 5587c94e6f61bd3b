/*
 * Parses Google ad placements: parse reads an expiry (default one hour, 3600000 ms) and fills six
 * slots from keys directly under "slots", with no "default" or "source" nesting and no banner
 * slot. isValid accepts the config when any of the four stream or detail ids is non-empty, and
 * toString prints those four with their preload counts for the debug log written at the end of
 * parse.
 */
package com.ss.android.framework.ads;

import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

public class GoogleAdConfig extends AdConfig {

  public static final String TAG = GoogleAdConfig.class.getSimpleName();

  @Override
  public void parse(JSONObject slotItem) {
    JSONObject slots = slotItem.optJSONObject("slots");
    // Always assigned, falling back to one hour when "expires" is absent.
    expiresMillis = slotItem.optLong("expires", 3600000L);
    if (slots != null) {
      parseSlot(slots, "stream_large_image", streamLargeImage);
      parseSlot(slots, "stream_right_image", streamRightImage);
      parseSlot(slots, "detail_large_image", detailLargeImage);
      parseSlot(slots, "detail_right_image", detailRightImage);
      parseSlot(slots, "feed_first_large_high", feedFirstLargeHigh);
      parseSlot(slots, "feed_first_small_high", feedFirstSmallHigh);
      Logger.debug(TAG, "GoogleAdConfigItem changed, common placement-->" + toString());
    }
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("streamLargeImage-->(" + this.streamLargeImage.id + ", "
      + this.streamLargeImage.preloadCount + ")" + "  ");
    builder.append("streamRightImage-->(" + this.streamRightImage.id + ", "
      + this.streamRightImage.preloadCount + ")" + "  ");
    builder.append("detailLargeImage-->(" + this.detailLargeImage.id + ", "
      + this.detailLargeImage.preloadCount + ")" + "  ");
    builder.append("detailRightImage-->(" + this.detailRightImage.id + ", "
      + this.detailRightImage.preloadCount + ")" + "  ");
    // The feedFirst slots are parsed but not printed.
    return builder.toString();
  }

  @Override
  public boolean isValid() {
    return !StringUtils.isEmpty(streamLargeImage.id)
      || !StringUtils.isEmpty(streamRightImage.id)
      || !StringUtils.isEmpty(detailLargeImage.id)
      || !StringUtils.isEmpty(detailRightImage.id);
  }
}
