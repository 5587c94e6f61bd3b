/*
 * Parses one ad's JSON into public fields and decides, for app ads, whether a download should be
 * skipped on this device. parse maps the "type" string to adType (app 1, web 2, action and sdk
 * both 3), reads the shared tracking and open-URL fields, then only the fields of that type. Track
 * and click-track lists come from getTrackUrls and getClickTrackUrls, which both go through
 * parseUrlValue and hand back the raw text through a one-slot array. shouldSkipDownload uses the
 * fields parse filled, and canHandleUrl probes installed packages and intent handlers.
 */
package com.ss.android.application.article.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ss.android.application.app.schema.AppSchemaBaseActivity;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdItem {
    public long adId;
    public int adType; // 1: app, 2: web, 3: action or sdk
    /**
     * Raw text of the impression tracking value as received: the single URL, or the whole JSON
     * array text when a list was given; trackUrls holds the parsed non-empty entries.
     */
    public String trackUrl;
    public List<String> trackUrls;
    /**
     * Same pairing as trackUrl and trackUrls, for click tracking.
     */
    public String clickTrackUrl;
    public List<String> clickTrackUrls;
    public String openUrl;
    public String webTitle;
    public String webUrl;
    /**
     * Set only for web ads; 0 both initially and when the JSON omits "orientation".
     */
    public int orientation = 0;
    public String appName;
    public String packageName;
    public String downloadUrl;
    public String alertText;
    public boolean hideIfExists;
    public boolean wifiOnly;
    public String versionName;
    public String logExtra;
    public String buttonText;

    /**
     * Returns without touching any field on null input. Fields are overwritten, not reset, so
     * reusing an instance for an ad of another type leaves the earlier type's fields in place.
     */
    public void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // A present, non-null "id" wins; otherwise "ad_id" is read, and optLong gives 0 when both
        // are missing, which makes isValid false.
        if (!jsonObject.isNull("id")) {
            adId = jsonObject.optLong("id");
        } else {
            adId = jsonObject.optLong("ad_id");
        }
        String str = jsonObject.optString("type");
        // An unknown or missing type leaves adType as it was (0 for a fresh instance), which also
        // fails isValid.
        if ("app".equals(str)) {
            adType = 1;
        } else if ("web".equals(str)) {
            adType = 2;
        } else if ("action".equals(str)) {
            adType = 3;
        } else if ("sdk".equals(str)) {
            adType = 3;
        }
        // One-slot out-parameter reused for both calls; parseUrlValue clears slot 0 first, so the
        // click value never inherits the track value.
        String[] val2 = new String[1];
        trackUrls = getTrackUrls(jsonObject, val2);
        trackUrl = val2[0];
        clickTrackUrls = getClickTrackUrls(jsonObject, val2);
        clickTrackUrl = val2[0];
        openUrl = AppSchemaBaseActivity.normalizeScheme(jsonObject.optString("open_url"));
        if (adType == 2) {
            webTitle = jsonObject.optString("web_title");
            webUrl = jsonObject.optString("web_url");
            orientation = jsonObject.optInt("orientation", 0);
        } else if (adType == 1) {
            packageName = jsonObject.optString("package");
            downloadUrl = jsonObject.optString("download_url");
            alertText = jsonObject.optString("alert_text");
            appName = jsonObject.optString("app_name");
            hideIfExists = ApiResponse.optBoolean(jsonObject, "hide_if_exists", false);
            wifiOnly = ApiResponse.optBoolean(jsonObject, "wifi_only", false);
            versionName = jsonObject.optString("version");
            buttonText = jsonObject.optString("button_text");
        } else if (adType == 3) {
            // nothing
        }
        // Read for every ad type, after the type-specific branch.
        this.logExtra = jsonObject.optString("log_extra");
    }

    /**
     * 判断是否是有效的广告
     */
    public boolean isValid() {
        // Needs a positive id and one of the known type codes; the 0 left by an unknown type
        // string is rejected here.
        return adId > 0 &&
                (adType == 1 ||
                        adType == 2 ||
                        adType == 3 ||
                        adType == 3);
    }

    /**
     * Accepts a single string that AppUtils.isHttpUrl accepts, returned as a one-element list
     * without JSON parsing, or the text of a JSON array of URLs. Empty input, text that is
     * neither, or an array with no non-empty entries gives null.
     */
    public static List<String> parseStringList(String jsonString) {
        if (StringUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            List<String> urlList = new ArrayList<>();
            if (AppUtils.isHttpUrl(jsonString)) {
                urlList.add(jsonString);
                return urlList;
            }
            JSONArray jsonArray = new JSONArray(jsonString);
            return parseUrlValue(jsonArray, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Turns a track value that may be a single string or a JSONArray into a list, and, when a slot
     * is supplied, writes its original text into returnVal[0]. Slot 0 is cleared first, so every
     * null return leaves it null. A string is kept as it is; an array keeps only non-empty
     * entries, e.g. ["a","","b"] gives [a, b]. Any other type, an empty array or an exception
     * gives null.
     */
    public static List<String> parseUrlValue(Object urlValue, String[] returnVal) {
        if (returnVal != null && returnVal.length > 0) {
            returnVal[0] = null;
        }
        if (urlValue == null) {
            return null;
        }
        try {
            if (urlValue instanceof String) {
                List<String> urlList = new ArrayList<>();
                urlList.add((String) urlValue);
                if (returnVal != null && returnVal.length > 0) {
                    returnVal[0] = (String) urlValue;
                }
                return urlList;
            } else if (urlValue instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) urlValue;
                int len = jsonArray.length();
                if (len == 0) {
                    return null;
                }
                List<String> urlList = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    String url = jsonArray.getString(i);
                    if (!StringUtils.isEmpty(url)) {
                        urlList.add(url);
                    }
                }
                if (urlList.isEmpty()) {
                    return null;
                }
                // The slot gets the full array text, not the filtered list, so for ["a","","b"] it
                // still contains the empty entry.
                if (returnVal != null && returnVal.length > 0) {
                    returnVal[0] = jsonArray.toString();
                }
                return urlList;
            }

        } catch (Exception e) {
            return null;
        }
        return null;
    }


    /**
     * "track_url_list" takes precedence; "track_url" is read only when the list key is absent. A
     * null jsonObject returns before parseUrlValue, so the caller's slot keeps whatever it held.
     */
    public static List<String> getTrackUrls(JSONObject jsonObject, String[] returnVal) {
        if (jsonObject == null) {
            return null;
        }

        Object o = jsonObject.opt("track_url_list");
        if (o == null) {
            o = jsonObject.opt("track_url");
        }

        return parseUrlValue(o, returnVal);
    }

    /**
     * Same lookup order as getTrackUrls, for the click keys.
     */
    public static List<String> getClickTrackUrls(JSONObject jsonObject, String[] returnVal) {
        if (jsonObject == null) {
            return null;
        }

        Object o = jsonObject.opt("click_track_url_list");
        if (o == null) {
            o = jsonObject.opt("click_track_url");
        }

        return parseUrlValue(o, returnVal);
    }

    /**
     * Only app ads with hideIfExists or wifiOnly can be skipped. hideIfExists with a handleable
     * package or open URL skips; wifiOnly with nothing handleable and no Wi-Fi skips. E.g.
     * wifiOnly only, app absent: on mobile data true, on Wi-Fi false.
     */
    public boolean shouldSkipDownload(Context context) {
        if (adType != 1) {
            return false;
        }

        // Early exit before the package-manager queries in canHandleUrl.
        if (!(hideIfExists || wifiOnly)) {
            return false;
        }

        // Probed once and shared by both checks below.
        boolean canHandleOpenUrl = canHandleUrl(context, packageName, openUrl);
        if (hideIfExists && canHandleOpenUrl) {
            return true;
        } else if (wifiOnly && (!canHandleOpenUrl) && (!NetworkUtils.isWifi(context))) {
            return true;
        }

        return false;
    }

    // 应用已安装，或者open_url可以被处理
    private boolean canHandleUrl(Context context, String packageName, String openUrl) {
        // An installed package is enough; openUrl is checked only when that fails.
        if (!StringUtils.isEmpty(packageName) && AppUtils.isInstalledApp(context, packageName)) {
            return true;
        }
        if (!StringUtils.isEmpty(openUrl)) {
            Uri uri = Uri.parse(openUrl);
            String scheme = uri.getScheme();
            // First looks for a handler registered for an action built from the URL's scheme; a
            // scheme-less URL appends the text "null".
            Intent schemeIntent = new Intent("com.ss.android.camp.sdk." + scheme);
            if (AppUtils.isIntentAvailable(context, schemeIntent)) {
                return true;
            }
            Intent intent = new Intent();
            // Own-app schemes get the is_from_self extra before the generic data-intent lookup.
            if (AppSchemaBaseActivity.isAppScheme(scheme)) {
                intent.putExtra("is_from_self", true);
            }
            intent.setData(uri);
            return AppUtils.isIntentAvailable(context, intent);
        }
        return false;
    }
}
