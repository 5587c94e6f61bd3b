/*
 * Parses a JSON array into a list of images with descriptions, where each element holds an image
 * object and an optional description.
 */
package com.ss.android.application.article.detail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ss.android.framework.cache.ImageInfo;

/**
 * Model for an image list item: an image and its description.
 */
public class ImageItem {
    public ImageInfo image;
    public String description;

    /**
     * Returns null for a null or empty array and for any parse error, which also discards items
     * already parsed. An element whose image parses to null is skipped, and a missing description
     * becomes an empty string.
     */
    public static List<ImageItem> parseList(JSONArray arr) {
        List<ImageItem> items = null;
        if (arr != null && arr.length() > 0) {
            try {
                items = new ArrayList<ImageItem>();
                int count = arr.length();
                for (int i = 0; i < count; i++) {
                    JSONObject item = arr.getJSONObject(i);
                    ImageInfo imageInfo = ImageInfo.parse(item.getJSONObject("image"), true);
                    String desc = item.optString("description");
                    if (imageInfo != null) {
                        ImageItem info = new ImageItem();
                        info.image = imageInfo;
                        info.description = desc;
                        items.add(info);
                    }
                }
            } catch (Exception e) {
                items = null;
            }
        }
        return items;
    }

}
