/*
 * Models one feed article cell. parseFromJson fills the public fields from a server JSON object,
 * copyFrom merges another instance into this one, and saveExtraData and parseExtraData round-trip
 * a subset of fields through the extraDataJson text. The raw JSON text of the images, comment,
 * video and author is kept beside the parsed values; saveExtraData writes the video and author
 * text, and parseExtraData parses it again. Predicate methods classify the article by detailType,
 * articleType, groupFlags and videoType to decide how it opens, preloads or plays. Impression time
 * lives in the inherited shareCount field, which setImpressionTime writes and the impression
 * checks read.
 */
package com.ss.android.application.article.cell;

import com.ss.android.application.article.ad.AdItem;
import com.ss.android.application.article.comment.Comment;
import com.ss.android.framework.cache.ImageInfo;
import com.ss.android.network.connection.NetworkType;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Article extends ArticleBase {

    public static final int ARTICLE_TYPE_ARTICLE = 1;

    /**
     * Values of detailType. isVideo treats both 5 and 6 as video, while isVideoType accepts only
     * 5.
     */
    public static final int DETAIL_TYPE_CONTENT = 0;
    public static final int DETAIL_TYPE_PHOTO = 1;
    public static final int DETAIL_TYPE_VIDEO = 5;
    public static final int DETAIL_TYPE_IMAGE_ANIMATION = 6;
    public static final int DETAIL_TYPE_IMAEG_SHORT = 7;


    /**
     * Bit tested against groupFlags by isFlaggedLink.
     */
    public static final int ARTICLE_GROUPT_FLAGS_FLAGGED = 4;
    /**
     * Values of preloadWeb read by canPreload: 1 allows preloading on any connected network, 2
     * only on Wi-Fi, and any other value blocks it.
     */
    public static final int PRELOAD_ALLOW_WIFI_OFF = 1;
    public static final int PRELOAD_ALLOW_WIFI_ONLY = 2;


    /**
     * Uses the same rule as getKey: a positive item id wins. For example, groupId 7 with itemId 9
     * gives "i_9", and groupId 7 with itemId 0 gives "g_7".
     */
    public static String buildId(long groupId, long itemId) {
        return itemId > 0 ? "i_" + String.valueOf(itemId) : "g_" + String.valueOf(groupId);
    }

    /**
     * Must give the same result as buildId. mergeFeed uses this value as the articleMap key, so
     * changing the format changes which cached article a new one merges into.
     */
    @Override
    public String getKey() {
        return itemId > 0 ? "i_" + String.valueOf(itemId) : "g_" + String.valueOf(groupId);
    }

    public String source;
    public String title;
    public String url;
    public String displayUrl;
    public String displayTitle;
    public String city;
    public String keywords;
    public long publishTime;

    public int hot;

    public List<ImageInfo> imageList;
    public ImageInfo largeImage;
    public ImageInfo middleImage;

    public boolean hasImage;

    public Comment comment;
    public boolean hasPendingFlag;
    public int articleType;
    public int detailType;

    public int articleSubType;
    public String articleUrl;
    public String articleAltUrl;

    public int preloadWeb = 0;
    public int groupType = 0;
    public long itemVersion = 0;
    public long subjectGroupId = 0;
    public boolean commentBanned = false;
    /**
     * canOpenInApp returns false while this is set; parseFromJson never writes it.
     */
    public boolean hidden = false;
    /**
     * copyFrom only ever raises readTime and never lowers it.
     */
    public long readTime = 0;
    public String abstractText;
    public long lastShownTime = 0;
    public String subjectLabel;
    /**
     * canPreload refuses while this is positive.
     */
    public long preloadDelay = 0;
    public int natantLevel = 0;
    public int groupFlags = 0;
    public int toolbarType = 0;
    public String tcHeadText;

    public boolean detailContentFold;
    public double detailOriginalDelay;

    public String openUrl;
    public String outerSchema;
    public String openPageUrl;

    /**
     * Read from "view_count". It is separate from the viewCount that hasImpression checks.
     */
    public long viewCount2;
    public int level;
    public boolean containsVideo;
    public long webTypeLoadTime;
    public long webTcLoadTime;

    public String videoType;
    public String videoId;
    /**
     * Filled with optInt, so a fractional duration in the JSON loses its fraction.
     */
    public double videoDuration;
    /**
     * Defaults to 1 when the video JSON has no "auto_play" key.
     */
    public int videoAutoPlay;
    public String videoDescription;
    public String videoTitle;
    public String videoRule;
    /**
     * 视频实际宽度
     */
    public int videoWidth;
    /**
     * 视频实际高度
     */
    public int videoHeight;

    public String reason;

    public long displayTime; // 可展示时间

    /**
     * parseFromJson replaces this with a new Highlight every time, even when the JSON has no
     * "highlight" object.
     */
    @Deprecated
    public Highlight highlight;
    /**
     * Overwritten only when "reback_flag" is present, so a missing key keeps the earlier value.
     * isRebacked tests whether it is greater than 0.
     */
    @Deprecated
    public int rebackFlag;


    /**
     * JSON text written by saveExtraData and read back by parseExtraData.
     */
    public String extraDataJson;
    public String middleImageJson;
    public String largeImageJson;
    public String imageListJson;
    public String commentJson;
    public String videoJson;
    public String authorJson;
    /**
     * parseFromJson fills both the list and its raw text via AdItem.parseUrlValue; parseExtraData
     * rebuilds the list from the text.
     */
    public List<String> clickTrackUrls;
    public String clickTrackUrlsJson;

    public ImageInfo avatar;
    public String authorName;

    /**
     * Registers the cell with the base class as CellType.ARTICLE, together with its ids and
     * aggregation type.
     */
    public Article(long groupId, long itemId, int aggrType) {
        super(CellType.ARTICLE, groupId, itemId, aggrType);
    }

    /**
     * Runs the base parser first, then overwrites the article fields. A few fields change only
     * when their key is present: video, author, user_like, like_count, reback_flag and the ad
     * click-track URLs. Images and comment are reset to null before parsing.
     */
    @Override
    public void parseFromJson(JSONObject content) {
        super.parseFromJson(content);

        // optString yields "" for a missing key, so these string fields are never null after a
        // parse.
        source = content.optString("source");
        title = content.optString("title");
        url = content.optString("url");
        displayUrl = content.optString("display_url");
        displayTitle = content.optString("display_title");
        city = content.optString("city");
        keywords = content.optString("keywords");
        publishTime = content.optLong("publish_time");
        hot = content.optInt("hot");
        hasImage = content.optBoolean("has_image");
        containsVideo = content.optBoolean("has_video");
        abstractText = content.optString("abstract");

        //
        // parse image list
        //
        imageListJson = "";
        // Together with the line above, this makes an article parsed without "image_list", or with
        // a list that fails, end with a null list and empty JSON text.
        imageList = null;
        if (content.has("image_list")) {
            try {
                parseImageList(content.optJSONArray("image_list"));
            } catch (Exception e) {
                // A failing entry aborts the whole list, which then stays null; the error goes
                // only to Logger.d.
                Logger.d("Article", "parse image_list exception: " + e);
            }
        }

        //
        // parse comment
        //
        commentJson = "";
        comment = null;
        // getJSONObject throws when "comment" is not an object. The exception is swallowed and
        // comment stays null.
        if (content.has("comment")) {
            try {
                JSONObject commentObj = content.getJSONObject("comment");
                parseComment(commentObj);
                // parseComment leaves comment null unless comment_id is positive, so raw JSON text
                // is kept only for a real comment.
                if (comment != null) {
                    commentJson = commentObj.toString();
                }
            } catch (Exception e) {
            }
        }

        //
        // parse large image
        //
        largeImageJson = "";
        largeImage = null;
        if (content.has("large_image")) {
            try {
                JSONObject largeImageObj = content.getJSONObject("large_image");
                if (largeImageObj != null) {
                    // The large image is parsed with the ImageInfo.parse flag set to true; the
                    // middle image and the list images use false.
                    largeImage = ImageInfo.parse(largeImageObj, true);
                    if (largeImage != null) {
                        largeImageJson = largeImageObj.toString();
                    }
                }
            } catch (Exception e) {
            }
        }

        //
        // parse middle image
        //
        middleImageJson = "";
        middleImage = null;
        if (content.has("middle_image")) {
            try {
                JSONObject middleImageObj = content.getJSONObject("middle_image");
                middleImage = ImageInfo.parse(middleImageObj, false);
                if (middleImage != null) {
                    middleImageJson = middleImageObj.toString();
                }
            } catch (Exception e) {
            }
        }

        groupType = content.optInt("group_type");
        subjectLabel = content.optString("subject_label");
        itemVersion = content.optLong("item_version");
        subjectGroupId = content.optLong("subject_group_id");

        articleType = content.optInt("article_type");
        articleSubType = content.optInt("article_sub_type");

        articleUrl = content.optString("article_url");
        articleAltUrl = content.optString("article_alt_url");
        preloadWeb = content.optInt("preload_web");
        // Any positive ban_comment counts as banned; 0 or a missing key allows comments.
        int banComment = content.optInt("ban_comment");
        commentBanned = banComment > 0;


        natantLevel = content.optInt("natant_level");
        groupFlags = content.optInt("group_flags");

        tcHeadText = content.optString("tc_head_text");

        openUrl = content.optString("open_url");
        outerSchema = content.optString("outer_schema");
        openPageUrl = content.optString("open_page_url");

        viewCount2 = content.optLong("view_count");

        detailContentFold = content.optBoolean("detail_content_fold");
        // Read as a long, so any fraction in the JSON value is dropped before it is stored in the
        // double.
        detailOriginalDelay = content.optLong("detail_original_delay");

        //
        // video
        //
        JSONObject videoObj = content.optJSONObject("video");
        // Only a present "video" object updates videoJson and the video fields; otherwise they
        // keep their earlier values.
        if (videoObj != null) {
            videoJson = videoObj.toString();
            parseVideoJson(videoJson);
        }

        //
        // author
        //
        JSONObject authorObj = content.optJSONObject("author");
        // Follows the same rule as video: author fields keep their old values when "author" is
        // missing or is not an object.
        if (authorObj != null) {
            authorJson = authorObj.toString();
            parseAuthor(authorJson);
        }

        // Defaults to 1 (DETAIL_TYPE_PHOTO) when absent, unlike parseExtraData, which defaults to
        // 0.
        detailType = content.optInt("detail_type", 1);

        if (content.has("user_like")) {
            userLike = content.optBoolean("user_like");
        }
        if (content.has("like_count")) {
            likeCount = content.optInt("like_count");
        }

        // 广告视频的clickTrackUrls
        try {
            // getJSONArray throws when the key is missing or not an array. The catch then leaves
            // clickTrackUrls and clickTrackUrlsJson as they were.
            JSONArray clickTrackJson = content.getJSONArray("ad_video_click_track_urls");
            if (clickTrackJson != null) {
                // A one-element array through which parseUrlValue hands back the raw JSON text,
                // read right after the call.
                String[] rawJson = new String[1];
                clickTrackUrls = AdItem.parseUrlValue(clickTrackJson, rawJson);
                clickTrackUrlsJson = rawJson[0];
            }
        } catch (JSONException e) {
        }

        reason = content.optString("reason");
        // The segment arrays stay null unless "highlight" holds valid title or abstract ranges.
        highlight = new Highlight();
        try {
            JSONObject highlightJson = content.optJSONObject("highlight");
            if (highlightJson != null) {
                highlight.titleSegments = parseSegments(highlightJson.optJSONArray("title"));
                highlight.abstractSegments = parseSegments(highlightJson.optJSONArray("abstract"));
            }
        } catch (Exception e) {
        }
        // tip is read from the top-level content, not from the highlight object.
        highlight.tip = content.optInt("tip");
        if (content.has("reback_flag")) {
            rebackFlag = content.optInt("reback_flag");
        }
        toolbarType = content.optInt("toolbar_type");
        displayTime = content.optLong("display_time");
    }

    /**
     * Turns pairs of [begin, length] into a flat array [begin0, end0, begin1, end1, ...] where end
     * = begin + length. It returns null for a null or empty array, for more than 10 pairs, or when
     * any pair does not have exactly two values. For example, [[0,3],[5,2]] gives [0,3,5,7].
     */
    private static int[] parseSegments(JSONArray segments) throws JSONException {
        if (segments != null && segments.length() > 0) {
            int size = segments.length();
            if (size > 10) {
                return null;
            }
            int count = size * 2;
            int idx = 0, lastEnd = 0;
            int[] result = new int[count];
            for (int i = 0; i < size; i++) {
                JSONArray pair = segments.getJSONArray(i);
                if (pair.length() != 2) {
                    return null;
                }
                int begin = pair.getInt(0);
                int end = begin + pair.getInt(1);
                // begin >= lastEnd keeps the ranges sorted and non-overlapping, and touching
                // ranges such as [0,3] then [3,1] are allowed. A negative first begin fails
                // because lastEnd starts at 0. end > begin rejects lengths of zero or less.
                // [[4,2],[5,1]] returns null because 5 < 6.
                if (begin >= lastEnd && end > begin) {
                    result[idx++] = begin;
                    result[idx++] = end;
                    lastEnd = end;
                } else {
                    return null;
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Assigns comment only when comment_id is positive; otherwise comment keeps its current value,
     * which parseFromJson has already set to null. getLong throws JSONException when comment_id is
     * missing or not numeric.
     */
    public void parseComment(JSONObject commentObj) throws JSONException {
        Comment c = new Comment();
        c.id = commentObj.getLong("comment_id");
        if (c.id > 0) {
            c.createTime = commentObj.optLong("create_time");
            c.userId = commentObj.optLong("user_id");
            c.userName = commentObj.optString("screen_name");
            c.userProfileImageUrl = commentObj.optString("avatar_url");
            c.text = commentObj.optString("text");
            c.diggCount = commentObj.optInt("digg_count");
            c.buryCount = commentObj.optInt("bury_count");
            c.userDigg = commentObj.optInt("user_digg") > 0;
            c.userBury = commentObj.optInt("user_bury") > 0;
            c.id = commentObj.optLong("comment_id");
            c.replyCount = commentObj.optInt("reply_count");
            c.userId = commentObj.optLong("user_id");
            c.userProfileImageUrl = commentObj.optString("avatar_url");
            c.userName = commentObj.optString("user_name");
            c.userVerified = commentObj.optBoolean("user_verified");
            comment = c;
        }
    }

    /**
     * Replaces imageList and imageListJson only when at least one image parses. An array whose
     * entries are all rejected leaves both untouched.
     */
    public void parseImageList(JSONArray images) throws JSONException {
        List<ImageInfo> list = parseImages(images);
        if (!list.isEmpty()) {
            imageListJson = images.toString();
            imageList = list;
        }
    }

    /**
     * Entries that ImageInfo.parse returns as null are skipped. getJSONObject throws on an entry
     * that is not an object, which aborts the whole list.
     */
    private List<ImageInfo> parseImages(JSONArray imageInfoArray) throws JSONException {
        List<ImageInfo> list = new ArrayList<>();
        int count = imageInfoArray.length();
        for (int i = 0; i < count; ++i) {
            ImageInfo item = ImageInfo.parse(imageInfoArray.getJSONObject(i), false);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * True for article type 1 with a non-empty articleUrl; isFlaggedLink, canOpenInApp and
     * canPreload all depend on it.
     */
    public boolean isArticleLink() {
        return articleType == ARTICLE_TYPE_ARTICLE && !StringUtils.isEmpty(articleUrl);
    }

    /**
     * A text detail (type 0) that also carries an articleUrl.
     */
    public boolean isWebArticle() {
        return detailType == DETAIL_TYPE_CONTENT && !StringUtils.isEmpty(articleUrl);
    }

    public boolean isImageDetail() {
        return detailType == DETAIL_TYPE_PHOTO;
    }

    public boolean isTextDetail() {
        return detailType == DETAIL_TYPE_CONTENT;
    }

    public boolean isSpecialDetail() {
        return detailType == DETAIL_TYPE_IMAEG_SHORT;
    }

    /**
     * For example, groupFlags 5 contains bit 4, so a linked article with it is flagged; groupFlags
     * 3 is not.
     */
    public boolean isFlaggedLink() {
        return isArticleLink() && (groupFlags & ARTICLE_GROUPT_FLAGS_FLAGGED) > 0;
    }

    public boolean shouldHide() {
        return false;
    }

    /**
     * Only group type 1 is versioned. Any difference from the remote version, higher or lower,
     * counts as newer.
     */
    public boolean isNewerItem(long remoteVersion) {
        return groupType == 1 && remoteVersion != itemVersion;
    }

    /**
     * Qualifying cases are web text articles that are not article links, photo details and
     * short-image details. The article must also not be hidden, not be a video and have an empty
     * openUrl. For example, detailType 0 with an articleUrl and articleType 2 opens in the app;
     * the same with articleType 1 is an article link and does not.
     */
    public boolean canOpenInApp() {
        if (((isWebArticle() && !isArticleLink()) || isImageDetail() || isSpecialDetail()) && !hidden) {
            if (!isVideo() && StringUtils.isEmpty(openUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs an article link, a connection that is neither null nor NONE, and a preloadDelay of
     * zero or less. With preloadWeb 2, a non-Wi-Fi network returns false and WIFI returns true;
     * with preloadWeb 1, any connected network returns true.
     */
    public boolean canPreload(NetworkType networkType, boolean isWifiPref) {
        if (!isArticleLink()) {
            return false;
        }
        if ((preloadWeb == PRELOAD_ALLOW_WIFI_OFF || preloadWeb == PRELOAD_ALLOW_WIFI_ONLY)
                && networkType != null && networkType != NetworkType.NONE) {
            if (preloadDelay <= 0 && (preloadWeb == PRELOAD_ALLOW_WIFI_OFF || networkType == NetworkType.WIFI)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when groupFlags has any bit of the 0x7000 mask set, or when natantLevel is exactly 2.
     */
    public boolean hasRestrictedFlags() {
        return (groupFlags & 0x7000) != 0 || natantLevel == 2;
    }

    /**
     * Covers both video (5) and image animation (6). isVideoType checks only 5, and the
     * video-source checks build on isVideoType.
     */
    public boolean isVideo() {
        return detailType == DETAIL_TYPE_VIDEO || detailType == DETAIL_TYPE_IMAGE_ANIMATION;
    }

    public int getToolbarType() {
        return toolbarType;
    }

    /**
     * Merges src into this instance: base fields go through mergeFrom, then most article fields
     * are overwritten outright, even with null or empty values. It returns at once for null or for
     * itself. Fields it leaves alone include hidden, preloadDelay, lastShownTime, city, keywords,
     * hot, hasImage, containsVideo, highlight, rebackFlag, the click-track fields and
     * extraDataJson.
     */
    public void copyFrom(Article src) {
        if (src == null || src == this) {
            return;
        }
        mergeFrom(src);
        source = src.source;
        title = src.title;
        url = src.url;
        publishTime = src.publishTime;

        // An empty abstract in src keeps the local one.
        if (!StringUtils.isEmpty(src.abstractText)) {
            abstractText = src.abstractText;
        }

        // Plain assignment, so both articles share the same list, ImageInfo and Comment objects
        // afterwards.
        imageList = src.imageList;
        largeImage = src.largeImage;
        middleImage = src.middleImage;

        comment = src.comment;
        // Once banned, the article stays banned: a src with commentBanned false never clears it.
        if (src.commentBanned) {
            commentBanned = src.commentBanned;
        }
        articleType = src.articleType;
        detailType = src.detailType;

        articleSubType = src.articleSubType;
        articleUrl = src.articleUrl;
        articleAltUrl = src.articleAltUrl;

        preloadWeb = src.preloadWeb;

        displayUrl = src.displayUrl;
        displayTitle = src.displayTitle;
        groupType = src.groupType;
        itemVersion = src.itemVersion;
        subjectGroupId = src.subjectGroupId;

        natantLevel = src.natantLevel;
        groupFlags = src.groupFlags;

        tcHeadText = src.tcHeadText;

        openUrl = src.openUrl;
        openPageUrl = src.openPageUrl;
        outerSchema = src.outerSchema;

        videoId = src.videoId;
        videoDuration = src.videoDuration;
        videoAutoPlay = src.videoAutoPlay;
        videoType = src.videoType;
        videoRule = src.videoRule;

        viewCount2 = src.viewCount2;

        videoDescription = src.videoDescription;
        videoTitle = src.videoTitle;
        videoHeight = src.videoHeight;
        videoWidth = src.videoWidth;

        videoJson = src.videoJson;

        toolbarType = src.toolbarType;

        displayTime = src.displayTime;

        reason = src.reason;
        if (src.readTime > readTime) {
            readTime = src.readTime;
        }

        authorJson = src.authorJson;
        avatar = src.avatar;
        authorName = src.authorName;

        detailContentFold = src.detailContentFold;
        detailOriginalDelay = src.detailOriginalDelay;
    }

    /**
     * Restores the fields that saveExtraData wrote, and does nothing when extraDataJson is null or
     * empty. A JSONException is logged and stops the restore at that point.
     */
    public void parseExtraData() {
        if (!StringUtils.isEmpty(extraDataJson)) {
            try {
                JSONObject json = new JSONObject(extraDataJson);
                clickTrackUrlsJson = json.optString("ad_video_click_track_urls");
                clickTrackUrls = AdItem.parseStringList(clickTrackUrlsJson);
                // The impression timestamp goes into the inherited shareCount field, matching
                // setImpressionTime.
                shareCount = json.optLong("impression_timestamp");
                reason = json.optString("reason");

                // like
                userLike = json.optBoolean("user_like");
                likeCount = json.optInt("like_count");

                // A missing detail_type gives 0 (DETAIL_TYPE_CONTENT) here, not the 1 used by
                // parseFromJson.
                detailType = json.optInt("detail_type");
                String video = json.optString("video_detail_str");
                viewCount2 = json.optLong("view_count");
                detailOriginalDelay = json.optLong("detail_original_delay");
                detailContentFold = json.optBoolean("detail_content_fold");
                // When "video_detail_str" is missing, optString gives an empty string.
                // parseVideoJson cannot parse it and catches the error itself, so the video fields
                // keep their values.
                if (video != null) {
                    parseVideoJson(video);
                }

                // parseAuthor ignores an empty string, so a missing "author" leaves authorName and
                // avatar unchanged while authorJson becomes empty.
                authorJson = json.optString("author");
                if (authorJson != null) {
                    parseAuthor(authorJson);
                }

                toolbarType = json.optInt("toolbar_type");
                displayTime = json.optLong("display_time");
            } catch (JSONException e) {
                Logger.e("Article", "exception in parseExtraData : " + e.toString());
            }
        }
    }

    /**
     * Holds only the group id and item id (both as strings) and aggrType; it returns null if
     * building the object fails.
     */
    public JSONObject toLogJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("Group ID", String.valueOf(groupId));
            json.put("Item ID", String.valueOf(itemId));
            json.put("Aggr Type", aggrType);
        } catch (JSONException e) {
            json = null;
        }
        return json;
    }

    /**
     * Writes exactly the keys that parseExtraData reads back, so the two key lists must stay in
     * step. JSONObject.put drops a key whose value is null, so a null videoJson or authorJson is
     * simply absent. If any put throws, extraDataJson keeps its earlier text.
     */
    public void saveExtraData() {
        JSONObject json = new JSONObject();
        try {
            json.put("ad_video_click_track_urls", clickTrackUrlsJson);
            json.put("impression_timestamp", shareCount);
            json.put("reason", reason);
            json.put("user_like", userLike);
            json.put("like_count", likeCount);
            json.put("detail_type", detailType);
            json.put("view_count", viewCount2);
            json.put("video_detail_str", videoJson);
            json.put("author", authorJson);
            json.put("detail_original_delay", detailOriginalDelay);
            json.put("detail_content_fold", detailContentFold);
            json.put("toolbar_type", toolbarType);
            json.put("display_time", displayTime);

            extraDataJson = json.toString();
        } catch (JSONException e) {
            Logger.e("Article", "exception in appendExtraData : " + e.toString());
        }

    }

    /**
     * Also rewrites videoJson with the re-serialised text of the parsed object. videoRule changes
     * only when an "extra" object is present. Text that cannot be parsed leaves every video field
     * as it was.
     */
    private void parseVideoJson(String video) {
        if (video != null) {
            try {
                JSONObject videoJsonObj = new JSONObject(video);
                videoJson = videoJsonObj.toString();
                videoType = videoJsonObj.optString("type");
                videoId = videoJsonObj.optString("id");
                videoDescription = videoJsonObj.optString("description");
                videoTitle = videoJsonObj.optString("title");
                videoDuration = videoJsonObj.optInt("duration");
                videoAutoPlay = videoJsonObj.optInt("auto_play", 1);
                videoHeight = videoJsonObj.optInt("height");
                videoWidth = videoJsonObj.optInt("width");
                if (videoJsonObj.has("extra")) {
                    JSONObject videoExtra = videoJsonObj.optJSONObject("extra");
                    if (videoExtra != null) {
                        videoRule = videoExtra.optString("rule");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * authorName is set whenever the text parses, while avatar is replaced only when the JSON has
     * an "avatar" key. Empty text is ignored, and any parse error is swallowed.
     */
    private void parseAuthor(String author) {
        if (!StringUtils.isEmpty(author)) {

            try {
                JSONObject authorObj = new JSONObject(author);
                authorName = authorObj.optString("name");
                if (authorObj.has("avatar")) {
                    avatar = ImageInfo.parse(authorObj.getJSONObject("avatar"), false);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Values of zero or less are ignored. A positive value is stored in shareCount, which
     * hasImpression, isImpressionExpired and saveExtraData (as "impression_timestamp") read.
     */
    public void setImpressionTime(long t) {
        if (t > 0) {
            if (Logger.isDebug()) {
                Logger.e("Article", "set impression : gid = " + groupId + ", iid = " + itemId + ", aggr_type = " + aggrType
                    + ", title = " + title + ", ts = " + t);
            }
            shareCount = t;
        }
    }

    /**
     * Either a positive viewCount or a recorded impression time counts as an impression.
     */
    public boolean hasImpression() {
        return viewCount > 0 || shareCount > 0;
    }

    /**
     * An impression stamped more than a day ago (the feed's own 24 h boundary) has expired.
     */
    public boolean isImpressionExpired() {
        // A shareCount of 0 is never expired. A stamp 25 hours old gives 90000000 ms, which is
        // above 86400000, so it is expired.
        return shareCount > 0 && System.currentTimeMillis() - shareCount > 86400000L;
    }

    public boolean isRebacked() {
        return rebackFlag > 0;
    }

    /**
     * For example, groupId 7 with itemId 9 gives "r-g-7i-9". isRecordKey tests only the leading
     * "r".
     */
    public String getRecordKey() {
        StringBuilder builder = new StringBuilder("r");
        builder.append("-g-").append(String.valueOf(groupId)).append("i-").append(String.valueOf(itemId));
        return builder.toString();
    }

    public static boolean isRecordKey(String key) {
        return !StringUtils.isEmpty(key) && key.startsWith("r");
    }

    public boolean isVideoLike() {
        return isVideo();
    }

    public boolean isVideoType() {
        return detailType == DETAIL_TYPE_VIDEO;
    }

    /**
     * Each source check here requires detail type 5 and compares videoType without regard to case.
     */
    public boolean isYoutube() {
        return isVideoType() && "youtube".equalsIgnoreCase(videoType);
    }

    public boolean isYoutubeLeech() {
        return isVideoType() && "youtube_leech".equalsIgnoreCase(videoType);
    }

    public boolean isFacebook() {
        return isVideoType() && "facebook".equalsIgnoreCase(videoType);
    }

    public boolean isGif() {
        return isVideoType() && "gif".equalsIgnoreCase(videoType);
    }

    public boolean isNativeVideo() {
        return isVideoType() && "native".equalsIgnoreCase(videoType);
    }

    /**
     * Unlike the checks above, this tests videoType alone and does not require detail type 5.
     */
    public boolean isYoutubePs() {
        return "youtube_ps".equalsIgnoreCase(videoType);
    }
}
