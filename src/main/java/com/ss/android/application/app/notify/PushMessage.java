/*
 * Holds one push message that parse fills from JSON: its text, behaviour flags and, from the
 * optional extra object, display options and three colors. Callers read the public fields
 * directly. parse overwrites only what its keys cover, so when extra is absent a reused instance
 * keeps its earlier image, mode and title-flag values.
 */
package com.ss.android.application.app.notify;

import android.graphics.Color;

import com.ss.android.network.api.ApiResponse;
import com.ss.android.utils.kit.Logger;

import org.json.JSONObject;

/**
 * 推送消息数据结构
 *
 */
public class PushMessage {
    /**
     * Integer.MAX_VALUE marks a color that was not set. It stays when the color string is absent
     * or empty, or when that color's value cannot be parsed.
     */
    public int bgColor = Integer.MAX_VALUE;
    public int titleColor = Integer.MAX_VALUE;
    public int contentColor = Integer.MAX_VALUE;
    public String largeImageUrl;
    public String smallImageUrl;
    public boolean showLargeImage;
    public boolean floatingMode;
    public int useAppNameForEmptyTitle = 1;
    public int passThrough;
    public int sound;
    public String title;
    public String content;
    public String pushExtra;
    public String openUrl;
    public boolean useLed;
    public int notificationId;
    public int filter;
    public int preloadArticle;

    /**
     * Raw color strings taken from extra; with no extra object they keep this one-space default.
     */
    private String bgColorValue = " ";
    private String titleColorValue = " ";
    private String contentColorValue = " ";

    public PushMessage() {
    }

    /**
     * 从json转化为消息体
     */
    public void parse(JSONObject jsonObject) {
        // optString returns an empty string for an absent key, so missing text fields become ""
        // rather than null.
        this.content = jsonObject.optString("content");
        this.title = jsonObject.optString("title");
        this.notificationId = jsonObject.optInt("id", 0);
        // Defaults when a key is absent: id 0, pass_through 1, sound 0, filter 1, preload_article
        // 0, use_led false.
        this.passThrough = jsonObject.optInt("pass_through", 1);
        this.useLed = ApiResponse.optBoolean(jsonObject, "use_led", false);
        this.sound = jsonObject.optInt("sound", 0);
        this.pushExtra = jsonObject.optString("push_extra");
        this.openUrl = jsonObject.optString("open_url");
        this.filter = jsonObject.optInt("filter", 1);
        this.preloadArticle = jsonObject.optInt("preload_article", 0);

        JSONObject extraObj = jsonObject.optJSONObject("extra");
        if (extraObj != null) {
            // An extra object without this key resets the flag to 1, the same as its field
            // default.
            this.useAppNameForEmptyTitle = extraObj.optInt("use_app_name_for_empty_title", 1);
            this.bgColorValue = extraObj.optString("bg_color_s");
            this.titleColorValue = extraObj.optString("title_color_s");
            this.contentColorValue = extraObj.optString("content_color_s");
            this.largeImageUrl = extraObj.optString("large_image_url");
            this.smallImageUrl = extraObj.optString("small_image_url");
            this.floatingMode = extraObj.optBoolean("is_floating_mode", false);
            this.showLargeImage = extraObj.optBoolean("show_large_image", false);
        }
        // Each color is parsed on its own, so an unparsable value leaves only that color at
        // MAX_VALUE.
        try {
            // An absent color key gives "" from optString, which skips parsing. "#FF0000" parses
            // to 0xFFFF0000, because a six-digit color gets full alpha.
            if(bgColorValue != null && bgColorValue.length() > 0) {
                bgColor = Color.parseColor(bgColorValue);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        try {
            if(titleColorValue != null && titleColorValue.length() > 0) {
                titleColor = Color.parseColor(titleColorValue);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        try {
            if(contentColorValue != null && contentColorValue.length() > 0) {
                contentColor = Color.parseColor(contentColorValue);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
