/*
 * One category's last-read marker and its JSON form. Both directions require a positive time and a
 * non-empty cell key and category id, so an invalid entry neither parses nor serializes and yields
 * null.
 */
package com.ss.android.application.article.feed;

import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * entry for last read.
 */
public class LastReadEntry {

    public long time;
    public String cellKey;
    String categoryId;

    static LastReadEntry fromJson(JSONObject object) {
        if (object == null) {
            return null;
        }
        LastReadEntry entry = null;
        // Missing keys read as 0 or "", which the check below rejects, so an object lacking any of
        // the three fields gives null.
        long readTime = object.optLong("time");
        String cellKey = object.optString("cellKey");
        String categoryId = object.optString("categoryId");

        if (readTime > 0 && !StringUtils.isEmpty(cellKey) && !StringUtils.isEmpty(categoryId)) {
            entry = new LastReadEntry();
            entry.time = readTime;
            entry.cellKey = cellKey;
            entry.categoryId = categoryId;
        }

        return entry;

    }

    static JSONObject toJson(LastReadEntry entry) {
        JSONObject jsonObject = null;
        if (entry != null && entry.time > 0 && !StringUtils.isEmpty(entry.cellKey) && !StringUtils
                .isEmpty(entry.categoryId)) {

            jsonObject = new JSONObject();
            try {
                jsonObject.put("time", entry.time);
                jsonObject.put("cellKey", entry.cellKey);
                jsonObject.put("categoryId", entry.categoryId);

            } catch (JSONException e) {
                // On failure the partial object is discarded and null is returned, which
                // serializeAll skips.
                e.printStackTrace();
                jsonObject = null;
            }
        }
        return jsonObject;
    }
}
