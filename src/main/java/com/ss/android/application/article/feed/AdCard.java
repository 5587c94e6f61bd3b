package com.ss.android.application.article.feed;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.ss.android.application.article.ad.AdItem;

public class AdCard {
    public final String type;

	public long id;
	public String displayInfo;
	public String displayTemplate;
	public String openUrl;
    public String downloadUrl;
    public String webUrl;
    public String appName;
    public String packageName;
    public List<String> trackUrls;
	public String adToken;
    public long displayDuration;

    public AdCard(String type) {
        this.type = type;
    }

	/**
	 * Returns null for any type except "app" or "web", and a missing "type" throws JSONException.
	 * Other missing fields get empty strings or 0.
	 */
	public static AdCard fromJson(JSONObject obj) throws JSONException {
		AdCard card;
		String type = obj.getString("type");
		if ("app".equals(type) || "web".equals(type)) {
			card = new AdCard(type);
		} else {
			return null;
		}

		card.displayInfo = obj.optString("display_info");
		card.displayTemplate = obj.optString("display_template");
		card.openUrl = obj.optString("open_url");
        card.downloadUrl = obj.optString("download_url");
        card.webUrl = obj.optString("web_url");
        card.appName = obj.optString("app_name");
        card.packageName = obj.optString("package_name");
        card.displayDuration = obj.optLong("display_duration");
        card.id = obj.optLong("id");
		// adToken is whatever getTrackUrls stores in this one-slot array, or null if it stores
		// nothing.
		String[] outAdToken = new String[1];
		card.trackUrls = AdItem.getTrackUrls(obj, outAdToken);
		card.adToken = outAdToken[0];
		return card;
	}
}
