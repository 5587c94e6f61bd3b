/*
 * Keeps the counters and the current user's vote flags shared by feed articles, reads them from a
 * server JSON object, and merges a newer copy into an existing instance. parseFromJson fills
 * fields from scratch, while mergeFrom reconciles an object already held with fresh data. In a
 * merge most counts only grow and a local vote is kept once made. The category is fixed at
 * construction, and the key joins the item or group id with the tag.
 */
package com.ss.android.application.article.cell;

import com.ss.android.utils.app.UrlBuilder;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

/**
 * 文章
 */
public abstract class ArticleBase extends ItemKey {

    public final CellType category;
    public long lastRefreshTime;
    public int sourceType;
    public long behotTime;
    public String tag;
    public String shareUrl;
    public int commentCount;
    public int diggCount; // 赞的数目
    public int buryCount; // 踩的数目
    public int repostCount; // 标记数目
    public boolean userDigg;
    public boolean userBury;

    public boolean isHot;
    public boolean hasVideo;
    public long realGroupId;
    public int likeCount;
    public boolean userLike;
    public long viewCount;
    public long shareCount;
    public boolean isDeleted = false;
    public boolean isRead = false;


    public ArticleBase(CellType category, long groupId, long itemId, int aggrType) {
        super(groupId, itemId, aggrType);
        this.category = category;
    }

    public CellType getCategory() {
        return category;
    }

    @Override
    public String getKey() {
        // A null tag counts as empty, and the item id is used when positive, else the group id.
        // For example, itemId 0, groupId 42 and tag "hot" give "42hot", with no prefix, unlike
        // ItemKey.getKey.
        String key = tag;
        if (tag == null) {
            key = "";
        }
        return (itemId > 0 ? itemId : groupId) + key;
    }

    public void parseFromJson(JSONObject obj) {
        this.tag = obj.optString("tag", "");
        // behot_time arrives in seconds and is stored in milliseconds. A missing key yields NaN
        // from optDouble, and the cast to long turns NaN into 0.
        this.behotTime = (long) (obj.optDouble("behot_time") * 1000);
        this.shareUrl = obj.optString("share_url");
        this.commentCount = obj.optInt("comment_count");
        this.diggCount = obj.optInt("digg_count");
        this.buryCount = obj.optInt("bury_count");
        this.repostCount = obj.optInt("repin_count");
        this.likeCount = obj.optInt("like_count");
        // Any positive integer counts as true.
        this.userDigg = obj.optInt("user_digg") > 0;
        this.userBury = obj.optInt("user_bury") > 0;
        this.userLike = obj.optInt("user_like") > 0;
    }

    public String getLocalShareUrl(String url, String source) {
        return StringUtils.isEmpty(shareUrl) ? "" : new UrlBuilder(shareUrl).buildUrl();
    }

    protected void mergeFrom(ArticleBase newData) {
        if (newData == null) {
            return;
        }

        if (newData.lastRefreshTime > this.lastRefreshTime) {
            this.lastRefreshTime = newData.lastRefreshTime;
        }
        this.sourceType = newData.sourceType;
        if (newData.behotTime > 0) {
            this.behotTime = newData.behotTime;
        }
        this.shareUrl = newData.shareUrl;
        // Incoming vote flags are taken only while this side has neither dug nor buried, so a
        // local vote survives a merge.
        if (!this.userDigg && !this.userBury) {
            this.userDigg = newData.userDigg;
            this.userBury = newData.userBury;
        }

        // Bury and digg counts keep the larger of the two sides and never shrink here.
        if (this.buryCount < newData.buryCount) {
            this.buryCount = newData.buryCount;
        }
        if (this.diggCount < newData.diggCount) {
            this.diggCount = newData.diggCount;
        }
        // Digg and bury are exclusive, so if both ended up set, digg wins. A set flag then forces
        // its count to at least 1; for example, userDigg with diggCount 0 becomes 1.
        if (this.userDigg && this.userBury) {
            this.userBury = false;
        }
        if (this.userDigg && this.diggCount <= 0) {
            this.diggCount = 1;
        }
        if (this.userBury && this.buryCount <= 0) {
            this.buryCount = 1;
        }

        // Unlike digg and bury, the like flag is always overwritten, while likeCount still keeps
        // the maximum.
        this.userLike = newData.userLike;
        if (this.likeCount < newData.likeCount) {
            this.likeCount = newData.likeCount;
        }
        if (this.userLike && this.likeCount <= 0) {
            this.likeCount = 1;
        }

        // Repost and comment counts are replaced outright and may go down.
        this.repostCount = newData.repostCount;
        this.commentCount = newData.commentCount;

        // A merge can only switch isHot and hasVideo on. realGroupId is taken only when the new
        // data has video and a positive id.
        if (newData.isHot) {
            this.isHot = newData.isHot;
        }
        if (newData.hasVideo) {
            this.hasVideo = newData.hasVideo;

            if (newData.realGroupId > 0) {
                this.realGroupId = newData.realGroupId;
            }
        }
        if (this.viewCount < newData.viewCount) {
            this.viewCount = newData.viewCount;
        }
        if (this.shareCount < newData.shareCount) {
            this.shareCount = newData.shareCount;
        }

    }
}
