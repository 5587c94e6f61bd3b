/*
 * Builds one snapshot of the ad server's settings from JSON: splash ads, area entries and app-bind
 * rules. Each parse method appends to lists created in the constructor, so a fresh AdConfig is
 * filled and then handed over whole; AdManager2 does this both for a new response and for the copy
 * restored from preferences. Each parser swallows its own exceptions, so bad input leaves a partly
 * filled or empty config instead of failing the caller.
 */
package com.ss.android.application.article.ad;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * holds ad config information.
 */
class AdConfig {
    final AdManager2 owner;
    public final List<SplashAd> splashAds;
    public final List<AdAreaEntry> areaAds; // ad_area
    public final AdShowRecord rules; // app_bind
    /**
     * Filled by requestAds from "show_adsage_close_button_delay" and persisted as the adsage
     * close-protect value; nothing here treats it as a time of fetch.
     */
    public long lastFetchTime;

    AdConfig(AdManager2 owner) {
        this.owner = owner;
        splashAds = new ArrayList<SplashAd>();
        areaAds = new ArrayList<AdAreaEntry>();
        rules = new AdShowRecord();
        lastFetchTime = 0;
    }

    /**
     * Keeps only ads that pass isValid, in array order, which is the order findSplashAd tries
     * them. current becomes each ad's start time, from which its show window is counted. A null
     * array adds nothing; an exception stops the loop and keeps the ads added before it.
     */
    public void parseSplashAds(JSONArray splashAd, long current) {
        if (splashAd != null) {
            try {
                int len = splashAd.length();
                for (int i = 0; i < len; i++) {
                    JSONObject splashJson = splashAd.optJSONObject(i);
                    if (splashJson != null) {
                        SplashAd ad = new SplashAd();
                        ad.parseFromJson(splashJson, current);
                        if (ad.isValid()) {
                            splashAds.add(ad);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Adds each object item that parseAdEntry accepts, meaning one with non-empty area and type,
     * in array order; non-object items are skipped and a null array adds nothing.
     */
    public void parseAreaAds(JSONArray adAreaArray) {
        if (adAreaArray != null) {
            try {
                int len = adAreaArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject entryJson = adAreaArray.optJSONObject(i);
                    if (entryJson != null) {
                        AdAreaEntry entry = AdManager2.parseAdEntry(entryJson);
                        if (entry != null) {
                            areaAds.add(entry);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Server values are in seconds and are stored in milliseconds: "interval" goes to
     * firstShowTime, "splash_interval" to lastShowTime and "leave_interval" to lastClickTime, so
     * 300 becomes 300000. A missing key reads as 0, and "show_mode" stays a raw mode that
     * canShowSplash compares against 0, 1 and 2.
     */
    public void parseRules(JSONObject appBind) {
        if (appBind != null) {
            try {
                int firstShowInteval = appBind.optInt("interval");
                rules.firstShowTime = firstShowInteval * 1000L;
                int splashInterval = appBind.optInt("splash_interval");
                rules.lastShowTime = splashInterval * 1000L;
                int leaveInterval = appBind.optInt("leave_interval");
                rules.lastClickTime = leaveInterval * 1000L;
                rules.showCount = appBind.optInt("show_mode");
                JSONArray launchEvents = appBind.optJSONArray("app_list");
                if (launchEvents != null && launchEvents.length() > 0) {
                    String name;
                    String packageName;
                    String downloadUrl;
                    for (int i = 0; i < launchEvents.length(); i++) {
                        // An item that is not an object gives a null launchEvent and throws; the
                        // catch then keeps the intervals and apps set so far and drops the rest.
                        JSONObject launchEvent = launchEvents.optJSONObject(i);
                        name = launchEvent.optString("name");
                        packageName = launchEvent.optString("package");
                        downloadUrl = launchEvent.optString("download_url");
                        // An app needs all three of name, package and download URL; the other
                        // fields may be empty or zero.
                        if (StringUtils.isEmpty(name)
                                || StringUtils.isEmpty(packageName)
                                || StringUtils.isEmpty(downloadUrl)) {
                            continue;
                        }
                        AdAppInfo adAppInfo = new AdAppInfo();
                        adAppInfo.name = name;
                        adAppInfo.packageName = packageName;
                        adAppInfo.downloadUrl = downloadUrl;
                        adAppInfo.ruleId = launchEvent.optInt("rule_id");
                        adAppInfo.url = launchEvent.optString("url");
                        adAppInfo.width = launchEvent.optInt("width");
                        adAppInfo.height = launchEvent.optInt("height");
                        adAppInfo.buttonTop = launchEvent.optInt("button_top");
                        adAppInfo.buttonText = launchEvent.optString("button_text");
                        adAppInfo.hintText = launchEvent.optString("hint_text");
                        rules.events.add(adAppInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void handleLauncherAds(JSONArray rules) {
        if (rules != null && !AppData.getInstance().isLauncherAdEnabled()) {
            // launcher ads are not parsed
        }
    }

}
