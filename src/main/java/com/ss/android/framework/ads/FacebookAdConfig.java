/*
 * Turns an ad-config JSON object into Facebook placements: parse reads an expiry (default 3600000
 * ms, one hour) and a "slots" object whose "default" node fills seven fixed slots, including the
 * detailBanner field declared here, through the inherited parseSlot. Its "source" node fills
 * sourcePlacementMap with per-source large and right slots keyed by placementKey, so readers must
 * look a source up with the same key builder. isValid then judges the config from the four stream
 * and detail ids only, and toString feeds the debug logs written during parse.
 */
package com.ss.android.framework.ads;

import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class FacebookAdConfig extends AdConfig {

  public static final String TAG = FacebookAdConfig.class.getSimpleName();

  /**
   * Filled from the "default" node's detail_banner key; isValid ignores it, so a config with only
   * a banner id counts as invalid.
   */
  public AdSlot detailBanner = new AdSlot(this);
  /**
   * Keyed by placementKey output such as "cnn_large"; holds only slots whose id came out
   * non-empty.
   */
  public Map<String, AdSlot> sourcePlacementMap = new HashMap<String, AdSlot>();

  @Override
  public void parse(JSONObject slotItem) {
    JSONObject slots = slotItem.optJSONObject("slots");
    // Assigned before the slots check, so the expiry is set even when "slots" is missing.
    expiresMillis = slotItem.optLong("expires", 3600000L);
    if (slots != null) {
      JSONObject defaultNode = slots.optJSONObject("default");
      if (defaultNode != null) {
        parseSlot(defaultNode, "stream_large_image", streamLargeImage);
        parseSlot(defaultNode, "stream_right_image", streamRightImage);
        parseSlot(defaultNode, "detail_large_image", detailLargeImage);
        parseSlot(defaultNode, "detail_right_image", detailRightImage);
        parseSlot(defaultNode, "feed_first_large_high", feedFirstLargeHigh);
        parseSlot(defaultNode, "feed_first_small_high", feedFirstSmallHigh);
        parseSlot(defaultNode, "detail_banner", detailBanner);
        Logger.debug(TAG, "FacebookAdConfig changed, common placement-->" + toString());
      }
      JSONObject sourceSlotNode = slots.optJSONObject("source");
      if (sourceSlotNode != null) {
        Iterator<String> keys = sourceSlotNode.keys();
        while (keys.hasNext()) {
          String sourceKey = keys.next();
          JSONObject sourceNode = sourceSlotNode.optJSONObject(sourceKey);
          if (sourceNode != null) {
            // the large and the right key each get their own slot object
            AdSlot sourcePlacement = new AdSlot(this);
            parseSlot(sourceNode, "detail_large_image", sourcePlacement);
            // Empty ids are dropped, so a source that sets only detail_right_image gets just its
            // "_right" entry.
            if (!StringUtils.isEmpty(sourcePlacement.id)) {
              sourcePlacementMap.put(placementKey(sourceKey, true), sourcePlacement);
            }

            sourcePlacement = new AdSlot(this);
            parseSlot(sourceNode, "detail_right_image", sourcePlacement);
            if (!StringUtils.isEmpty(sourcePlacement.id)) {
              sourcePlacementMap.put(placementKey(sourceKey, false), sourcePlacement);
            }
          }
        }
        Logger.debug(TAG, "FacebookAdConfig changed, sourcePlacementMap-->" + sourcePlacementMap);
      }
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
    builder.append("detailBanner-->" + this.detailBanner.id);
    // The map is appended right after the banner id with no separator; the feedFirst slots are not
    // printed.
    builder.append(this.sourcePlacementMap);
    return builder.toString();
  }

  @Override
  public boolean isValid() {
    return !StringUtils.isEmpty(streamLargeImage.id)
      || !StringUtils.isEmpty(streamRightImage.id)
      || !StringUtils.isEmpty(detailLargeImage.id)
      || !StringUtils.isEmpty(detailRightImage.id);
  }

  /**
     * 构造存储source对应placement的key
     *
     * @param sourceName 广告源名字
     * @param large      是否是大图广告
     */
  public static String placementKey(String sourceName, boolean large) {
    if (sourceName == null)
    { return null; }
    // Lowercasing makes lookups ignore case: ("CNN", true) gives "cnn_large" and ("CNN", false)
    // gives "cnn_right"; a null name gives null.
    return sourceName.toLowerCase() + (large ? "_large" : "_right");
  }
}
