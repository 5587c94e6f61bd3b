/*
 * Holds one stored user action and renders it as the single JSON object that the push-action
 * endpoint receives. toJson resolves the action name through SpipeData.actionName and returns null
 * when that name is empty, when the article is missing, or when building the object throws.
 * BatchSyncThread checks isValid before a record's JSON is batched.
 */
package com.ss.android.application.app.batchaction;

import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.article.cell.ItemKey;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

public class ActionRecord {
    public ItemKey article;
    public int actionCode;
    public long time;
    public int targetType;
    public String extra;

    public ActionRecord(ItemKey article, int action_code, int target_type, String extra, long time) {
        this.article = article;
        this.actionCode = action_code;
        this.time = time;
        this.targetType = target_type;
        this.extra = extra;
    }

    public String toJson() {
        String actionType = SpipeData.actionName(this.actionCode);
        if (StringUtils.isEmpty(actionType) || this.article == null) {
            return null;
        }
        try {
            JSONObject record = new JSONObject();
            // time is kept in milliseconds and sent in whole seconds; for example, 1500999 ms is
            // sent as 1500.
            record.put("time", this.time / 1000);
            record.put("action_type", actionType);
            record.put("target_type", SpipeData.sourceName(this.targetType));
            // Only target types 1 and 2 carry the item key's group, item and aggr fields.
            if (this.targetType == 1 || this.targetType == 2) {
                record.put("group_id", this.article.groupId);
                record.put("item_id", this.article.itemId);
                record.put("aggr_type", this.article.aggrType);
            }
            // For every target type except 1, the raw extra string is merged into the record.
            if (this.targetType != 1) {
                record = AppUtils.mergeJson(record, this.extra);
            }
            // Type 4 also sends groupId as "id" and merges the extra parsed as a JSONObject. An
            // extra that does not parse throws here, and the method returns null.
            if (this.targetType == 4) {
                record.put("id", this.article.groupId);
                record = AppUtils.mergeJson(record, new JSONObject(this.extra));
            }
            return record.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isValid() {
        // A groupId of 0 counts as valid, so records built with ItemKey(0L) are accepted.
        return this.article != null && this.article.groupId >= 0 && this.actionCode > 0 && this.time > 0;
    }
}
