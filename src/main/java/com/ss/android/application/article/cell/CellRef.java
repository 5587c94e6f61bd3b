/*
 * Represents one entry of a feed list: an article, an ad, a type-4 panel cell, an essay, or a
 * video (1001) or image (1002) payload, with display, label and logging data around it. Static
 * parsers fill a cell created with its type. parseArticle handles articles, parseEssayPayload
 * handles essays, and parseOther dispatches types 4, ad, 1001 and 1002 and then reads shared
 * extras through parseExtras. Each parser derives cellId from cellKey, the type and an id.
 * cellData is a JSON string grown key by key through appendExtra, and with fromDB true the extra
 * parsers also record what they read into it.
 */
package com.ss.android.application.article.cell;

import android.text.TextUtils;

import com.ss.android.application.article.ad.model.AdBundle;
import com.ss.android.application.article.card.ArticlePayload;
import com.ss.android.application.article.card.ImagePayload;
import com.ss.android.application.article.card.VideoPayload;
import com.ss.android.application.article.panel.PanelData;
import com.ss.android.framework.cache.ImageInfo;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CellRef {

    /**
     * Must stay in ascending order, since isValidType looks values up with Arrays.binarySearch.
     */
    public static int[] validTypes = {4, CellRef.CELL_TYPE_AD, CellRef.CELL_TYPE_1001,
            CellRef.CELL_TYPE_1002};
    /**
     * Computed once at class load as "4,5,1001,1002", so later changes to validTypes do not update
     * it.
     */
    public static String validTypesString = joinTypes(validTypes);

    public static final int CELL_TYPE_ARTICLE = 0;
    public static final int CELL_TYPE_ESSAY = 3;
    public static final int CELL_TYPE_AD = 5;
    public static final int CELL_TYPE_1001 = 1001;
    public static final int CELL_TYPE_1002 = 1002;
    private static final String TAG = "CellRef";
    private static final String EXTRA_LOG_EXTRA = "log_extra";
    private static final String EXTRA_ACTION_EXTRA = "action_extra";
    private static final String EXTRA_VIDEO_STYLE = "video_style";
    private static final String EXTRA_GALLARY_MARK = "gallery_mark";
    private static final String EXTRA_LABEL = "label";
    public long groupId;
    public Article article;
    public boolean hasClicked;
    public boolean hasReadIt;
    public long sortKey;
    public String cellKey;
    public int displayStyle;
    /**
     * Both arrays come from the article's highlight: title segments here and abstract segments in
     * displayTypes.
     */
    public int[] displayOffsets;
    public int[] displayTypes;
    public long adId;
    public String extraText;
    public List<String> imageUrls;
    public String extraTitle;
    public List<String> thumbUrls;
    public String coverUrl;
    public int cellType;
    public String cellId;
    public List<CellRef> subCells;
    public String tagName;
    public int sortWeight;
    public int rank;
    public String logExtra;
    public String actionExtra;
    public int adStatus;
    /**
     * JSON text holding the extras written by appendExtra; parseArticleCell replaces it with the
     * whole cell object.
     */
    public String cellData;
    public PanelData essayExtra;
    public long essayId;
    public String label;
    public ArticlePayload articlePayload;
    public VideoPayload videoPayload;
    public ImagePayload imagePayload;
    public AdBundle adCell;
    public int layoutMode = 3;
    public long payloadId;
    public int cardOrder;
    /**
     * Read as bits: isShowDigg tests 2, isShowBury tests 8 and isSpecialArticle tests 4. The
     * default 11 is 8+2+1, which leaves bit 4 clear, so no cell is special until the flags change.
     */
    public int displayFlags = 11; // show digg, show bury, show info
    public int videoStyle;
    public boolean listPlay;
    public int labelStyle;
    public String labelText;
    public String galleryMark;
    public ImageInfo viewState;
    public ImageInfo sharedState;
    public boolean selected = false;
    public long readTimestamp;
    public boolean pinned;
    public boolean showDivider;
    public long sortTime;

    /**
     * Starts with empty ids, no article and an empty subCells list; the parsers fill in the rest.
     */
    public CellRef(int type) {
        this.cellType = type;
        this.cellId = "";
        this.article = null;
        this.cellKey = "";
        subCells = new ArrayList<>();
    }

    /**
     * article must be non-null. The cellId joins article.groupId and key, so 7 and "feed" give
     * "7-feed", while the groupId field takes realGroupId. subCells is left null by this
     * constructor.
     */
    public CellRef(String key, long sortTime, Article article) {
        cellType = CELL_TYPE_ARTICLE;
        cellKey = key;
        sortKey = sortTime;
        groupId = article.realGroupId;
        cellId = article.groupId + "-" + key;
        this.article = article;
        Highlight highlight = article.highlight;
        if (highlight != null) {
            displayStyle = highlight.tip;
            displayOffsets = highlight.titleSegments;
            displayTypes = highlight.abstractSegments;
        }
    }

    public CellRef(int type, String key, long sortTime) {
        this(type);
        cellKey = key;
        sortKey = sortTime;
    }

    /**
     * Copies display, ad, label and payload fields from the second argument into the first, and
     * does nothing when the arguments are identical or either is null. Lists, arrays and ImageInfo
     * objects are shared by reference. cellType, cellId, cellKey, groupId and article are not
     * copied.
     */
    public static void copyFrom(CellRef source, CellRef dis) {
        if (source == dis || source == null || dis == null) {
            return;
        }
        source.sortKey = dis.sortKey;
        source.displayStyle = dis.displayStyle;
        source.adId = dis.adId;
        source.extraText = dis.extraText;
        source.imageUrls = dis.imageUrls;
        source.extraTitle = dis.extraTitle;
        source.thumbUrls = dis.thumbUrls;
        source.coverUrl = dis.coverUrl;
        source.displayOffsets = dis.displayOffsets;
        source.displayTypes = dis.displayTypes;
        source.tagName = dis.tagName;
        source.sortWeight = dis.sortWeight;
        source.logExtra = dis.logExtra;
        source.actionExtra = dis.actionExtra;
        source.adStatus = dis.adStatus;
        source.cellData = dis.cellData;
        source.layoutMode = dis.layoutMode;
        source.displayFlags = dis.displayFlags;
        source.viewState = dis.viewState;
        source.sharedState = dis.sharedState;
        source.labelText = dis.labelText;
        source.labelStyle = dis.labelStyle;
        source.label = dis.label;
        source.galleryMark = dis.galleryMark;
        source.videoStyle = dis.videoStyle;
        source.listPlay = dis.listPlay;

        source.payloadId = dis.payloadId;
        source.rank = dis.rank;
    }

    /**
     * Acts only on ad cells and then returns true. The AdBundle is created on first use and reused
     * on later parses. cellId is "key-type-adId", so key "feed" with ad_id 99 gives "feed-5-99".
     * It becomes "" when ad_id is missing or not positive.
     */
    public static boolean parseAd(CellRef cellRef, JSONObject obj, boolean fromDB) {
        boolean result = false;
        if (cellRef != null && obj != null && cellRef.isAdCell()) {
            switch (cellRef.cellType) {
                case CELL_TYPE_AD:
                    if (cellRef.adCell == null) {
                        cellRef.adCell = new AdBundle();
                    }
                    cellRef.adCell.parse(cellRef, obj, fromDB);
                    break;
            }
            cellRef.adId = obj.optLong("ad_id");
            cellRef.cellId =
                    cellRef.adId > 0 ? cellRef.cellKey + "-" + cellRef.cellType + "-" + String
                            .valueOf(cellRef.adId) : "";
            result = true;
        }
        return result;
    }

    /**
     * Acts only on essay cells (type 3). An existing ArticlePayload is reused, and cellId becomes
     * key-3-itemId of that payload.
     */
    public static boolean parseEssayPayload(CellRef cellRef, JSONObject obj, boolean fromDB) {
        boolean result = false;
        if (cellRef != null && obj != null && cellRef.isEssay()) {
            if (cellRef.articlePayload == null) {
                cellRef.articlePayload = new ArticlePayload();
            }
            cellRef.articlePayload.fromJson(cellRef, obj);
            cellRef.cellId = cellRef.cellKey + "-" + cellRef.cellType + "-" + cellRef
                    .articlePayload.itemId;
            result = true;
        }
        return result;
    }

    /**
     * With fromDB, the payload is built from the given articlePayload, and a null one makes the
     * call return false with nothing changed. Otherwise the payload is parsed from obj. Either way
     * the cell is switched to type 1001, and cellId uses the current payloadId.
     */
    public static boolean setVideoPayload(CellRef cellRef, JSONObject obj, ArticlePayload
            articlePayload, boolean fromDB) {
        boolean result = false;
        if (cellRef != null) {
            VideoPayload videoPayload = null;
            if (fromDB) {
                if (articlePayload == null) {
                    return result;
                }
                videoPayload = new VideoPayload(cellRef, articlePayload);
            } else {
                videoPayload = new VideoPayload();
                videoPayload.parseFrom(cellRef, obj);
            }
            cellRef.videoPayload = videoPayload;
            cellRef.cellType = CellRef.CELL_TYPE_1001;
            cellRef.cellId = cellRef.cellKey + "-" + cellRef.cellType + "-" + cellRef.payloadId;
            result = true;
        }
        return result;
    }

    /**
     * Follows the same flow as setVideoPayload, but builds an ImagePayload and switches the cell
     * to type 1002.
     */
    public static boolean setImagePayload(CellRef cellRef, JSONObject obj, ArticlePayload
            articlePayload, boolean fromDB) {
        boolean result = false;
        if (cellRef != null) {
            ImagePayload imagePayload = null;
            if (fromDB) {
                if (articlePayload == null) {
                    return result;
                }
                imagePayload = new ImagePayload(cellRef, articlePayload);
            } else {
                imagePayload = new ImagePayload();
                imagePayload.parseFrom(cellRef, obj);
            }
            cellRef.imagePayload = imagePayload;
            cellRef.cellType = CellRef.CELL_TYPE_1002;
            cellRef.cellId = cellRef.cellKey + "-" + cellRef.cellType + "-" + cellRef.payloadId;
            result = true;
        }
        return result;
    }

    /**
     * cellRef must be non-null. Nothing changes and false is returned when json is null or
     * sortTime is not positive. sortTime becomes payloadId and so appears in cellId. The extras
     * are parsed as fromDB, so they are written into cellData before the payload writes itself to
     * the cell. cellType is left as it is.
     */
    public static boolean initWithPayload(CellRef cellRef, JSONObject json, int oriOffset, long
            sortTime) {
        boolean result = false;
        if (json != null && sortTime > 0) {
            result = true;
            // Cleared first so the fromDB extras below rebuild cellData from scratch instead of
            // merging into older data.
            cellRef.cellData = "";
            ImagePayload imagePayload = new ImagePayload();
            imagePayload.parseFrom(cellRef, json);
            imagePayload.maxOrder = oriOffset;
            cellRef.payloadId = sortTime;
            parseExtras(cellRef, json, true);
            imagePayload.writeTo(cellRef);
            cellRef.imagePayload = imagePayload;
            cellRef.cellId = cellRef.cellKey + "-" + cellRef.cellType + "-" + cellRef.payloadId;
        }
        return result;
    }

    public static boolean parseArticle(CellRef cellRef, JSONObject obj) {
        boolean result = false;
        // Works only on article cells with a positive group_id and returns false otherwise. An
        // exception during parsing is logged and also gives false.
        if (cellRef != null && obj != null && cellRef.cellType == CellRef.CELL_TYPE_ARTICLE) {
            try {
                long nGroupId = obj.optLong("group_id");
                long nItemId = obj.optLong("item_id");
                int nAggrType = obj.optInt("aggr_type");
                if (nGroupId > 0) {
                    Article article = new Article(nGroupId, nItemId, nAggrType);
                    article.parseFromJson(obj);
                    cellRef.article = article;
                    // cellId is built from article.groupId, while the groupId field gets
                    // realGroupId.
                    cellRef.cellId = article.groupId + "-" + cellRef.cellKey;
                    cellRef.groupId = article.realGroupId;
                    Highlight highlight = article.highlight;
                    if (highlight != null) {
                        cellRef.displayStyle = highlight.tip;
                        cellRef.displayOffsets = highlight.titleSegments;
                        cellRef.displayTypes = highlight.abstractSegments;
                    }
                    cellRef.logExtra = obj.optString(EXTRA_LOG_EXTRA);
                    cellRef.actionExtra = obj.optString(EXTRA_ACTION_EXTRA);
                    // optString gives "" for a missing key, and appendExtra only skips null. Both
                    // keys therefore always land in cellData, possibly empty.
                    appendExtra(cellRef, EXTRA_ACTION_EXTRA, cellRef.actionExtra);
                    appendExtra(cellRef, EXTRA_LOG_EXTRA, cellRef.logExtra);
                    result = true;
                }
            } catch (Exception e) {
                Logger.e(TAG, "exception in extractArticle : " + e.toString());
            }
        }
        return result;
    }

    /**
     * Changes logExtra only when the key is present, yet returns true for any non-null arguments.
     */
    private static boolean parseLogExtra(CellRef cellRef, JSONObject obj, boolean fromDB) {
        boolean result = false;
        if (cellRef != null && obj != null) {
            if (obj.has(EXTRA_LOG_EXTRA)) {
                cellRef.logExtra = obj.optString(EXTRA_LOG_EXTRA);
                if (fromDB) {
                    appendExtra(cellRef, EXTRA_LOG_EXTRA, cellRef.logExtra);
                }
            }
            result = true;
        }
        return result;
    }

    private static boolean parseLabel(CellRef cellRef, JSONObject obj, boolean fromDB) {
        boolean result = false;
        if (cellRef != null && obj != null) {
            // label holds JSON as a string; for example, {"style":1,"text":"New"} gives labelStyle
            // 1 and labelText "New". If it cannot be parsed, all three label fields are cleared,
            // and because the label is then null, nothing is appended to cellData.
            if (obj.has(EXTRA_LABEL)) {
                cellRef.label = obj.optString(EXTRA_LABEL);
                try {
                    if (!StringUtils.isEmpty(cellRef.label)) {
                        JSONObject labelObj = new JSONObject(cellRef.label);
                        cellRef.labelStyle = labelObj.optInt("style");
                        cellRef.labelText = labelObj.optString("text");
                    }
                } catch (Exception e) {
                    cellRef.label = null;
                    cellRef.labelStyle = 0;
                    cellRef.labelText = null;
                }
                if (fromDB) {
                    appendExtra(cellRef, EXTRA_LABEL, cellRef.label);
                }
            }
            result = true;
        }
        return result;
    }

    private static boolean parseGalleryMark(CellRef cellRef, JSONObject obj, boolean fromDB) {
        boolean result = false;
        if (cellRef != null && obj != null) {
            if (obj.has(EXTRA_GALLARY_MARK)) {
                cellRef.galleryMark = obj.optString(EXTRA_GALLARY_MARK);
                if (fromDB) {
                    appendExtra(cellRef, EXTRA_GALLARY_MARK, cellRef.galleryMark);
                }
            }
            result = true;
        }
        return result;
    }

    private static boolean parseVideoStyle(CellRef cellRef, JSONObject obj, boolean fromDB) {
        boolean result = false;
        if (cellRef != null && obj != null) {
            // A missing video_style defaults to 2, and with fromDB the value is always appended,
            // default included.
            cellRef.videoStyle = obj.optInt(EXTRA_VIDEO_STYLE, 2);
            if (fromDB) {
                appendExtra(cellRef, EXTRA_VIDEO_STYLE, cellRef.videoStyle);
            }
            result = true;
        }
        return result;
    }

    private static boolean parseListPlay(CellRef cellRef, JSONObject obj, boolean fromDB) {
        boolean result = false;
        if (cellRef != null && obj != null) {
            try {
                // With fromDB the flag is read from a nested video object, otherwise from the top
                // level. With fromDB and no video object, listPlay keeps its value and nothing is
                // appended.
                if (fromDB) {
                    JSONObject jsonObj = obj.optJSONObject("video");
                    if (jsonObj != null) {
                        cellRef.listPlay = jsonObj.optBoolean("list_play", false);
                        appendExtra(cellRef, "list_play", cellRef.listPlay);
                    }
                } else {
                    cellRef.listPlay = obj.optBoolean("list_play", false);
                }
                result = true;
            } catch (Exception e) {
                // A thrown exception resets listPlay to false and returns false.
                cellRef.listPlay = false;
            }
        }
        return result;
    }

    /**
     * Sub-parser results are ignored. Extras go into cellData only when fromDB is true.
     */
    public static boolean parseExtras(CellRef cellRef, JSONObject obj, boolean fromDB) {
        boolean result = false;
        if (cellRef != null && obj != null) {
            parseLogExtra(cellRef, obj, fromDB);
            parseLabel(cellRef, obj, fromDB);
            parseVideoStyle(cellRef, obj, fromDB);
            parseListPlay(cellRef, obj, fromDB);
            parseGalleryMark(cellRef, obj, fromDB);
            result = true;
        }
        return result;
    }

    /**
     * Depends on validTypes being sorted; for example, 1001 is found, while 0 and 3 are not.
     */
    public static boolean isValidType(int nType) {
        return Arrays.binarySearch(validTypes, nType) >= 0;
    }

    /**
     * Handles types 4, ad, 1001 and 1002, and returns false for any other type, though extras are
     * still parsed. An exception from a type parser is logged, and the method returns false
     * without parsing extras.
     */
    public static boolean parseOther(CellRef cellRef, JSONObject obj) {
        boolean result = false;
        if (cellRef != null && obj != null) {
            try {
                switch (cellRef.cellType) {
                    case 4:
                        result = parseArticleCell(cellRef, obj, false);
                        break;
                    case CELL_TYPE_AD:
                        cellRef.adId = obj.optLong("ad_id");
                        result = parseAd(cellRef, obj, false);
                        break;
                    case CellRef.CELL_TYPE_1001:
                        result = setVideoPayload(cellRef, obj, null, false);
                        break;
                    case CellRef.CELL_TYPE_1002:
                        result = setImagePayload(cellRef, obj, null, false);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.e(TAG, "exception in extractOther" + e.toString());
                return result;
            }
            // Extras are parsed without fromDB, so they set fields but leave cellData alone.
            parseExtras(cellRef, obj, false);
        }
        return result;
    }

    /**
     * Comes from the article's realGroupId, not from the groupId field, and is 0 without an
     * article or a positive id.
     */
    public long getGroupId() {
        return article != null && article.realGroupId > 0 ? article.realGroupId : 0;
    }

    public boolean isArticle() {
        return cellType == CELL_TYPE_ARTICLE;
    }

    public boolean isArticleCell() {
        return cellType == CELL_TYPE_ARTICLE;
    }

    public boolean isAdCell() {
        return cellType == CellRef.CELL_TYPE_AD;
    }

    public boolean isEssay() {
        return cellType == CELL_TYPE_ESSAY;
    }

    public boolean isCell1001() {
        return cellType == CellRef.CELL_TYPE_1001;
    }

    public boolean isCell1002() {
        return cellType == CellRef.CELL_TYPE_1002;
    }

    public boolean hasPayloadId() {
        return payloadId > 0;
    }

    /**
     * Each call reparses and reserializes the whole cellData and overwrites an existing key. If
     * cellData is not valid JSON, the error is logged, the value is dropped and cellData stays
     * as it was.
     */
    public static void appendExtra(CellRef cell, String key, Object obj) {
        // A null cell, an empty key or a null value does nothing, but empty strings are stored.
        // For example, on an empty cellData, appending label "x" gives {"label":"x"}.
        if (cell == null || StringUtils.isEmpty(key) || obj == null) {
            return;
        }
        String oldJson = cell.cellData;
        JSONObject json = null;
        try {
            if (!StringUtils.isEmpty(oldJson)) {
                json = new JSONObject(oldJson);
            }
            if (json == null) {
                json = new JSONObject();
            }
            json.put(key, obj);
            cell.cellData = json.toString();
        } catch (JSONException e) {
            Logger.log(TAG, "exception in appendExtraData : " + e.toString());
        }
    }

    public long getAdId() {
        // Any nonpositive adId reads as 0.
        return adId > 0 ? adId : 0;
    }

    public boolean isPinned() {
        return false;
    }

    /**
     * Nonpositive times are ignored. The extra stores readTime as a string.
     */
    public void setReadTime(long readTime) {
        if (readTime <= 0) {
            return;
        }
        readTimestamp = readTime;
        appendExtra(this, "read_time_stamp", String.valueOf(readTime));
    }

    public boolean isShowDigg() {
        // The default flags 11 pass, since 11 & 2 is 2; a special article always hides digg.
        return !isSpecialArticle() && (displayFlags & 2) > 0;
    }

    public boolean isShowBury() {
        // 11 & 8 is 8, so bury shows by default unless the cell is a special article.
        return !isSpecialArticle() && (displayFlags & 8) > 0;
    }

    public boolean isSpecialArticle() {
        // An ad counts only with a positive adId and a nonzero adStatus. A special article needs
        // type 0, an article with a non-empty reason, bit 4 in displayFlags and no such ad. For
        // example, flags 15 with a reason qualify and hide both digg and bury.
        boolean isAd = adId > 0 && adStatus != 0;
        return cellType == CellRef.CELL_TYPE_ARTICLE && article != null && !isAd && (displayFlags
                & 4) > 0 && !StringUtils.isEmpty(article.reason);
    }

    public static String joinTypes(int[] types) {
        if (types == null || types.length == 0) {
            return "";
        }
        // The ints are boxed because TextUtils.join takes objects, not an int array; for example,
        // {4,5} gives "4,5".
        Integer[] arr = new Integer[types.length];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = types[i];
        }
        return TextUtils.join(",", arr);
    }

    public boolean isCell4() {
        return cellType == 4;
    }

    /**
     * Needs a positive id. cellId is "<id>-<key>". cellData is replaced by the whole object even
     * when the panel data proves invalid, and in that case false is returned.
     */
    public static boolean parseArticleCell(CellRef cellRef, JSONObject obj, boolean fromDB) {
        boolean result = false;
        if (cellRef != null && obj != null && cellRef.isCell4()) {
            cellRef.essayId = obj.optLong("id");
            // A nonpositive id leaves everything but essayId untouched and returns false. When the
            // panel data is invalid, essayExtra keeps its previous value.
            if (cellRef.essayId > 0) {
                cellRef.cellId = cellRef.essayId + "-" + cellRef.cellKey;
                cellRef.cellData = obj.toString();
                PanelData extraData = new PanelData();
                extraData.extractFields(obj, fromDB);
                if (PanelData.isValid(extraData)) {
                    cellRef.essayExtra = extraData;
                    result = true;
                }
            }
        }
        return result;
    }

}
