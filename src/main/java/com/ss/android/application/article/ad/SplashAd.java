/*
 * Holds one splash ad parsed from the server, with its show window counted from the time the
 * response was received. parseFromJson fills every field, and the getters turn the stored seconds
 * into the milliseconds findSplashAd compares.
 */
package com.ss.android.application.article.ad;

import com.ss.android.framework.cache.ImageInfo;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

/**
 * Splash ad parsed from an item of the "splash" array of the ad response.
 */
public class SplashAd extends AdItem {
    public ImageInfo image;
    long startTime;

    long expireSeconds;
    long displayAfterSeconds;
    long leaveIntervalSeconds;
    long splashIntervalSeconds;

    public long displaySeconds;
    public long displayTimeMs;
    public long maxDisplayTimeMs;
    public int bannerMode = 0;
    public int width = -1;
    public int height = -1;
    public int predownload = 0;
    public int repeatCount = 0;
    public int clickBtn = 0;
    public int skipBtn = 1;


    /**
     * Also requires positive width and height, so an ad without a parsable display_density is
     * dropped.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && image != null && width > 0 && height > 0;
    }

    /**
     * Prefers display_time_ms, falls back to display_time in seconds, then clamps to 1000 to 40000
     * ms; display_time 50 with no ms value gives 40000.
     */
    public long getDisplayTimeMillis() {
        long time = displayTimeMs;
        if (time <= 0) {
            time = displaySeconds * 1000;
        }
        if (time < 1000) {
            return 1000;
        }
        if (time > 40000) {
            return 40000;
        }
        return time;
    }

    public void parseFromJson(JSONObject json, long curTime) {
        parse(json);
        this.startTime = curTime;
        image = ImageInfo.parse(json.optJSONObject("image_info"), false);
        displaySeconds = json.optLong("display_time");
        displayTimeMs = json.optLong("display_time_ms");
        maxDisplayTimeMs = json.optLong("max_display_time_ms");
        predownload = json.optInt("predownload", 1);
        repeatCount = json.optInt("repeat");
        bannerMode = json.optInt("banner_mode");
        if (StringUtils.isEmpty(webUrl)) {
            webUrl = json.optString("action");
        }
        if (StringUtils.isEmpty(webTitle)) {
            webTitle = json.optString("title");
        }
        // Missing values default to 600 s and 4 hours; values below 30 s and 60 s are raised to
        // those floors.
        leaveIntervalSeconds = clampLeaveInterval(json.optLong("leave_interval", 600));
        splashIntervalSeconds = clampSplashInterval(json.optLong("splash_interval", 4 * 3600));
        displayAfterSeconds = json.optLong("display_after", 0);
        // A missing expire_seconds is 0, so the window ends at the fetch time itself.
        expireSeconds = json.optLong("expire_seconds");
        String density = json.optString("display_density");
        clickBtn = json.optInt("click_btn", 0);
        skipBtn = json.optInt("skip_btn", 1);
        // display_density has the form "<width>x<height>"
        int i = density.indexOf("x");
        // Example: "720x1280" gives width 720 and height 1280; text without "x", or with nothing
        // after it, leaves both at -1.
        if (i >= 0 && (i + 1 < density.length())) {
            try {
                width = Integer.parseInt(density.substring(0, i));
                height = Integer.parseInt(density.substring(i + 1));
            } catch (NumberFormatException e) {
                width = -1;
                height = -1;
            }
        }
    }

    /**
     * Example: start 1,000,000 with display_after 60 gives 1,060,000.
     */
    public long getShowStartTime() {
        return startTime + displayAfterSeconds * 1000;
    }

    public long getShowEndTime() {
        return startTime + expireSeconds * 1000;
    }

    public long getLeaveIntervalMillis() {
        return leaveIntervalSeconds * 1000;
    }

    public long getSplashIntervalMillis() {
        return splashIntervalSeconds * 1000;
    }

    public long clampLeaveInterval(long time) {
        return time < 30 ? 30 : time;
    }

    public long clampSplashInterval(long time) {
        return time < 60 ? 60 : time;
    }

    public boolean isBanner() {
        return bannerMode == 1;
    }
}
