/*
 * Models one comment read from a JSON object; the Gson names match the keys parseJson reads by
 * hand. parseJson fills every field, falling back to other keys for the id, user name and avatar,
 * and formatText joins the user name and text into one display string. replyTotal starts equal to
 * replyCount, since both come from "reply_count"; CommentList later adjusts replyTotal and
 * replyIndex when replies are removed.
 */
package com.ss.android.application.article.comment;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment {
    @SerializedName("id")
    public long id;
    @SerializedName("group_id")
    public long groupId;
    @SerializedName("item_id")
    public long itemId;
    @SerializedName("aggr_type")
    public int aggrType;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("text")
    public String text;
    @SerializedName("user_profile_image_url")
    public String userProfileImageUrl;
    @SerializedName("platform")
    public String platform;
    @SerializedName("user_verified")
    public boolean userVerified;
    @SerializedName("user_id")
    public long userId;
    @SerializedName("user_profile_url")
    public String userProfileUrl;
    @SerializedName("reply_count")
    public int replyCount;
    @SerializedName("digg_count")
    public int diggCount;
    @SerializedName("bury_count")
    public int buryCount;
    @SerializedName("user_digg")
    public boolean userDigg;
    @SerializedName("user_bury")
    public boolean userBury;

    @SerializedName("reply_to_comment_id")
    public long replyToCommentId;
    @SerializedName("reply_count")
    public int replyTotal;
    @SerializedName("reply_index")
    public int replyIndex;

    public String formattedText;

    /**
     * Needs an id under "id" or else "comment_id", and a "text" value. A missing id throws before
     * any field changes. A missing text throws after the earlier fields are already assigned.
     * Other keys default to 0, false or an empty string through the opt methods.
     */
    public void parseJson(JSONObject json) throws JSONException {
        if (json.has("id")) {
            id = json.getLong("id");
        } else if (json.has("comment_id")) {
            id = json.getLong("comment_id");
        } else {
            throw new JSONException("must have comment id");
        }
        groupId = json.optLong("group_id");
        itemId = json.optLong("item_id");
        aggrType = json.optInt("aggr_type");
        createTime = json.optLong("create_time");

        userName = json.optString("user_name");
        // An empty or absent "user_name" falls back to "screen_name"; the avatar below falls back
        // the same way to "avatar_url".
        if (StringUtils.isEmpty(userName)) {
            userName = json.optString("screen_name");
        }
        text = json.getString("text");
        userProfileImageUrl = json.optString("user_profile_image_url");
        if (StringUtils.isEmpty(userProfileImageUrl)) {
            userProfileImageUrl = json.optString("avatar_url");
        }
        platform = json.optString("platform");
        userVerified = json.optBoolean("user_verified");
        userId = json.optLong("user_id");
        userProfileUrl = json.optString("user_profile_url");
        replyCount = json.optInt("reply_count");
        diggCount = json.optInt("digg_count");
        buryCount = json.optInt("bury_count");
        // The digg and bury flags arrive as integers, and any value above 0 counts as true.
        userDigg = json.optInt("user_digg") > 0;
        userBury = json.optInt("user_bury") > 0;

        replyToCommentId = json.optLong("reply_to_comment_id");
        replyTotal = json.optInt("reply_count");
        replyIndex = json.optInt("reply_index");
    }

    public String formatText(SpipeData appData) {
        return buildCommentText(appData, userName, text);
    }

    public static String buildCommentText(SpipeData appData, String name, String content) {
        if (StringUtils.isEmpty(name) && StringUtils.isEmpty(content)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(" ");
        sb.append("// ");
        if (!StringUtils.isEmpty(name)) {
            sb.append("@").append(name).append(": ");
        }
        if (!StringUtils.isEmpty(content)) {
            sb.append(content);
        }
        return sb.toString();
    }

}
