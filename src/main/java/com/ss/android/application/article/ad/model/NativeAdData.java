/*
 * Gson-mapped ad model held as AdBundle's native source. isValid gates AdBundle.hasNativeAd and
 * needs title, call-to-action, impression URL and click URL, while images and icon are optional
 * and checked separately. adType tells where the ad may appear: 0 allows both detail and feed, 1
 * only feed, 2 only detail. toJson and toMap produce the same flat keys as the Facebook and Google
 * converters, plus CallToActionUrl taken from clickUrl.
 */
package com.ss.android.application.article.ad.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通用的广告model
 */
public class NativeAdData {
    public static final String TAG = NativeAdData.class.getSimpleName();

    @SerializedName("ad_type")
    public int adType;

    @SerializedName("package_name")
    public String packageName;

    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    @SerializedName("icon")
    public ImageInfo icon;

    /**
     * Starts as an empty list, but Gson may set it to null when the JSON holds an explicit null,
     * so the helpers below check for null.
     */
    @SerializedName("images")
    public List<ImageInfo> images = new ArrayList<>();

    @SerializedName("rating")
    public float rating;

    @SerializedName("call_to_action")
    public String callToAction;

    // url used for impression tracking
    @SerializedName("impression_url")
    public String impressionUrl;

    @SerializedName("click_url")
    public String clickUrl;

    @SerializedName("log_extra")
    public String logExtra;

    /**
     * 广告数据是否有效
     */
    public boolean isValid() {
        return hasRequiredFields();
    }

    public boolean hasRequiredFields() {
        return !StringUtils.isEmpty(title)
                && !StringUtils.isEmpty(callToAction)
                && !StringUtils.isEmpty(impressionUrl)
                && !StringUtils.isEmpty(clickUrl);
    }

    public boolean hasImages() {
        // Only the first image's url counts; two images whose first url is empty give false.
        return (images != null && !images.isEmpty()) && !StringUtils.isEmpty(images.get(0).url);
    }

    public boolean hasIcon() {
        return icon != null && !StringUtils.isEmpty(icon.url);
    }

    /**
     * adType 0 satisfies both isDetailAd and isFeedAd; values outside 0 to 2 satisfy neither.
     */
    public boolean isDetailAd() {
        return adType == 0 || adType == 2;
    }

    public boolean isFeedAd() {
        return adType == 0 || adType == 1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("title-->").append(title)
                .append(", callToAction-->").append(callToAction)
                .append(", clickUrl-->").append(clickUrl);

        if (images != null && images.size() > 0) {
            sb.append(", image size-->").append(images.size())
                    .append(", image0-->").append(images.get(0));
        }

        if (icon != null) {
            sb.append(", icon-->").append(icon);
        }

        return sb.toString();
    }

    /**
     * ImageUrl and IconUrl are set whenever the image or icon object exists, even with an empty
     * url, unlike hasImages and hasIcon. Rating is always written, 0.0 when absent, and null
     * strings drop their key.
     */
    public JSONObject toJson() {
        JSONObject root = new JSONObject();
        try {
            root.put("Title", title);
            root.put("Body", content); //description
            if (images != null && !images.isEmpty()) {
                root.put("ImageUrl", images.get(0).url);
            }
            if (icon != null) {
                root.put("IconUrl", icon.url);
            }
            root.put("CallToAction", callToAction);
            root.put("Rating", rating);
            root.put("CallToActionUrl", clickUrl);
        } catch (Exception e) {
            Logger.debug(TAG, e.toString());
        }

        return root;
    }

    /**
     * Same content as toJson, except that keys whose value is null stay in the map.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> root = new HashMap<>();
        try {
            root.put("Title", title);
            root.put("Body", content); //description
            if (images != null && !images.isEmpty()) {
                root.put("ImageUrl", images.get(0).url);
            }
            if (icon != null) {
                root.put("IconUrl", icon.url);
            }
            root.put("CallToAction", callToAction);
            root.put("Rating", rating);
            root.put("CallToActionUrl", clickUrl);
        } catch (Exception e) {
            Logger.debug(TAG, e.toString());
        }

        return root;
    }
}
