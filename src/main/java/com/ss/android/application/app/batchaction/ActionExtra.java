/*
 * Turns an action name, an item key, a type and an optional JSON extra string into fields. The
 * constructor stores the raw string and then calls parseExtra. parseExtra fills filterWords only
 * for dislike actions, extraText only for types 1 and 2, and adId and clicked only when those keys
 * are present. All steps share one try block, so a parse failure is logged and leaves the failing
 * field and every later one at its default.
 */
package com.ss.android.application.app.batchaction;

import com.ss.android.application.article.cell.ItemKey;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionExtra {
    public final String action;
    public final ItemKey article;
    public int type;
    public final long itemId;
    public boolean clicked;
    public long adId;
    public JSONArray filterWords;
    public String extraText;
    public String extraJson;

    /**
     * Wraps group_id in a new ItemKey and delegates, so both constructors parse the extra in the
     * same way.
     */
    public ActionExtra(String action, long group_id, int type, long item_id, String extra) {
        this(action, new ItemKey(group_id), type, item_id, extra);
    }

    public ActionExtra(String action, ItemKey article, int type, long itemId, String extra) {
        this.action = action;
        this.itemId = itemId;
        this.article = article;
        this.type = type;
        this.extraJson = extra;
        // parseExtra reads action and type, so it must run after both are assigned.
        parseExtra();
    }

    private void parseExtra() {
        // A null or empty extra skips parsing, leaving adId 0, clicked false and the other parsed
        // fields null.
        if (!StringUtils.isEmpty(this.extraJson)) {
            try {
                JSONObject json = new JSONObject(this.extraJson);
                if (isDislike() && !StringUtils.isEmpty(json.optString("filter_words"))) {
                    // filter_words must be a string holding a JSON array. When it is missing,
                    // filterWords stays null.
                    this.filterWords = new JSONArray(json.optString("filter_words"));
                }
                if (hasExtra()) {
                    this.extraText = json.optString("extra");
                }
                // The has() checks keep a previously assigned value when the key is absent, rather
                // than overwriting it with optLong's or optBoolean's default.
                if (json.has("ad_id")) {
                    this.adId = json.optLong("ad_id");
                }
                if (json.has("clicked")) {
                    this.clicked = json.optBoolean("clicked");
                }
            } catch (Exception e) {
                Logger.error("ItemActionV3", "exception in extractExtra : " + e.toString());
            }
        }
    }

    public boolean isDislike() {
        return "dislike".equals(this.action);
    }

    public boolean hasExtra() {
        // Types 1 and 2 are the only ones whose "extra" text is read.
        return this.type == 1 || this.type == 2;
    }
}
