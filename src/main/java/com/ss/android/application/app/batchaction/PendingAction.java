/*
 * Carries one vote or share action from DiggBuryPresenter through ActionSendThread and back to
 * handleSendResult. The five count fields start at -1, meaning no value, and handleSendResult
 * applies only values of 0 or more. toJson always reports target type "article" with the article's
 * group, item and aggr ids, and returns null without an action type or an article.
 */
package com.ss.android.application.app.batchaction;

import com.ss.android.application.article.cell.ArticleBase;
import com.ss.android.application.social.PlatformItem;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class PendingAction {
    public final String actionType;
    public final long groupId;
    public long minTime;
    public final ArticleBase article;
    public int diggDelta;
    public int buryDelta;
    public int shareDelta;
    public int commentDelta;
    public int readDelta;
    public boolean useExclusions;
    public String excludedIds;
    public int alertType;
    /**
     * When true, handleSendResult applies the counts locally even when AppData is present.
     */
    public boolean localOnly;
    public long createTime;
    public final List<PlatformItem> targetUsers;

    public PendingAction(String action_type, long group_id, ArticleBase article, List<PlatformItem> target_users) {
        this.diggDelta = -1;
        this.buryDelta = -1;
        this.shareDelta = -1;
        this.commentDelta = -1;
        this.readDelta = -1;
        this.actionType = action_type;
        this.groupId = group_id;
        this.article = article;
        this.targetUsers = target_users;
        // Fixed at construction, so every retry sends the same time.
        this.createTime = System.currentTimeMillis();
    }

    public String toJson() {
        if (StringUtils.isEmpty(this.actionType) || this.article == null) {
            return null;
        }
        try {
            JSONObject record = new JSONObject();
            // Milliseconds are sent as whole seconds, so 1500999 becomes 1500.
            record.put("time", this.createTime / 1000);
            record.put("action_type", this.actionType);
            record.put("target_type", "article");
            record.put("group_id", this.article.groupId);
            record.put("item_id", this.article.itemId);
            record.put("aggr_type", this.article.aggrType);
            return record.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
