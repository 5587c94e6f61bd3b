/*
 * Caches a news feed in SQLite: one row per article in v30_article, page content in v30_detail,
 * per-category placement of articles and other cells in v30_category_list, and each category's
 * loaded time range in article_category. Feed pages are written by saveArticleList and read back
 * by queryCategory, which merges article rows with other cells and then pulls in each card's
 * children. Small updates are queued as ContentValues or objects tagged with an op key and later
 * applied by executeOp and executeOtherOp. Keys it does not handle go to ActionDbHelper. Every
 * database access first goes through ensureDatabaseOpen, which also trims the cache at most once
 * every 12 hours. Most methods that touch the database synchronize on the single shared instance.
 */
package com.ss.android.application.app.appdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.cell.ArticleBase;
import com.ss.android.application.article.cell.ArticleComparator;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.application.article.cell.CellType;
import com.ss.android.application.article.detail.DetailArticleData;
import com.ss.android.application.article.detail.DetailPageInfo;
import com.ss.android.application.article.detail.ImageItem;
import com.ss.android.framework.cache.ImageInfo;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDbHelper extends ActionDbHelper {
    /**
     * Used only as the log tag for every Logger call in this class.
     */
    private static final String DBNAME = "DBHelper";
    /**
     * Guards creation of the shared instance and release, so getInstance and release never
     * overlap.
     */
    private static final Object LOCK = new Object();
    private static ArticleDbHelper instance;

    /**
     * The positions matter: queryCategory reads indexes 1 and 2 (refresh and load-more times), and
     * queryCategory and saveArticleList both read indexes 3 and 4 (top_time and bottom_time).
     */
    public static final String[] CATEGORY_STATE_COLUMNS = new String[]{"category", "last_refresh_time", "last_loadmore_time", "top_time", "bottom_time"};
    /**
     * The order must match readArticle exactly, because readArticle reads by position.
     * readCategoryCells also starts reading category columns at ARTICLE_COLUMNS.length, so adding
     * a column here without updating both breaks every article read.
     */
    public static final String[] ARTICLE_COLUMNS = new String[]{"item_id", "group_item_id", "aggr_type", "tag", "level", "behot_time", "share_url", "digg_count", "bury_count", "repin_count", "comment_count", "user_digg", "user_bury", "user_repin", "user_repin_time", "source", "title", "url", "city", "keywords", "publish_time", "hot", "tip", "has_image", "has_video", "abstract", "image_list", "comment_json", "large_image_json", "middle_image_json", "group_type", "subject_label", "item_version", "subject_group_id", "article_type", "article_sub_type", "article_url", "article_alt_url", "display_url", "display_title", "preload_web", "ban_comment", "natant_level", "group_flags", "tc_head_text", "open_url", "read_timestamp", "web_type_loadtime", "web_tc_loadtime", "stats_timestamp", "user_dislike", "ext_json"};

    static final String[] CATEGORY_CELL_COLUMNS = new String[]{"cate_behot_time", "cell_type", "cell_id", "cell_data", "card_id", "card_order"};
    static final String ARTICLE_COLUMNS_TEXT = TextUtils.join(",", ARTICLE_COLUMNS);
    /**
     * Appends five category-list columns after the article columns: cate_behot_time, cell_data,
     * ad_id, card_id and card_order. readCategoryCells reads them in that order.
     */
    static final String SELECT_ARTICLE_PREFIX = "SELECT " + ARTICLE_COLUMNS_TEXT + ",cate_behot_time,cell_data" + ", ad_id,card_id,card_order";
    /**
     * Parameters are category, upper time, lower time and row limit. cell_type 0 picks article
     * links and card_id <= 0 leaves out articles that belong to a card. The join matches cell_id
     * to the key column that articleValues writes. Disliked rows are skipped, and the newest come
     * first.
     */
    static final String CATEGORY_RANGE_QUERY = SELECT_ARTICLE_PREFIX + " FROM v30_category_list JOIN v30_article ON v30_category_list.category = ? " + " AND v30_category_list.cate_behot_time <= ? " + " AND v30_category_list.cate_behot_time >= ? " + " AND v30_category_list.cell_type = 0 " + " AND v30_category_list.card_id <= 0 " + " AND v30_category_list.cell_id = v30_article.key" + " AND v30_article.user_dislike = 0 " + " ORDER BY v30_category_list.cate_behot_time DESC LIMIT ?";

    /**
     * Returns the articles inside one card. Parameters are category, card id, the card's exact
     * cate_behot_time and a limit. Rows are ordered by card_id.
     */
    static final String CATEGORY_CARD_QUERY = SELECT_ARTICLE_PREFIX + " FROM v30_category_list JOIN v30_article ON v30_category_list.category = ? " + " AND v30_category_list.card_id = ? " + " AND v30_category_list.cate_behot_time = ? " + " AND v30_category_list.cell_type = 0 " + " AND v30_category_list.cell_id = v30_article.key" + " AND v30_article.user_dislike = 0 " + " ORDER BY v30_category_list.card_id " + " ASC LIMIT ?";

    /**
     * Milliseconds of the last trim. It starts at 0, so the first successful ensureDatabaseOpen
     * after construction always trims.
     */
    long lastShrinkTime = 0;

    private ArticleDbHelper(Context context) {
        super(context);
    }

    /**
     * Wraps the application context rather than the caller's context. Later calls return the same
     * object and ignore their argument.
     */
    public static ArticleDbHelper getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ArticleDbHelper(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * Closes the database but keeps the instance, so a later getInstance returns the same object
     * rather than a new one.
     */
    public static void release() {
        synchronized (LOCK) {
            if (instance != null) {
                instance.closeDatabase();
            }
        }
    }

    /**
     * Opens the schema through ArticleDbHelper2. Any failure while opening is swallowed and
     * reported as null.
     */
    @Override
    protected SQLiteDatabase createDatabase(Context context) {
        try {
            return new ArticleDbHelper2(context).getWritableDatabase();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only CellType.ARTICLE has a table adapter. Every other type yields null.
     */
    @Override
    protected CursorTable<?> getItemDao(CellType cellType) {
        CursorTable<?> table;
        switch (cellType) {
            case ARTICLE: {
                table = articleTable;
                break;
            }
            default: {
                table = null;
                break;
            }
        }
        return table;
    }

    /**
     * Trims the cache only after the parent reports the database is open, so shrinkCache can
     * assume database is usable.
     */
    @Override
    protected boolean ensureDatabaseOpen() {
        if (super.ensureDatabaseOpen()) {
            shrinkCacheIfDue();
            return true;
        }
        return false;
    }

    /**
     * Applies one queued write. An empty or null values set returns before the switch. So every op
     * needs at least one entry, even 102, which reads nothing from the values.
     */
    @Override
    protected void executeOp(int ssOpKey, ContentValues values) {
        if (values == null || values.size() == 0) {
            return;
        }
        switch (ssOpKey) {
            case 102:
                // Wipes all category links and all category ranges, leaving the article rows in
                // place.
                clearCategoryList();
                break;
            case 107:
                // Op 107 rebuilds an Article from the queued ids and deletes it with
                // deleteArticle. aggr_type and item_id default to 0 when absent, and a negative
                // group_item_id is ignored.
                if (values.size() >= 1 && values.containsKey("group_item_id")) {
                    long groupId = values.getAsLong("group_item_id");
                    if (groupId >= 0) {
                        int aggrType = 0;
                        if (values.containsKey("aggr_type")) {
                            aggrType = values.getAsInteger("aggr_type");
                        }
                        long itemId = 0;
                        if (values.containsKey("item_id")) {
                            itemId = values.getAsLong("item_id");
                        }
                        deleteArticle(new Article(itemId, groupId, aggrType));
                    }
                }
                break;
            case 116:
                if (values.size() >= 1 && values.containsKey("ad_id")) {
                    long adId = values.getAsLong("ad_id");
                    if (adId > 0) {
                        deleteAd(adId);
                    }
                }
                break;
            case 111:
                // Op 111, sent by queueCellRemoval, deletes the one category-list row matching
                // cell id, category and cell type. The row is deleted only if all three are
                // present and valid.
                if (values.size() >= 3 && values.containsKey("category") && values.containsKey("cell_type") && values.containsKey("cell_id")) {
                    String cellId = values.getAsString("cell_id");
                    int cellType = values.getAsInteger("cell_type");
                    String category = values.getAsString("category");
                    if (!StringUtils.isEmpty(cellId) && !StringUtils.isEmpty(category) && CellRef.isValidType(cellType)) {
                        String[] args = new String[]{cellId, category, String.valueOf(cellType)};
                        int deleteCount = database.delete("v30_category_list", "cell_id =?  AND category =?  AND cell_type =?", args);
                        Logger.debug(DBNAME, "delete cell other, deleteCount-->" + deleteCount);
                    }
                }
                break;
            case 110: {
                // Op 110, sent by recordBatchAction, updates an existing cell row. The three key
                // fields are read and then removed so they serve only as the WHERE arguments. Only
                // the remaining fields, such as cell_data, are written, and nothing is written
                // when none remain.
                String category = values.getAsString("category");
                int cellType = values.getAsInteger("cell_type");
                String cellId = values.getAsString("cell_id");
                if (!StringUtils.isEmpty(category) && !StringUtils.isEmpty(cellId)) {
                    String[] args = new String[]{cellId, category, String.valueOf(cellType)};
                    values.remove("cell_type");
                    values.remove("category");
                    values.remove("cell_id");
                    if (values.size() > 0) {
                        database.update("v30_category_list", values, "cell_id =?  AND category =?  AND cell_type =?", args);
                    }
                }
                break;
            }
            case 115: {
                // Op 115 merges impression data into the ext_json of the newest matching article
                // row. It reads the current JSON, overlays only positive or non-empty fields, and
                // writes the merged JSON back. Because the read and the write are separate
                // statements, clearing values first ensures only ext_json is updated.
                long groupId = values.getAsLong("group_id");
                if (groupId > 0) {
                    long itemId = values.containsKey("item_id") ? values.getAsLong("item_id") : 0;
                    // Column item_id holds the article's groupId and group_item_id its itemId,
                    // matching how articleValues writes them. Here group_id fills the first
                    // placeholder and item_id (default 0) the second.
                    String where = "item_id =? " + " AND " + "group_item_id" + " = ?";
                    String[] args = new String[]{String.valueOf(groupId), String.valueOf(itemId)};
                    String[] columns = new String[]{"ext_json"};
                    try {
                        Cursor cursor = database.query("v30_article", columns, where, args, null, null, "max_behot_time DESC", "1");
                        String jsonData = null;
                        if (cursor.moveToNext()) {
                            jsonData = cursor.getString(0);
                        }
                        closeCursor(cursor);
                        JSONObject jsonObject;
                        // A row without ext_json, or no matching row at all, starts from an empty
                        // object.
                        if (StringUtils.isEmpty(jsonData)) {
                            jsonObject = new JSONObject();
                        } else {
                            jsonObject = new JSONObject(jsonData);
                        }
                        if (values.containsKey("impression_timestamp")) {
                            long impressionTimeStamp = values.getAsLong("impression_timestamp");
                            if (impressionTimeStamp > 0) {
                                jsonObject.put("impression_timestamp", impressionTimeStamp);
                            }
                        }
                        if (values.containsKey("id")) {
                            String id = values.getAsString("id");
                            if (!StringUtils.isEmpty(id)) {
                                jsonObject.put("id", id);
                            }
                        }
                        if (values.containsKey("duration")) {
                            int duration = values.getAsInteger("duration");
                            if (duration > 0) {
                                jsonObject.put("duration", duration);
                            }
                        }
                        if (values.containsKey("ad_video_click_track_urls")) {
                            String adVideoClickTrackUrls = values.getAsString("ad_video_click_track_urls");
                            if (!StringUtils.isEmpty(adVideoClickTrackUrls)) {
                                jsonObject.put("ad_video_click_track_urls", adVideoClickTrackUrls);
                            }
                        }
                        // Replaces all queued fields with the single merged column. Without this,
                        // keys such as group_id and duration would be written as article columns.
                        values.clear();
                        values.put("ext_json", jsonObject.toString());
                        database.update("v30_article", values, where, args);
                    } catch (Exception e) {
                        Logger.warn(DBNAME, "save article impression exception: " + e.toString());
                    }
                }
                break;
            }
            default:
                // Any op key not listed above, such as 1 used by the enqueue methods, is handled
                // by ActionDbHelper.
                super.executeOp(ssOpKey, values);
                break;
        }
    }

    @Override
    protected void executeOtherOp(int opKey, Object other) {
        switch (opKey) {
            case 112:
                if (other instanceof CellRef) {
                    saveCategoryOther((CellRef) other);
                }
                break;
            default:
                super.executeOtherOp(opKey, other);
                break;
        }
    }

    /**
     * Table adapter used by getItemDao and queryFavorites. Its projection matches readArticle's
     * positional reads.
     */
    final CursorTable<Article> articleTable = new ArticleItemDao(this);

    /**
     * Called on every successful open. Example: with lastShrinkTime at 1,000 ms, a call at
     * 43,201,001 ms runs the trim and one at 43,200,999 ms does not.
     */
    void shrinkCacheIfDue() {
        long now = System.currentTimeMillis();
        // at most once every 12 hours
        if (now - lastShrinkTime > 43200000L) {
            lastShrinkTime = now;
            shrinkCache(now);
            Logger.debug(DBNAME, "shrink cache time: " + (System.currentTimeMillis() - now));
        }
    }

    /**
     * Three independent passes, each with its own exception handling, so a failure in one still
     * lets the others run: trim articles, drop orphaned details, then trim each category's list.
     */
    private void shrinkCache(long now) {
        try {
            String[] columns = new String[]{"max_behot_time"};
            // LIMIT "200,1" skips the 200 newest rows without user_repin and returns the 201st.
            // Every such row at or below that time is then deleted. With fewer than 201 rows,
            // timeLimit stays 0 and nothing is deleted. Rows with user_repin = 1, the ones
            // queryFavorites lists, are never removed here.
            Cursor cursor = database.query("v30_article", columns, "user_repin != 1", null, null, null, "max_behot_time DESC", "200,1");
            long timeLimit = 0;
            if (cursor.moveToNext()) {
                timeLimit = cursor.getLong(0);
            }
            cursor.close();
            String[] args = new String[]{String.valueOf(timeLimit)};
            if (timeLimit > 0) {
                database.delete("v30_article", "max_behot_time <= ? AND user_repin != 1", args);
            }
        } catch (Exception e) {
            Logger.warn(DBNAME, "clean list exception: " + e);
        }
        try {
            // Deletes details whose article row no longer exists. It joins on the same crossed
            // columns used elsewhere: detail group_id to article item_id, and detail item_id to
            // article group_item_id.
            database.execSQL("DELETE FROM v30_detail WHERE NOT EXISTS " + "(SELECT * FROM v30_article WHERE " + "v30_article.item_id = v30_detail.group_id" + " AND " + "v30_article.group_item_id = v30_detail.item_id" + ")");
        } catch (Exception e) {
            Logger.warn(DBNAME, "clean detail exception: " + e);
        }

        Cursor cursor = null;
        try {
            // The per-category deletes share one transaction, so a failure part way rolls back
            // every category in this pass.
            database.beginTransaction();
            cursor = database.rawQuery("SELECT DISTINCT(" + "category" + ") FROM v30_category_list", null);
            Set<String> categories = new HashSet<String>();
            while (cursor.moveToNext()) {
                String category = cursor.getString(0);
                if (!StringUtils.isEmpty(category)) {
                    categories.add(category);
                }
            }
            cursor.close();
            cursor = null;
            long timeLimit = 0;
            String[] topTimeColumn = new String[]{"cate_behot_time"};
            String[] args1 = new String[]{""};
            String[] args2 = new String[]{"", ""};
            for (String category : categories) {
                args1[0] = category;
                args2[0] = category;
                // Category "0" keeps its newest 100 links and any other category keeps 50. The
                // offset fetches the time of the first link past that count, and everything at or
                // below it is deleted.
                String limit = "0".equals(category) ? "100, 1" : "50, 1";
                cursor = database.query("v30_category_list", topTimeColumn, "category" + "=?", args1, null, null, "cate_behot_time DESC", limit);
                timeLimit = 0;
                if (cursor.moveToNext()) {
                    timeLimit = cursor.getLong(0);
                }
                cursor.close();
                cursor = null;
                // A category with no link past the kept count, or whose boundary time is not
                // positive, is left as is.
                if (timeLimit <= 0) {
                    continue;
                }
                args2[1] = String.valueOf(timeLimit);
                database.delete("v30_category_list", "category" + "=? AND " + "cate_behot_time" + "<=?", args2);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.warn(DBNAME, "clean category exception: " + e);
        } finally {
            closeCursorAndTransaction(cursor, database);
        }
    }

    /**
     * Returns every stored row whose item_id column equals the argument. Returns null, not an
     * empty list, for a non-positive id, a closed database, or a query error.
     */
    public synchronized List<Article> queryArticlesByItemId(long itemId) {
        if (itemId <= 0) {
            return null;
        }
        if (!ensureDatabaseOpen()) {
            return null;
        }
        String selection = "item_id =?";
        String[] args = new String[]{String.valueOf(itemId)};
        Cursor cursor = null;
        List<Article> articles = new ArrayList<Article>();
        try {
            cursor = database.query("v30_article", ARTICLE_COLUMNS, selection, args, null, null, null, null);
            while (cursor.moveToNext()) {
                Article article = readArticle(cursor);
                if (article != null) {
                    articles.add(article);
                }
            }
            cursor.close();
            cursor = null;
        } catch (Exception e) {
            articles = null;
            Logger.warn(DBNAME, "get base article exception: " + e);
        } finally {
            closeCursor(cursor);
        }
        return articles;
    }

    /**
     * Matches only on the group_item_id column, using articleBase.itemId, and returns the first
     * matching row. Returns null for non-article types or on error.
     */
    public synchronized Article queryArticleByGroupId(ArticleBase articleBase) {
        if (articleBase == null || articleBase.getCategory() != CellType.ARTICLE) {
            return null;
        }
        if (!ensureDatabaseOpen()) {
            return null;
        }
        String selection = "group_item_id = ?";
        String[] args = new String[]{String.valueOf(articleBase.itemId)};
        Cursor cursor = null;
        Article article = null;
        try {
            cursor = database.query("v30_article", ARTICLE_COLUMNS, selection, args, null, null, null, "1");
            if (cursor.moveToNext()) {
                article = readArticle(cursor);
            }
            cursor.close();
            cursor = null;
        } catch (Exception e) {
            article = null;
            Logger.warn(DBNAME, "get base article exception: " + e);
        } finally {
            closeCursor(cursor);
        }
        return article;
    }


    /**
     * Exact lookup on both id columns, with groupId for item_id and itemId for group_item_id. It
     * requires a positive groupId, and isArticleRead uses it to test read state.
     */
    public synchronized Article queryArticleByItemId(ArticleBase articleBase) {
        if (articleBase == null || articleBase.getCategory() != CellType.ARTICLE || articleBase.groupId <= 0) {
            return null;
        }
        if (!ensureDatabaseOpen()) {
            return null;
        }
        String selection = "item_id =? " + " AND " + "group_item_id" + " = ?";
        String[] args = new String[]{String.valueOf(articleBase.groupId), String.valueOf(articleBase.itemId)};
        Cursor cursor = null;
        Article article = null;
        try {
            cursor = database.query("v30_article", ARTICLE_COLUMNS, selection, args, null, null, null, "1");
            if (cursor.moveToNext()) {
                article = readArticle(cursor);
            }
            cursor.close();
            cursor = null;
        } catch (Exception e) {
            article = null;
            Logger.warn(DBNAME, "get base article exception: " + e);
        } finally {
            closeCursor(cursor);
        }
        return article;
    }

    /**
     * Builds detail page data from the cached detail row. With articleNeeded, it also reads the
     * article row and returns null when that row is missing. Without articleNeeded, a missing
     * detail row still yields an info object that has only the ids and type set.
     */
    public synchronized DetailPageInfo queryFullArticle(ArticleBase articleBase, boolean articleNeeded) {
        if (articleBase == null || articleBase.getCategory() != CellType.ARTICLE || articleBase.groupId <= 0) {
            return null;
        }
        if (!ensureDatabaseOpen()) {
            return null;
        }
        String selection = "item_id =? " + " AND " + "group_item_id" + " = ?";
        String[] args = new String[]{String.valueOf(articleBase.groupId), String.valueOf(articleBase.itemId)};
        Cursor cursor = null;
        DetailPageInfo info = new DetailPageInfo();
        try {
            Article article = null;
            info.groupId = articleBase.groupId;
            info.itemId = articleBase.itemId;
            info.type = articleBase.aggrType;
            if (articleNeeded) {
                cursor = database.query("v30_article", ARTICLE_COLUMNS, selection, args, null, null, null, "1");
                if (cursor.moveToNext()) {
                    article = readArticle(cursor);
                }

                cursor.close();
                cursor = null;
                if (article == null) {
                    return null;
                } else {
                    info.article = article;
                }
            }

            String[] detailColumns = new String[]{"content", "cache_token", "timestamp", "expire_seconds", "image_detail", "thumb_image", "gallery_detail"};
            // The detail table names its columns the other way round, so the same args (groupId,
            // itemId) bind to group_id and item_id.
            cursor = database.query("v30_detail", detailColumns, "group_id =? " + " AND " + "item_id" + " = ?", args, null, null, null, "1");
            if (cursor.moveToNext()) {
                info.source = cursor.getString(0);
                info.etag = cursor.getString(1);
                info.updateTime = cursor.getLong(2);
                info.expireSeconds = cursor.getLong(3);
                String jsonData = cursor.getString(4);
                // Each image JSON is parsed on its own, and a malformed one leaves just that field
                // unset instead of failing the whole result.
                if (!StringUtils.isEmpty(jsonData)) {
                    try {
                        info.images = ImageInfo.parseList(new JSONArray(jsonData), false);
                    } catch (Exception e) {
                    }
                }

                jsonData = cursor.getString(5);
                if (!StringUtils.isEmpty(jsonData)) {
                    try {
                        info.thumbImages = ImageInfo.parseList(new JSONArray(jsonData), false);
                    } catch (Exception e) {
                    }
                }

                jsonData = cursor.getString(6);
                if (!StringUtils.isEmpty(jsonData)) {
                    try {
                        info.imageItems = ImageItem.parseList(new JSONArray(jsonData));
                    } catch (Exception e) {
                    }
                }

            }
            cursor.close();
            cursor = null;
        } catch (Exception e) {
            // Any other failure discards the partly filled info and returns null.
            info = null;
            Logger.warn(DBNAME, "get full article exception: " + e);
        } finally {
            closeCursor(cursor);
        }
        return info;
    }

    /**
     * Despite the name, this neither queues anything nor writes stats. It wraps the ids in an
     * Article and updates the cached detail row's token, timestamp and expiry at once, through
     * enqueueArticleSave.
     */
    public synchronized void enqueueArticleStats(long itemId, long groupId, int type, String articleSource, long publishTime, long cacheTime) {
        if (itemId <= 0) {
            return;
        }
        Article article = new Article(itemId, groupId, type);
        enqueueArticleSave(article, articleSource, publishTime, cacheTime);
    }

    /**
     * Updates an existing v30_detail row only, and never inserts one. The token is written only
     * when non-empty, while timestamp and expire_seconds are always overwritten.
     */
    public synchronized void enqueueArticleSave(ArticleBase articleBase,
                                                String articleSource,
                                                long publishTime,
                                                long cacheTime) {
        if (articleBase == null || articleBase.getCategory() != CellType.ARTICLE || articleBase.groupId <= 0) {
            return;
        }
        if (!ensureDatabaseOpen()) {
            return;
        }

        try {
            String where = "group_id =? " + " AND " + "item_id" + " = ?";
            String[] args = new String[]{String.valueOf(articleBase.groupId), String.valueOf(articleBase.itemId)};
            ContentValues values = new ContentValues();
            if (!StringUtils.isEmpty(articleSource)) {
                values.put("cache_token", articleSource);
            }
            values.put("timestamp", publishTime);
            values.put("expire_seconds", cacheTime);
            database.update("v30_detail", values, where, args);
        } catch (Exception e) {
            Logger.warn(DBNAME, "update detail exception: " + e);
        }
    }

    /**
     * Convenience wrapper that returns 0 for a non-positive itemId before building the Article.
     */
    public synchronized long insertDetailById(long itemId, long groupId, int aggrType, String content, String cacheToken, String galleryDetail, String imageDetail, String thumbImage, long timestamp, long expireSeconds) {
        if (itemId <= 0) {
            return 0;
        }
        Article article = new Article(itemId, groupId, aggrType);
        return insertDetail(article, content, cacheToken, galleryDetail, imageDetail, thumbImage, timestamp, expireSeconds);
    }

    /**
     * Replaces the detail row by deleting any existing row for the pair and then inserting a new
     * one. Null strings are stored as empty strings. It returns the new row id, 0 on rejection or
     * exception, and -1 when SQLiteDatabase.insert fails without throwing.
     */
    public synchronized long insertDetail(ArticleBase articleBase, String content, String token, String galleryDetail, String imageDetail, String thumbImage, long timestamp, long expSeconds) {
        if (articleBase == null || articleBase.getCategory() != CellType.ARTICLE || articleBase.groupId <= 0) {
            return 0;
        }
        if (!ensureDatabaseOpen()) {
            return 0;
        }
        long rowId = 0;
        try {
            String whereClause = "group_id =? " + " AND " + "item_id" + " = ?";
            String[] args = new String[]{String.valueOf(articleBase.groupId), String.valueOf(articleBase.itemId)};
            database.delete("v30_detail", whereClause, args);
            ContentValues values = new ContentValues();
            values.put("group_id", articleBase.groupId);
            values.put("item_id", articleBase.itemId);
            values.put("aggr_type", articleBase.aggrType);
            values.put("content", content);
            if (imageDetail == null) {
                imageDetail = "";
            }
            if (thumbImage == null) {
                thumbImage = "";
            }
            if (galleryDetail == null) {
                galleryDetail = "";
            }
            values.put("gallery_detail", galleryDetail);
            values.put("image_detail", imageDetail);
            values.put("thumb_image", thumbImage);
            values.put("cache_token", token == null ? "" : token);
            values.put("timestamp", timestamp);
            values.put("expire_seconds", expSeconds);
            rowId = database.insert("v30_detail", null, values);
        } catch (Exception e) {
            Logger.warn(DBNAME, "insert detail exception: " + e);
            rowId = 0;
        }
        return rowId;
    }

    /**
     * Queues op 107, which executeOp handles by calling deleteArticle. groupId goes under item_id
     * and itemId under group_item_id, following the table's column convention.
     */
    public void enqueueImpression(ArticleBase baseArticle) {
        if (baseArticle == null || baseArticle.getCategory() != CellType.ARTICLE) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ss_op_key", 107);
        values.put("item_id", baseArticle.groupId);
        values.put("group_item_id", baseArticle.itemId);
        sendValues(values);
    }

    /**
     * Queues op 111, which deletes the matching category-list row later. Invalid input is dropped
     * here rather than queued.
     */
    public void queueCellRemoval(int cellType, String cellId, String category) {
        if (!CellRef.isValidType(cellType) || StringUtils.isEmpty(cellId) || StringUtils.isEmpty(category)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ss_op_key", 111);
        values.put("cell_type", cellType);
        values.put("cell_id", cellId);
        values.put("category", category);
        sendValues(values);
    }

    /**
     * Removes category-list rows for the ad, but leaves article rows in place.
     */
    public synchronized void deleteAd(long adId) {
        if (!ensureDatabaseOpen()) {
            return;
        }
        if (adId <= 0) {
            return;
        }
        try {
            String whereClause = "ad_id" + " =?";
            String[] args = new String[]{String.valueOf(adId)};
            database.delete("v30_category_list", whereClause, args);
        } catch (Exception e) {
            Logger.warn(DBNAME, "delete Ad exception: " + e);
        }
    }

    /**
     * Deletes in three steps: the detail row, the article row, then every category-list link keyed
     * by the article's key with cell type 0. Each step matches on itemId alone, not on the id
     * pair.
     */
    public synchronized void deleteArticle(ArticleBase articleBase) {
        if (articleBase == null || articleBase.getCategory() != CellType.ARTICLE) {
            return;
        }
        if (!ensureDatabaseOpen()) {
            return;
        }
        try {
            String whereClause = "item_id = ?";
            String[] args = new String[]{String.valueOf(articleBase.itemId)};
            database.delete("v30_detail", whereClause, args);
            whereClause = "group_item_id = ?";
            database.delete("v30_article", whereClause, args);
            whereClause = "cell_id" + "=? AND " + "cell_type" + "=?";
            args = new String[]{articleBase.getKey(), String.valueOf(0)};
            database.delete("v30_category_list", whereClause, args);
        } catch (Exception e) {
            Logger.warn(DBNAME, "delete article exception: " + e);
        }
    }

    /**
     * Drops only the cached page content, keeping the article and its category links.
     * saveArticleRows and loadContentStatus then stop setting hidden for it.
     */
    public synchronized void deleteArticleContent(ArticleBase articleBase) {
        if (articleBase == null || articleBase.getCategory() != CellType.ARTICLE) {
            return;
        }
        if (!ensureDatabaseOpen()) {
            return;
        }
        try {
            String whereClause = "item_id = ?";
            String[] args = new String[]{String.valueOf(articleBase.itemId)};
            database.delete("v30_detail", whereClause, args);
        } catch (Exception e) {
            Logger.warn(DBNAME, "delete article content exception: " + e);
        }
    }


    /**
     * Saves one loaded feed page in a single transaction. It merges and writes article rows and
     * their category links, writes the other cells, and then widens the category's stored time
     * range. tTime must be greater than bTime, and both must be positive, for the range to be
     * recorded. Articles whose impression has expired, or whose user_dislike is set, are removed
     * from list, so the caller's list shrinks.
     */
    public synchronized void saveArticleList(List<CellRef> list,
                                             String category,
                                             long tTime,
                                             long bTime,
                                             boolean newData,
                                             boolean[] boolParams) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (!ensureDatabaseOpen()) {
            return;
        }
        int size = list.size();
        long startTime = System.currentTimeMillis();
        Cursor cursor = null;
        try {
            database.beginTransaction();
            saveArticleRows(list, category, true, boolParams);
            saveCategoryCells(list, category);

            // add or update category
            if (!StringUtils.isEmpty(category) && tTime > 0 && bTime > 0 && tTime > bTime) {
                String[] args = new String[]{category};
                // Reads the previous top_time and bottom_time at indexes 3 and 4. A missing row
                // leaves both at 0, so the new range is stored as given.
                cursor = database.query("article_category", CATEGORY_STATE_COLUMNS, "category=?", args, null, null, null, "1");
                long oldTTtime = 0, oldBtime = 0;
                if (cursor.moveToNext()) {
                    oldTTtime = cursor.getLong(3);
                    oldBtime = cursor.getLong(4);
                }

                long topTime = tTime;
                long bottomTime = bTime;
                /**
                 * 当前要插入的数据，如果区间，已经有的数据overlap，那么更新tTime和bTime
                 */
                if (oldTTtime > 0 && oldBtime > 0 && oldTTtime > oldBtime) {
                    // Overlapping ranges are merged: old 1000–2000 with new 1500–2500 becomes
                    // 1000–2500. A range that does not touch the old one, such as 3000–4000,
                    // replaces it.
                    if (bTime <= oldTTtime && tTime >= oldBtime) {
                        topTime = Math.max(tTime, oldTTtime);
                        bottomTime = Math.min(bTime, oldBtime);
                    }
                }

                if (Logger.isDebug()) {
                    Logger.verbose(DBNAME, "update range " + category + ": "
                            + tTime + " " + bTime + " " + oldTTtime + " " + oldBtime
                            + " " + topTime + " " + bottomTime);
                }

                ContentValues values = new ContentValues();
                values.put("top_time", topTime);
                values.put("bottom_time", bottomTime);
                long currentTime = System.currentTimeMillis();
                // A new-data load stamps last_refresh_time and a load-more stamps
                // last_loadmore_time. queryCategory later reports the later of the two.
                if (newData) {
                    values.put("last_refresh_time", currentTime);
                } else {
                    values.put("last_loadmore_time", currentTime);
                }

                // Update first, then insert with the category key when no row matched. This gives
                // one row per category without needing a unique constraint.
                int updated = database.update("article_category", values, "category=?", args);
                if (updated <= 0) {
                    values.put("category", category);
                    database.insert("article_category", null, values);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.warn(DBNAME, "insert list exception: " + e);
        } finally {
            closeCursorAndTransaction(cursor, database);
        }
        Logger.verbose(DBNAME, "insert list: " + size + " in " + (System.currentTimeMillis() - startTime) + " ms");
    }

    /**
     * Passes every cell to saveCategoryOther, which skips cells whose type is invalid or whose id,
     * data or sort key is missing.
     */
    private void saveCategoryCells(List<CellRef> list, String category) {
        if (list == null || list.isEmpty() || StringUtils.isEmpty(category)) {
            return;
        }

        for (CellRef cell : list) {
            saveCategoryOther(cell);
        }
    }

    /**
     * Writes article rows without category links and without expired-impression reporting. It runs
     * only if the database is already open, because ensureDatabaseOpen is not called. Unlike the
     * other writers it has no catch, so an exception from beginning the transaction reaches the
     * caller.
     */
    public synchronized void saveArticles(List<CellRef> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (database != null && database.isOpen()) {
            try {
                database.beginTransaction();
                saveArticleRows(list, null, false, null);
                database.setTransactionSuccessful();
            } finally {
                closeCursorAndTransaction(null, database);
            }
        }

    }

    /**
     * Merges each article cell with its stored row and writes it back, optionally linking it to
     * category. Only cells of type 0 with a non-null article are handled. An exception stops the
     * remaining cells and is logged here without reaching the caller, so a caller's transaction
     * still commits the rows already written.
     */
    private void saveArticleRows(List<CellRef> list,
                                 String category,
                                 boolean mustHasCategory,
                                 boolean[] boolParams) {
        boolean isAll = "0".equals(category);
        boolean hasCategory = !StringUtils.isEmpty(category);
        Cursor cursor = null;
        try {
            String[] readStateColumns = new String[]{"user_repin", "user_digg", "user_bury", "digg_count", "bury_count", "user_repin_time", "read_timestamp", "max_behot_time", "user_dislike", "ban_comment", "web_type_loadtime", "web_tc_loadtime", "item_version", "ext_json"};
            // Reused for every article and rewritten each pass. It holds groupId and itemId for
            // the item_id and group_item_id lookups.
            String[] stateWhereArgs = new String[]{"0", "0"};

            // Category-list key for the update: the article key, the category, and cell type 0.
            // The first slot is replaced per article.
            String[] categoryReadStateArg = new String[]{"0", category, String.valueOf(0)};
            String[] detailColumns = new String[]{"group_id", "item_id", "aggr_type", "image_detail", "thumb_image"};

            Iterator<CellRef> iter = list.iterator();
            while (iter.hasNext()) {
                CellRef cell = iter.next();
                Article article = cell.article;
                if (cell.cellType != 0) {
                    continue;
                }
                if (article == null) {
                    continue;
                }

                // user state columns already stored for this article are merged into the new data
                boolean articleExists = false;
                boolean impressed = false;
                // Defaults for a new article. They stay in place when no stored row exists, so an
                // article seen for the first time is stored with user_repin cleared.
                article.hasVideo = false;
                long oldTime = 0;
                article.lastRefreshTime = System.currentTimeMillis();
                stateWhereArgs[0] = String.valueOf(article.groupId);
                stateWhereArgs[1] = String.valueOf(article.itemId);
                categoryReadStateArg[0] = article.getKey();
                cursor = database.query("v30_article", readStateColumns, "item_id =? " + " AND " + "group_item_id" + " = ?", stateWhereArgs, null, null, null, "1");
                if (cursor.moveToNext()) {
                    // Index 6 is read_timestamp and index 13 is ext_json, as listed in
                    // readStateColumns.
                    article.viewCount = cursor.getLong(6);
                    String extJson = cursor.getString(13);
                    if (!StringUtils.isEmpty(extJson)) {
                        try {
                            JSONObject jsonObject = new JSONObject(extJson);
                            article.shareCount = jsonObject.optLong("impression_timestamp");
                        } catch (JSONException e) {

                        }
                        // This check runs only when ext_json is present. An expired impression
                        // drops the article from list without writing anything, and sets
                        // boolParams[0] so the caller knows items were removed.
                        if (article.hasImpression() && article.isImpressionExpired()) {
                            if (boolParams != null && boolParams.length > 0) {
                                boolParams[0] = true;
                            }
                            iter.remove();
                            closeCursor(cursor);
                            cursor = null;
                            continue;
                        }
                    }

                    // These reads mirror articleValues and readArticle: user_repin maps to
                    // hasVideo, user_repin_time to realGroupId, user_dislike to isHot, and
                    // ban_comment to commentBanned.
                    article.hasVideo = (cursor.getInt(0) > 0);
                    // Stored user actions win over incoming data: flags are only ever turned on,
                    // and counts keep the larger value. Example: a stored digg_count of 12 and an
                    // incoming 10 leave 12.
                    if (cursor.getInt(1) > 0) {
                        article.userDigg = true;
                    }
                    if (cursor.getInt(2) > 0) {
                        article.userBury = true;
                    }
                    int diggCount = cursor.getInt(3);
                    int buryCount = cursor.getInt(4);
                    if (diggCount > article.diggCount) {
                        article.diggCount = diggCount;
                    }
                    if (buryCount > article.buryCount) {
                        article.buryCount = buryCount;
                    }
                    article.realGroupId = cursor.getLong(5);
                    oldTime = cursor.getLong(7);
                    article.isHot = (cursor.getInt(8) > 0);
                    if (cursor.getInt(9) > 0) {
                        article.commentBanned = true;
                    }
                    article.webTypeLoadTime = cursor.getLong(10);
                    article.webTcLoadTime = cursor.getLong(11);
                    // A newer item_version resets read and dislike state, but only if the article
                    // had been read or disliked. The reset is applied below.
                    if (article.isNewerItem(cursor.getLong(12)) && (article.isHot || article.viewCount > 0L)) {
                        impressed = true;
                    }
                    articleExists = true;
                }


                /**
                 * 更新Item表
                 */
                closeCursor(cursor);
                cursor = null;
                // Existing rows are updated with createKeys true, which leaves out the identity
                // columns and behot_time. New rows are inserted with them included.
                if (articleExists) {
                    ContentValues values = articleValues(article, true, isAll);
                    // max_behot_time never moves backwards. Example: stored 5000 and incoming
                    // behotTime 4000 keep 5000. For a new row oldTime is 0, so the incoming time
                    // is always used.
                    if (oldTime > article.behotTime) {
                        values.put("max_behot_time", oldTime);
                    }
                    if (impressed) {
                        // reset read and dislike state
                        article.viewCount = 0;
                        article.isHot = false;
                        // articleValues writes neither read_timestamp nor user_dislike, so the
                        // stored values survive an update unless they are cleared here.
                        values.put("read_timestamp", 0L);
                        values.put("user_dislike", 0);
                    }
                    database.update("v30_article", values, "item_id =? " + " AND " + "group_item_id" + " = ?", stateWhereArgs);
                } else {
                    ContentValues values = articleValues(article, false, isAll);
                    if (oldTime > article.behotTime) {
                        values.put("max_behot_time", oldTime);
                    }
                    database.insert("v30_article", null, values);
                }


                /**
                 * 更新分类关联表
                 */
                if (hasCategory) {
                    // Upserts the article's link in this category, sorted by cell.sortKey, and
                    // records its card membership and order.
                    ContentValues values = new ContentValues();
                    values.put("cate_behot_time", cell.sortKey);
                    values.put("cell_type", 0);
                    values.put("cell_data", cell.cellData);
                    values.put("card_id", cell.payloadId);
                    values.put("card_order", cell.cardOrder);

                    int updated = database.update("v30_category_list", values, "cell_id =?  AND category =?  AND cell_type =?", categoryReadStateArg);
                    if (updated <= 0) {
                        values.put("category", category);
                        values.put("cell_id", article.getKey());
                        database.insert("v30_category_list", null, values);
                    }
                }

                // A disliked article is still saved and linked, but it is removed from the
                // caller's list so it is not shown.
                if (mustHasCategory && article.isHot) {
                    iter.remove();
                    continue;
                }

                /**
                 * 详情表处理: Hidden状态
                 */
                cursor = database.query("v30_detail", detailColumns, "group_id =? " + " AND " + "item_id" + " = ?", stateWhereArgs, null, null, null, "1");
                if (cursor.moveToNext()) {
                    article.hidden = true;
                }
                closeCursor(cursor);
                cursor = null;
            }
        } catch (Exception e) {
            Logger.warn(DBNAME, "insert article list exception: " + e);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Only updates an existing category row and never creates one. An unknown category changes
     * nothing.
     */
    public synchronized void updateCategoryRefreshTime(String category) {
        if (StringUtils.isEmpty(category)) {
            return;
        }
        if (!ensureDatabaseOpen()) {
            return;
        }
        try {
            String[] args = new String[]{category};
            ContentValues values = new ContentValues();
            values.put("last_refresh_time", System.currentTimeMillis());
            database.update("article_category", values, "category=?", args);
        } catch (Exception e) {
            Logger.verbose(DBNAME, "updateCategoryRefreshTime exception: " + e);
        }
    }

    /**
     * Sets article.hidden on each article cell that has a cached detail row. Cells that are not
     * articles, and cells without an article, are skipped.
     */
    private synchronized void loadContentStatus(List<CellRef> list) {
        if (list == null || list.isEmpty() || !ensureDatabaseOpen()) {
            return;
        }
        Cursor cursor = null;
        String[] args = new String[]{"0", "0"};
        String[] detailColumns = new String[]{"group_id"};
        try {
            Iterator<CellRef> iter2 = list.iterator();
            while (iter2.hasNext()) {
                CellRef cell = iter2.next();
                Article article = cell.article;
                if (cell.cellType != 0) {
                    continue;
                }

                if (article == null) {
                    continue;
                }

                /**
                 * 文章hidden状态
                 */
                args[0] = String.valueOf(article.groupId);
                args[1] = String.valueOf(article.itemId);
                cursor = database.query("v30_detail", detailColumns, "group_id =? " + " AND " + "item_id" + " = ?", args, null, null, null, "1");
                if (cursor.moveToNext()) {
                    article.hidden = true;
                }

                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
            Logger.warn(DBNAME, "query content load status exception: " + e);
        } finally {
            closeCursorAndTransaction(cursor, database);
        }
    }

    /**
     * Returns up to count top-level cells for category, newest first by ArticleComparator(0),
     * followed by the children of any cards among them. Output parameters are optional. If a valid
     * stored range was used, boolParams[0] is set true, otherwise false. extra[0] receives the
     * later of the two load times, capped at now.
     */
    public synchronized List<CellRef> queryCategory(long offset, int count, String category, boolean[] boolParams, long[] extra) {
        List<CellRef> categoryList = new ArrayList<CellRef>();
        if (StringUtils.isEmpty(category) || count <= 0) {
            return categoryList;
        }

        long startTime = System.currentTimeMillis();
        long t_time = 0, b_time = 0;
        boolean queryFailed = false;
        Cursor cursor = null;

        /**
         * 获取t_time和b_time
         */
        if (offset <= 0) {
            String where = "category" + "=?";
            String[] args = new String[]{category};
            try {
                cursor = database.query("article_category", CATEGORY_STATE_COLUMNS, where, args, null, null, null, "1");
                if (cursor.moveToNext()) {
                    if (extra != null && extra.length > 0) {
                        long timestamp = System.currentTimeMillis();
                        extra[0] = Math.max(cursor.getLong(1), cursor.getLong(2));
                        if (extra[0] > timestamp) {
                            extra[0] = timestamp;
                        }
                    }
                    t_time = cursor.getLong(3);
                    b_time = cursor.getLong(4);
                }
                cursor.close();
                cursor = null;
            } catch (Exception e) {
                queryFailed = true;
            } finally {
                closeCursor(cursor);
            }
        }

        if (!queryFailed) {
            // No valid stored range. Example: offset 0 and no row gives t_time 0, which the
            // queries widen to 1<<40, so the newest count rows at any time are returned. With a
            // stored 2000/1000, the range 1000–2000 is queried.
            if (t_time <= 0 || b_time <= 0 || t_time <= b_time) {
                b_time = 0;
                if (boolParams != null) {
                    if (boolParams.length > 0) {
                        boolParams[0] = false;
                    }
                }
                t_time = offset;
            } else {
                if (boolParams != null && boolParams.length > 0) {
                    boolParams[0] = true;
                }
            }
        }

        // Articles and other cells are fetched separately, each up to count rows, and then merged,
        // sorted and cut back to count.
        List<CellRef> articleStates = queryArticlesForCategory(category, t_time, b_time, count, CellType.ARTICLE);
        if (articleStates != null && !articleStates.isEmpty()) {
            categoryList.addAll(articleStates);
        }

        List<CellRef> others = queryEmbeddedCells(category, t_time, b_time, count);
        if (others != null && !others.isEmpty()) {
            categoryList.addAll(others);
        }

        Collections.sort(categoryList, new ArticleComparator(0));
        Logger.verbose(DBNAME, "queryCategory time: " + (System.currentTimeMillis() - startTime) + " " + category + " " + categoryList.size());
        // Hidden flags are set on every merged cell before the list is truncated.
        loadContentStatus(categoryList);

        int min = Math.min(categoryList.size(), count);
        // The list becomes a view over the first min sorted cells. Card children added below are
        // appended at its end.
        categoryList = categoryList.subList(0, min);

        //查询Card下的数据
        for (int i = 0; i < min; i++) {
            CellRef cellRef = categoryList.get(i);
            if (cellRef.isCell1001()) {
                List<CellRef> cardList = queryCategoryCells(category, cellRef.payloadId, cellRef.sortKey);
                categoryList.addAll(cardList);
            }
        }

        return categoryList;
    }

    /**
     * The second and third arguments are used as the card id and the card's cate_behot_time. It
     * returns that card's articles and other cells, up to 100 of each.
     */
    private List<CellRef> queryCategoryCells(String category, long tTime, long bTime) {
        List<CellRef> categoryList = new ArrayList<CellRef>();

        if (!ensureDatabaseOpen()) {
            return categoryList;
        }
        if (StringUtils.isEmpty(category) || tTime < 0) {
            return categoryList;
        }
        categoryList.addAll(queryCardArticles(category, tTime, bTime, 100));
        categoryList.addAll(queryEmbeddedCardCells(category, tTime, bTime, 100));
        return categoryList;
    }

    /**
     * Runs CATEGORY_RANGE_QUERY. A non-positive tTime means no upper bound (1<<40), a non-positive
     * bTime leaves the lower bound at 0, and a non-positive count falls back to 100 rows. cellType
     * is not used.
     */
    private List<CellRef> queryArticlesForCategory(String category, long tTime, long bTime, int count, CellType cellType) {
        ArrayList<CellRef> articles = new ArrayList<CellRef>();
        if (!ensureDatabaseOpen()) {
            return articles;
        }
        if (StringUtils.isEmpty(category)) {
            return articles;
        }

        Cursor cursor = null;
        try {
            String[] args = new String[]{category, "0", "0", "100"};
            String query = CATEGORY_RANGE_QUERY;
            if (tTime > 0) {
                args[1] = String.valueOf(tTime);
            } else {
                args[1] = String.valueOf(1L << 40);
            }

            if (bTime > 0) {
                args[2] = String.valueOf(bTime);
            }
            if (count > 0) {
                args[3] = String.valueOf(count);
            }
            cursor = database.rawQuery(query, args);
            // parse all
            readCategoryCells(cursor, articles, category);
            cursor.close();
            cursor = null;
        } catch (Exception e) {
            Logger.warn(DBNAME, "querycategory exception " + e);
        } finally {
            closeCursor(cursor);
        }
        return articles;
    }

    /**
     * Fetches the articles stored under one card, matched by card id and the card's exact sort
     * time. A non-positive count keeps the default limit of 10.
     */
    private List<CellRef> queryCardArticles(String category, long cardId, long behotTime, int count) {
        ArrayList<CellRef> articles = new ArrayList<CellRef>();
        if (!ensureDatabaseOpen()) {
            return articles;
        }
        if (StringUtils.isEmpty(category)) {
            return articles;
        }

        Cursor cursor = null;
        try {
            String[] args = new String[]{category, String.valueOf(cardId), String.valueOf(behotTime), "10"};
            String query = CATEGORY_CARD_QUERY;
            if (count > 0) {
                args[3] = String.valueOf(count);
            }
            cursor = database.rawQuery(query, args);
            readCategoryCells(cursor, articles, category);
            cursor.close();
            cursor = null;
        } catch (Exception e) {
            Logger.warn(DBNAME, "querycategory exception " + e);
        } finally {
            closeCursor(cursor);
        }
        return articles;
    }

    /**
     * Expects rows shaped like SELECT_ARTICLE_PREFIX. The first parse failure ends the loop, so
     * cells read before it are kept and later rows are lost.
     */
    private void readCategoryCells(Cursor cursor, List<CellRef> list, String category) {
        try {
            while (cursor.moveToNext()) {
                //article
                Article article = readArticle(cursor);
                CellRef cellRef = new CellRef(category, article.behotTime, article);

                //category
                int col = ARTICLE_COLUMNS.length;
                cellRef.sortKey = cursor.getLong(col++);
                cellRef.cellData = cursor.getString(col++);
                cellRef.adId = cursor.getLong(col++);
                cellRef.payloadId = cursor.getLong(col++);
                cellRef.cardOrder = cursor.getInt(col++);
                if (!StringUtils.isEmpty(cellRef.cellData)) {
                    CellRef.parseExtras(cellRef, new JSONObject(cellRef.cellData), false);
                }
                list.add(cellRef);
            }
        } catch (Exception e) {
            Logger.warn(DBNAME, "querycategory exception " + e);
        }
    }


    /**
     * Reads cells that are not articles: those outside any card, plus card headers of type 1001,
     * within the time range. An empty tTime is widened to 1<<40. An empty range, where tTime <=
     * bTime, returns nothing.
     */
    private List<CellRef> queryEmbeddedCells(String category, long tTime, long bTime, int count) {
        ArrayList<CellRef> articles = new ArrayList<>();
        if (tTime <= 0) {
            tTime = 1L << 40;
        }

        Cursor cursor = null;
        if (StringUtils.isEmpty(category)) {
            return articles;
        }
        if (tTime > 0 && tTime <= bTime) {
            return articles;
        }

        try {
            if (!ensureDatabaseOpen()) {
                return articles;
            }

            String selection = "category" + "=? AND " + "cell_type" + " IN (" + CellRef.validTypesString + ") " + " AND (" + "card_id" + " <= 0 " + " OR cell_type = 1001) "
                    + " AND " + "cate_behot_time" + " <= ? "
                    + " AND " + "cate_behot_time" + " >= ? ";
            String[] args = new String[]{category, String.valueOf(tTime), String.valueOf(bTime)};
            String limit = "100";
            if (count > 0) {
                limit = String.valueOf(count);
            }

            String order = "cate_behot_time DESC";
            cursor = database.query("v30_category_list", CATEGORY_CELL_COLUMNS, selection, args, null, null, order, limit);
            readEmbeddedCells(cursor, articles, category);
            cursor.close();
            cursor = null;
        } catch (Exception e) {
            Logger.warn(DBNAME, "query embeded cell exception: " + e);
        } finally {
            closeCursor(cursor);
        }
        return articles;
    }

    /**
     * Reads the non-article children of one card. Card headers of type 1001 are left out so a card
     * does not list itself.
     */
    private List<CellRef> queryEmbeddedCardCells(String category, long cardId, long behotTime, int count) {
        ArrayList<CellRef> articles = new ArrayList<>();
        Cursor cursor = null;
        if (StringUtils.isEmpty(category)) {
            return articles;
        }

        if (cardId < 0) {
            return articles;
        }

        try {
            if (!ensureDatabaseOpen()) {
                return articles;
            }

            String where = "category" + "=? AND " + "cell_type" + " IN (" + CellRef.validTypesString + ")" + "  AND " + "card_id" + " = ?" + "  AND " + "cate_behot_time" + " = ?" + "  AND " + "cell_type" + " <> 1001";

            String[] args = new String[]{category, String.valueOf(cardId), String.valueOf(behotTime)};
            String limit = "10";
            if (count > 0) {
                limit = String.valueOf(count);
            }

            String order = "card_id" + " ASC";
            cursor = database.query("v30_category_list", CATEGORY_CELL_COLUMNS, where, args, null, null, order, limit);
            readEmbeddedCells(cursor, articles, category);
            cursor.close();
            cursor = null;
        } catch (Exception e) {
            Logger.warn(DBNAME, "query embeded cell exception: " + e);
        } finally {
            closeCursor(cursor);
        }
        return articles;
    }

    /**
     * Rows are read in CATEGORY_CELL_COLUMNS order. A row is kept only if its type is valid, its
     * id and data are non-empty, and CellRef.parseOther accepts the data.
     */
    private void readEmbeddedCells(Cursor cursor, List<CellRef> articles, String category) {
        try {
            while (cursor.moveToNext()) {
                long timestampe = cursor.getLong(0);
                int cellType = cursor.getInt(1);
                if (!CellRef.isValidType(cellType)) {
                    continue;
                }

                String cellId = cursor.getString(2);
                if (StringUtils.isEmpty(cellId)) {
                    continue;
                }

                String data = cursor.getString(3);
                if (StringUtils.isEmpty(data)) {
                    continue;
                }

                CellRef cellRef = new CellRef(cellType, category, timestampe);
                cellRef.cellData = data;
                cellRef.payloadId = cursor.getLong(4);
                cellRef.cardOrder = cursor.getInt(5);
                if (CellRef.parseOther(cellRef, new JSONObject(data))) {
                    articles.add(cellRef);
                }
            }
        } catch (Exception e) {
            Logger.warn(DBNAME, "query embeded cell exception: " + e);
        }
    }

    /**
     * Favorites form: it filters on user_repin and sorts by user_repin_time.
     */
    public <T extends ArticleBase> List<T> queryTableItems(CursorTable<T> itemDao,
                                              String tag, long offset, int count) {
        return queryTableItems(itemDao, tag, offset, count, true);
    }

    protected synchronized <T extends ArticleBase> List<T> queryTableItems(CursorTable<T> itemDao, String tag, long offset, int count, boolean byTime) {
        return queryTableItems(itemDao, tag, offset, count, byTime, null);
    }

    /**
     * Pages through the adapter's table newest first. offset, when positive, is an exclusive upper
     * bound on the time column, tag and where narrow the result, and count is the row limit.
     * Example: tag "x", offset 500, byTime true gives "tag=? AND user_repin_time < ? AND
     * user_repin > 0". Errors return the rows parsed so far.
     */
    protected synchronized <T extends ArticleBase> List<T> queryTableItems(CursorTable<T> itemDao, String tag, long offset, int count, boolean byTime, String where) {
        List<T> list = new ArrayList<T>();
        if (!ensureDatabaseOpen()) {
            return list;
        }
        Cursor cursor = null;
        try {
            String table = itemDao.getTableName();
            if (table == null) {
                return list;
            }
            String timeColumn = "behot_time";
            if (byTime) {
                timeColumn = "user_repin_time";
            }
            String[] args = null;
            String selection = null;
            String order = timeColumn + " DESC";
            String limit = String.valueOf(count);
            StringBuilder builder = new StringBuilder();
            if (!StringUtils.isEmpty(tag)) {
                if (offset > 0) {
                    builder.append("tag=?" + " AND " + timeColumn + " < ?");
                    args = new String[]{tag, String.valueOf(offset)};
                } else {
                    builder.append("tag=?");
                    args = new String[]{tag};
                }
            } else {
                if (offset > 0) {
                    builder.append(timeColumn + " < ?");
                    args = new String[]{String.valueOf(offset)};
                }
            }
            if (byTime) {
                if (builder.length() > 0) {
                    builder.append(" AND ");
                }
                builder.append("user_repin" + " > 0");
            }
            if (!StringUtils.isEmpty(where)) {
                if (builder.length() > 0) {
                    builder.append(" AND ");
                }
                builder.append(where);
            }

            if (builder.length() > 0) {
                selection = builder.toString();
            }
            String[] projection = itemDao.getProjection();
            cursor = database.query(table, projection, selection, args, null, null, order, limit);
            while (cursor.moveToNext()) {
                T newItem = itemDao.parseCursor(cursor);
                list.add(newItem);
            }
        } catch (Exception e) {
            Logger.warn(DBNAME, "queryRecentOrFavor exception " + e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return list;
    }

    /**
     * Reads up to count favorite articles and wraps each as a cell in the "__favor__" list. It
     * marks hidden ones, orders them with ArticleComparator(1), and returns a copy of the first
     * count.
     */
    public List<CellRef> queryFavorites(long offset, int count) {
        List<CellRef> list = new ArrayList<CellRef>();
        List<Article> items = queryTableItems(articleTable, null, offset, count);
        for (Article item : items) {
            list.add(new CellRef("__favor__", item.behotTime, item));
        }
        loadContentStatus(list);
        Collections.sort(list, new ArticleComparator(1));
        List<CellRef> favorList = new ArrayList<>();
        try {
            favorList.addAll(list.subList(0, Math.min(count, list.size())));
        } catch (Exception e) {
            Logger.error(DBNAME, "exception in queryFavor : " + e.toString());
        }
        return favorList;
    }

    public synchronized void clearCategoryList() {
        if (!ensureDatabaseOpen()) {
            return;
        }
        Logger.warn(DBNAME, "clear article category list");
        try {
            database.delete("v30_category_list", null, null);
            database.delete("article_category", null, null);
        } catch (Exception e) {
            Logger.warn(DBNAME, "clear article category list exception: " + e);
        }
    }


    /**
     * Deletes every link for one category but keeps its stored time range. It does not call
     * ensureDatabaseOpen, so it relies on the database already being open.
     */
    public synchronized void clearCategory(String category) {
        try {
            database.delete("v30_category_list", "category = ?", new String[]{category});
        } catch (Exception e) {
            Logger.warn(DBNAME, "clear category exception: " + e);
        }
    }

    /**
     * Deletes all articles without user_repin = 1, then clears from_stream on the rows that
     * remain.
     */
    public synchronized void clearArticleData() {
        if (!ensureDatabaseOpen()) {
            return;
        }

        try {
            database.delete("v30_article", "user_repin != 1", null);
            ContentValues values = new ContentValues();
            values.put("from_stream", 0);
            database.update("v30_article", values, null, null);
        } catch (Exception e) {
            Logger.warn(DBNAME, "clear data exception: " + e);
        }
    }

    /**
     * Queues op 1, handled by ActionDbHelper, to store the article's viewCount in read_timestamp.
     * This is the column readArticle and isArticleRead treat as read state.
     */
    public void enqueueReadTimestamp(ArticleBase data) {
        if (data == null) {
            return;
        }
        ContentValues values = new ContentValues();

        values.put("ss_op_key", 1);
        values.put("op_item_type", data.getCategory().getValue());
        values.put("item_id", data.groupId);
        values.put("group_item_id", data.itemId);
        values.put("read_timestamp", data.viewCount);
        sendValues(values);
    }

    /**
     * Queues op 110 to rewrite an existing cell's data. Here cellKey is the category.
     */
    public void recordBatchAction(CellRef cellRef) {
        if (cellRef == null
                || StringUtils.isEmpty(cellRef.cellId)
                || StringUtils.isEmpty(cellRef.cellData)) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("ss_op_key", 110);
        values.put("cell_type", cellRef.cellType);
        values.put("category", cellRef.cellKey);
        values.put("cell_id", cellRef.cellId);
        values.put("cell_data", cellRef.cellData);
        sendValues(values);
    }


    /**
     * Queues a full article update under op 1. With createKeys true, articleValues leaves out the
     * identity columns, so item_id and group_item_id are added only to identify the row.
     */
    public void enqueueArticleSave(Article article) {
        if (article == null || article.groupId <= 0) {
            return;
        }
        ContentValues values = articleValues(article, true);
        values.put("ss_op_key", 1);
        values.put("op_item_type", CellType.ARTICLE.getValue());
        values.put("item_id", article.groupId);
        values.put("group_item_id", article.itemId);
        sendValues(values);
    }


    /**
     * Queues op 115, which merges shareCount as impression_timestamp into the stored ext_json.
     * saveArticleRows reads the same field back into shareCount.
     */
    public void enqueueLoadTimeMarker(Article article) {
        if (article == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("ss_op_key", 115);
        values.put("impression_timestamp", article.shareCount);
        values.put("group_id", article.groupId);
        sendValues(values);
    }

    /**
     * Queues only the stats that are known, and nothing at all if none are. A digg takes
     * precedence over a bury, so both are never sent together. Negative counts and empty strings
     * are left out.
     */
    public void enqueueArticleStats(DetailArticleData data) {
        if (data == null || data.itemId <= 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("ss_op_key", 1);
        values.put("op_item_type", CellType.ARTICLE.getValue());
        values.put("item_id", data.groupId);
        values.put("group_item_id", data.itemId);

        boolean hasUpdate = false;
        if (data.userDigg) {
            values.put("user_digg", boolToInt(data.userDigg));
            hasUpdate = true;
        } else if (data.userBury) {
            values.put("user_bury", boolToInt(data.userBury));
            hasUpdate = true;
        }
        if (data.diggCount >= 0) {
            values.put("digg_count", data.diggCount);
            hasUpdate = true;
        }
        if (data.buryCount >= 0) {
            values.put("bury_count", data.buryCount);
            hasUpdate = true;
        }
        if (!StringUtils.isEmpty(data.shareUrl)) {
            values.put("share_url", data.shareUrl);
            hasUpdate = true;
        }
        if (!StringUtils.isEmpty(data.displayUrl)) {
            values.put("display_url", data.displayUrl);
            hasUpdate = true;
        }
        if (!StringUtils.isEmpty(data.displayTitle)) {
            values.put("display_title", data.displayTitle);
            hasUpdate = true;
        }
        if (hasUpdate) {
            values.put("stats_timestamp", System.currentTimeMillis());
            sendValues(values);
        }
    }

    /**
     * Queues a comment count update for the row whose item_id is itemId and whose group_item_id is
     * groupId. A zero count is allowed.
     */
    public void enqueueCommentCount(long itemId, long groupId, int commentNum) {
        if (itemId <= 0 || groupId < 0 || commentNum < 0) {
            return;
        }
        ContentValues values = new ContentValues();

        values.put("ss_op_key", 1);
        values.put("op_item_type", CellType.ARTICLE.getValue());
        values.put("item_id", itemId);
        values.put("group_item_id", groupId);
        values.put("comment_count", commentNum);
        sendValues(values);
    }

    /**
     * tcNotType picks which of the two load-time columns receives loadTime.
     */
    public void enqueueLoadTime(long itemId, long groupId, long loadTime, boolean tcNotType) {
        if (itemId <= 0 || groupId < 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ss_op_key", 1);
        values.put("op_item_type", CellType.ARTICLE.getValue());
        values.put("item_id", itemId);
        values.put("group_item_id", groupId);
        if (tcNotType) {
            values.put("web_tc_loadtime", loadTime);
        } else {
            values.put("web_type_loadtime", loadTime);
        }
        sendValues(values);
    }

    /**
     * Reads by position in ARTICLE_COLUMNS order, so the cursor must start with those columns. It
     * fills the object the way saveArticleRows reads the state columns: user_repin to hasVideo,
     * read_timestamp to viewCount, stats_timestamp to lastRefreshTime, user_dislike to isHot. A
     * JSON field is kept only if it parses and yields an object, and otherwise is left empty.
     */
    protected Article readArticle(Cursor cursor) {
        int index = 0;
        long itemId = cursor.getLong(index++);
        long groupId = cursor.getLong(index++);
        int aggrType = cursor.getInt(index++);
        Article article = new Article(itemId, groupId, aggrType);
        article.tag = cursor.getString(index++);
        article.level = cursor.getInt(index++);
        article.behotTime = cursor.getLong(index++);
        article.shareUrl = cursor.getString(index++);
        article.diggCount = cursor.getInt(index++);
        article.buryCount = cursor.getInt(index++);
        article.repostCount = cursor.getInt(index++);
        article.commentCount = cursor.getInt(index++);
        article.userDigg = cursor.getLong(index++) > 0;
        article.userBury = cursor.getLong(index++) > 0;
        article.hasVideo = cursor.getLong(index++) > 0;
        article.realGroupId = cursor.getLong(index++);
        article.source = cursor.getString(index++);
        article.title = cursor.getString(index++);
        article.url = cursor.getString(index++);
        article.city = cursor.getString(index++);
        article.keywords = cursor.getString(index++);
        article.publishTime = cursor.getLong(index++);
        article.hot = cursor.getInt(index++);
        // "tip" column is not read
        ++index;
        article.hasImage = cursor.getInt(index++) > 0;
        article.containsVideo = cursor.getInt(index++) > 0;
        article.abstractText = cursor.getString(index++);
        String imageList = cursor.getString(index++);
        String commentJson = cursor.getString(index++);
        String largeImageJson = cursor.getString(index++);
        String middleImageJson = cursor.getString(index++);
        article.groupType = cursor.getInt(index++);
        article.subjectLabel = cursor.getString(index++);
        article.itemVersion = cursor.getLong(index++);
        article.subjectGroupId = cursor.getLong(index++);
        article.articleType = cursor.getInt(index++);
        article.articleSubType = cursor.getInt(index++);
        article.articleUrl = cursor.getString(index++);
        article.articleAltUrl = cursor.getString(index++);
        article.displayUrl = cursor.getString(index++);
        article.displayTitle = cursor.getString(index++);
        article.preloadWeb = cursor.getInt(index++);
        article.commentBanned = cursor.getInt(index++) > 0;
        article.natantLevel = cursor.getInt(index++);
        article.groupFlags = cursor.getInt(index++);
        article.tcHeadText = cursor.getString(index++);
        article.openUrl = cursor.getString(index++);
        article.viewCount = cursor.getLong(index++);
        article.webTypeLoadTime = cursor.getLong(index++);
        article.webTcLoadTime = cursor.getLong(index++);
        article.lastRefreshTime = cursor.getLong(index++);
        article.isHot = cursor.getInt(index++) > 0;
        article.extraDataJson = cursor.getString(index++);
        article.parseExtraData();
        article.imageListJson = "";
        article.imageList = null;
        if (!StringUtils.isEmpty(imageList)) {
            try {
                JSONArray json = new JSONArray(imageList);
                article.parseImageList(json);
            } catch (Exception e) {
                Logger.verbose(DBNAME, "parse image_list exception: " + e);
            }
        }

        article.commentJson = "";
        if (!StringUtils.isEmpty(commentJson)) {
            try {
                JSONObject json = new JSONObject(commentJson);
                article.parseComment(json);
                if (article.comment != null) {
                    article.commentJson = commentJson;
                }
            } catch (Exception e) {
            }
        }

        article.largeImageJson = "";
        if (!StringUtils.isEmpty(largeImageJson)) {
            try {
                JSONObject json = new JSONObject(largeImageJson);
                article.largeImage = ImageInfo.parse(json, true);
                if (article.largeImage != null) {
                    article.largeImageJson = largeImageJson;
                }
            } catch (Exception e) {
            }
        }

        article.middleImageJson = "";
        if (!StringUtils.isEmpty(middleImageJson)) {
            try {
                JSONObject json = new JSONObject(middleImageJson);
                article.middleImage = ImageInfo.parse(json, false);
                if (article.middleImage != null) {
                    article.middleImageJson = middleImageJson;
                }
            } catch (Exception e) {
            }
        }
        return article;
    }

    /**
     * Defaults fromStream to false, so from_stream is left untouched.
     */
    protected ContentValues articleValues(Article article, boolean createKeys) {
        return articleValues(article, createKeys, false);
    }

    /**
     * Builds the article columns. With createKeys false it also writes item_id (groupId), key,
     * group_item_id (itemId) and behot_time, which an insert needs. With createKeys true these are
     * left out so an update cannot change a row's identity. read_timestamp and user_dislike are
     * never written here.
     */
    protected ContentValues articleValues(Article article, boolean createKeys, boolean fromStream) {
        ContentValues values = new ContentValues();
        if (!createKeys) {
            values.put("item_id", article.groupId);
            values.put("key", article.getKey());
            values.put("group_item_id", article.itemId);
            values.put("behot_time", article.behotTime);
        }
        values.put("aggr_type", article.aggrType);

        if (fromStream) {
            values.put("from_stream", 1);
        }
        // Callers replace this with the stored value when the stored value is larger, so the
        // maximum is kept.
        values.put("max_behot_time", article.behotTime);
        values.put("tag", article.tag);
        values.put("level", article.level);
        values.put("share_url", article.shareUrl);

        values.put("digg_count", article.diggCount);
        values.put("bury_count", article.buryCount);
        values.put("repin_count", article.repostCount);
        values.put("comment_count", article.commentCount);
        values.put("user_digg", boolToInt(article.userDigg));
        values.put("user_bury", boolToInt(article.userBury));
        values.put("user_repin", article.hasVideo);
        values.put("user_repin_time", article.realGroupId);

        values.put("source", article.source);
        values.put("title", article.title);
        values.put("url", article.url);
        values.put("city", article.city);
        values.put("keywords", article.keywords);
        values.put("publish_time", article.publishTime);
        values.put("hot", article.hot);
        values.put("has_image", boolToInt(article.hasImage));
        values.put("has_video", boolToInt(article.containsVideo));
        values.put("abstract", article.abstractText);
        values.put("image_list", article.imageListJson);
        values.put("comment_json", article.commentJson);
        values.put("large_image_json", article.largeImageJson);
        values.put("middle_image_json", article.middleImageJson);
        values.put("group_type", article.groupType);
        values.put("subject_label", article.subjectLabel);
        values.put("item_version", article.itemVersion);
        values.put("subject_group_id", article.subjectGroupId);
        values.put("article_type", article.articleType);
        values.put("article_sub_type", article.articleSubType);
        values.put("article_url", article.articleUrl);
        values.put("article_alt_url", article.articleAltUrl);
        values.put("display_url", article.displayUrl);
        values.put("display_title", article.displayTitle);
        values.put("preload_web", article.preloadWeb);
        values.put("ban_comment", boolToInt(article.commentBanned));
        values.put("natant_level", article.natantLevel);
        values.put("group_flags", article.groupFlags);
        values.put("tc_head_text", article.tcHeadText);
        values.put("open_url", article.openUrl);
        values.put("stats_timestamp", article.lastRefreshTime);
        // Serializes the article's extra data before extraDataJson is read, so ext_json reflects
        // the current fields.
        article.saveExtraData();
        values.put("ext_json", article.extraDataJson);

        return values;
    }

    /**
     * 保存文章以外的cell到分类关联表，CellRef.isValidType判断是否需要存储
     *
     * @param cellRef
     */
    public synchronized void saveCategoryOther(CellRef cellRef) {
        // Upserts one cell row keyed by cell id, category (cellKey) and cell type. A row is
        // written only when the type is valid, the id and data are non-empty, and the sort key is
        // positive. It does not call ensureDatabaseOpen, so callers must have the database open.
        if (cellRef == null ||
                StringUtils.isEmpty(cellRef.cellId) ||
                cellRef.sortKey <= 0 ||
                StringUtils.isEmpty(cellRef.cellData)) {
            return;
        }

        if (!CellRef.isValidType(cellRef.cellType)) {
            return;
        }
        String[] categoryReadStateArg = new String[]{"0", cellRef.cellKey, "0"};
        categoryReadStateArg[0] = cellRef.cellId;
        categoryReadStateArg[2] = String.valueOf(cellRef.cellType);

        ContentValues values = new ContentValues();
        values.put("cate_behot_time", cellRef.sortKey);
        values.put("cell_data", cellRef.cellData);
        values.put("ad_id", cellRef.getAdId());
        values.put("card_id", cellRef.payloadId);
        values.put("card_order", cellRef.cardOrder);

        if (cellRef.cellType == 1002) {
            Logger.debug(DBNAME, "saveCategoryOther, cardId-->" + cellRef.payloadId + ", jsonData-->" + cellRef.cellData);
        }
        int updated = database.update("v30_category_list", values, "cell_id =?  AND category =?  AND cell_type =?", categoryReadStateArg);
        // On insert, the key columns are added, since the update above matched nothing.
        if (updated <= 0) {
            values.put("category", cellRef.cellKey);
            values.put("cell_type", cellRef.cellType);
            values.put("cell_id", cellRef.cellId);
            database.insert("v30_category_list", null, values);
        }
    }

    /**
     * Read means a stored row exists with read_timestamp above 0. A missing article counts as
     * unread.
     */
    public synchronized boolean isArticleRead(ArticleBase article) {
        Article existArticle = queryArticleByItemId(article);
        if (existArticle != null && existArticle.viewCount > 0) {
            return true;
        }
        return false;
    }

    /**
     * Looks up one stored cell that is not an article and parses its data. It returns null when
     * the input is invalid, the row is missing, the data is empty, or parsing fails.
     */
    public CellRef queryCategoryCell(String key, String category, int cellType) {
        CellRef cellRef = null;
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(category) || !CellRef.isValidType(cellType)) {
            return cellRef;
        }
        if (!ensureDatabaseOpen()) {
            return cellRef;
        }
        Cursor cursor = null;
        try {
            String[] columns = new String[]{"cate_behot_time", "cell_type", "cell_id", "cell_data"};
            String selection = "cell_id =?  AND category =?  AND cell_type =?";
            String[] args = new String[]{key, category, String.valueOf(cellType)};
            cursor = database.query("v30_category_list", columns, selection, args, null, null, null, "1");
            while (cursor.moveToNext()) {
                long behotTime = cursor.getLong(0);
                int type = cursor.getInt(1);
                if (type != cellType) {
                    continue;
                }
                String cellId = cursor.getString(2);
                if (StringUtils.isEmpty(cellId) || !key.equals(cellId)) {
                    continue;
                }
                String jsonData = cursor.getString(3);
                if (StringUtils.isEmpty(jsonData)) {
                    continue;
                }
                CellRef parsed = new CellRef(cellType, category, behotTime);
                if (CellRef.parseOther(parsed, new JSONObject(jsonData))) {
                    cellRef = parsed;
                }
            }
        } catch (Exception e) {
            Logger.warn(DBNAME, "query category others exception: " + e);
        } finally {
            closeCursor(cursor);
        }
        return cellRef;
    }

    /**
     * Despite the name, this queues op 112, which saveCategoryOther handles as an upsert of the
     * cell.
     */
    public void recordBatchDelete(CellRef cellRef) {
        sendOtherOp(112, cellRef);
    }
}
