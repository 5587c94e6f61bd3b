/*
 * Container for one ad slot: layout style, type, targeting data, fill strategy and one holder
 * field per ad source (Facebook, Google, native). parse fills the scalar and targeting fields from
 * JSON, builds a fresh FillStrategy and can merge the whole JSON into the article's cellData.
 * getAdSource and hasAnyAd report which holder carries a usable ad, checking Facebook, then
 * Google, then native; getImageStyle maps adStyle and a position to a style name.
 */
package com.ss.android.application.article.ad.model;

import com.ss.android.application.article.ad.FillStrategy;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdBundle {
    /**
     * 2 and 1 select the large- and right-image styles in getImageStyle; other values keep the
     * default.
     */
    public int adStyle = 0;

    // fields for cache&strategy
    public int adType = 0;
    public boolean enabled;
    public FillStrategy fillStrategy;
    // fields for targeting
    public String adId = "";
    public long birthday;
    public String label = "";
    public List<String> keywords = new ArrayList<>();
    /**
     * -1 until parse runs; parse then sets 0 when "gender" is missing.
     */
    public int gender = -1;

    // ad data holders
    public FacebookAdConverter facebookAd;
    public GoogleAdConverter googleAd;
    public NativeAdData nativeAd;

    public AdBundle() {
    }

    public boolean hasAnyAd() {
        return hasFacebookAd() || hasGoogleAd() || hasNativeAd();
    }

    /**
     * jsonObject must not be null. label keeps its previous value when "label" is absent, while
     * keywords is cleared and refilled with non-empty entries only.
     */
    public void parse(CellRef article, JSONObject jsonObject, boolean merge) {
        adStyle = jsonObject.optInt("ad_style");
        adType = jsonObject.optInt("ad_type");
        adId = jsonObject.optString("ad_id");
        gender = jsonObject.optInt("gender");
        birthday = jsonObject.optLong("birthday");
        adType = jsonObject.optInt("ad_type");
        JSONArray jsonArray = jsonObject.optJSONArray("keywords");
        keywords.clear();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String keyword = jsonArray.optString(i);
                if (!StringUtils.isEmpty(keyword)) {
                    keywords.add(keyword);
                }
            }
        }

        JSONObject labelJsonObj = jsonObject.optJSONObject("label");
        if (labelJsonObj != null) {
            label = labelJsonObj.optString("text", "");
        }
        JSONObject strategy = jsonObject.optJSONObject("fill_strategy");
        fillStrategy = new FillStrategy();
        // "fill_strategy" may be absent; parse then receives null and the new strategy keeps an
        // empty priority list.
        fillStrategy.parse(strategy);

        if (merge) {
            mergeIntoArticle(article, jsonObject);
        }
    }

    /**
     * Parses the article's existing cellData, or starts from an empty object, merges params with
     * AppUtils.mergeJson and writes the result back. If cellData is not valid JSON the exception
     * is swallowed and cellData stays unchanged.
     */
    protected void mergeIntoArticle(CellRef article, JSONObject params) {
        JSONObject jsonObject = null;
        try {
            if (!StringUtils.isEmpty(article.cellData)) {
                jsonObject = new JSONObject(article.cellData);
            }

            if (null == jsonObject) {
                jsonObject = new JSONObject();
            }

            jsonObject = AppUtils.mergeJson(jsonObject, params);
            article.cellData = jsonObject.toString();
        } catch (JSONException e) {
        }
    }

    /**
     * Position 0 selects detail styles and position 1 feed styles, with isFirst picking the
     * first-item variant; e.g. position 1, adStyle 1, isFirst true gives "feed_first_small_high".
     * Any other position or adStyle returns "detail_large_image".
     */
    public String getImageStyle(int position, boolean isFirst) {
        String negativeStyle = "detail_large_image";

        switch (position) {
            case 0:
                if (adStyle == 2) {
                    negativeStyle = "detail_large_image";
                } else if (adStyle == 1) {
                    negativeStyle = "detail_right_image";
                }
                break;
            case 1:
                if (adStyle == 2) {
                    negativeStyle = isFirst ? "feed_first_large_high" : "stream_large_image";
                } else if (adStyle == 1) {
                    negativeStyle = isFirst ? "feed_first_small_high" : "stream_right_image";
                }
                break;
            default:
                break;
        }
        return negativeStyle;
    }

    public boolean hasFacebookAd() {
        // Unlike the other two checks, a non-null holder is enough; the ad inside it is not
        // inspected.
        return facebookAd != null;
    }

    public boolean hasGoogleAd() {
        return googleAd != null && googleAd.hasAd();
    }

    public boolean hasNativeAd() {
        return nativeAd != null && nativeAd.isValid();
    }

    // 1: facebook, 2: google, 3: native, -1: none
    public int getAdSource() {
        // With several holders set, Facebook wins over Google and Google over native.
        if (hasFacebookAd()) {
            return 1;
        } else if (hasGoogleAd()) {
            return 2;
        } else if (hasNativeAd()) {
            return 3;
        } else {
            return -1;
        }
    }
}
