/*
 * Loads feed pages for a FeedItem, either from the local article database or from the stream and
 * favorites APIs, and turns each JSON item into CellRef objects that are saved and attached to the
 * item. The task's run4Local and run each load one page and post message 10 on success or 11 on
 * failure to the handler, with the item as obj. Static helpers fetch article detail and detail
 * info, expand card cells, and refresh category tips through the same parsing and database
 * helpers. Static state is shared by every instance: the host lists, a cell location cache
 * refreshed at most every ten minutes, and an EOF counter that changes whether OkHttp is chosen.
 */
package com.ss.android.application.article.feed;

import android.content.Context;
import android.location.Address;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ApiUrls2;
import com.ss.android.application.app.appdata.ArticleDbHelper;
import com.ss.android.application.app.schema.SchemaParams;
import com.ss.android.application.article.ad.model.AdBundle;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.application.article.cell.StringPair;
import com.ss.android.application.article.category.Category;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.detail.DetailArticleData;
import com.ss.android.application.article.detail.DetailPageInfo;
import com.ss.android.application.article.detail.ImageItem;
import com.ss.android.application.article.detail.RelatedArticle;
import com.ss.android.application.article.panel.PanelData;
import com.ss.android.application.article.subscribe.SubscribeSource;
import com.ss.android.framework.appconfig.ApiUrls;
import com.ss.android.framework.cache.ImageInfo;
import com.ss.android.framework.location.LocationFetcher;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.network.thread.ThreadPriority;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.app.UrlBuilder;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.FileNameUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.message.HeaderGroup;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleQueryTask extends ApiResponse {
  /**
   * Shared by all tasks; loadRemote resets it to zero after each successful remote load.
   */
  private static final AtomicInteger retryCount = new AtomicInteger();
  private static int retryLimit = 3;
  /**
   * Counts EOFExceptions seen while OkHttp was chosen; once it reaches 2, loadRemote picks OkHttp
   * only when the app flag is exactly 2.
   */
  private static final AtomicInteger eofCount = new AtomicInteger();
  /**
   * Host list for full-article detail requests, while fallbackHosts serves content-only requests;
   * fetchArticleDetail uses defaultHosts whenever the chosen list is null or empty.
   */
  private static List<String> primaryHosts = null;
  private static List<String> fallbackHosts = null;
  /**
   * Holds the single ApiUrls.iHost entry added in the static block.
   */
  private static final List<String> defaultHosts = new ArrayList<>();
  // Refresh every 10 minutes
  private static final long LOCATION_REFRESH_MILLIS = 10 * 60 * 1000;
  /**
   * Starts at 0, so the first fetchLocationInfo call in the process always reads the telephony
   * values.
   */
  private static AtomicLong lastLocationTime = new AtomicLong();
  /**
   * Slots are [network type, lac, cid], with -1 meaning no value has been read yet; every access
   * synchronizes on this array.
   */
  private static final int[] cachedLocation = {-1, -1, -1};

  static {
    defaultHosts.add(ApiUrls.iHost);
  }

  private final Handler handler;
  private final FeedItem item;
  /**
   * Snapshot taken in the constructor for type 1 items only; when it is null, loadRemote sends no
   * loc_mode, lac or cid parameters.
   */
  private final int[] locationInfo;
  private final Context appContext;
  private final CategoryManager categoryManager;

  /**
   * Stores the caller's list by reference, and fetchArticleDetail reads the field on each call, so
   * later changes to that list affect later requests.
   */
  static public void setPrimaryHosts(List<String> hosts) {
    primaryHosts = hosts;
  }

  static public void setFallbackHosts(List<String> hosts) {
    fallbackHosts = hosts;
  }

  static public void setRetryLimit(int limit) {
    retryLimit = limit;
  }

  /**
   * Reads the telephony values at most once per ten minutes across all tasks and otherwise returns
   * the cache. Example: a call at 0 ms refreshes, a call at 300000 ms returns the cached copy, and
   * a call at 660000 ms refreshes again because 660000 minus 0 exceeds 600000.
   */
  private static int[] fetchLocationInfo(Context context) {
    int lac = -1;
    final long now = System.currentTimeMillis();
    final long lastTime = lastLocationTime.get();
    if (now - lastTime > LOCATION_REFRESH_MILLIS) {
      lastLocationTime.set(now);
      int mnc = -1;
      int cid = -1;
      try {
        // mnc receives the network type value from AppUtils, which later becomes the loc_mode
        // parameter.
        mnc = AppUtils.getNetworkType(context);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        CellLocation loc = tm.getCellLocation();
        // A null location or any other CellLocation subclass leaves lac and cid at -1.
        if (loc instanceof GsmCellLocation) {
          lac = ((GsmCellLocation) loc).getLac();
          cid = ((GsmCellLocation) loc).getCid();
        } else if (loc instanceof CdmaCellLocation) {
          // For CDMA the network id and base station id fill the lac and cid slots.
          lac = ((CdmaCellLocation) loc).getNetworkId();
          cid = ((CdmaCellLocation) loc).getBaseStationId();
        }
      } catch (Throwable e) {
        Logger.error("ArticleQueryThread", "get loc info exception: " + e);
      }
      // The network type is always overwritten, but lac and cid only when non-negative, so a
      // failed read keeps the last known cell. Example: a cached lac of 120 followed by a read of
      // -1 leaves 120 in place.
      synchronized (cachedLocation) {
        cachedLocation[0] = mnc;
        if (lac >= 0) {
          cachedLocation[1] = lac;
        }
        if (cid >= 0) {
          cachedLocation[2] = cid;
        }
      }
      if (Logger.isDebug()) {
        Logger.debug("ArticleQueryThread", "loc info " + mnc + " " + lac + " " + cid);
      }
    }
    int[] loc;
    // Copying under the lock gives the caller a consistent three-value snapshot that cannot change
    // the shared cache.
    synchronized (cachedLocation) {
      loc = new int[3];
      System.arraycopy(cachedLocation, 0, loc, 0, 3);
    }
    return loc;
  }

  public ArticleQueryTask(Context context, Handler handler, FeedItem item) {
    super(ThreadPriority.IMMEDIATE);
    this.appContext = context.getApplicationContext();
    this.handler = handler;
    this.item = item;
    // Only type 1 items send location data; other types get null here.
    if (item != null && item.type == 1) {
      this.locationInfo = fetchLocationInfo(context);
    } else {
      this.locationInfo = null;
    }
    categoryManager = CategoryManager.getInstance(context);
  }

  @Override
  public boolean needTryLocal() {
    // Matches the only case in which loadLocalCache reads the category cache, a type 1 item
    // flagged special or autoPlay.
    return item.type == 1 && (item.special || item.autoPlay);
  }

  @Override
  public boolean run4Local() {
    // On a cache miss only special items post a message (11); a non-special miss posts nothing and
    // returns false.
    boolean success = loadLocalCache(appContext, item, categoryManager);
    // When the newest and oldest sort keys are equal, updateTime is lowered by one so the two
    // bounds differ. Example: both equal 1500, so updateTime becomes 1499.
    if (item.publishTime > 0 && item.publishTime == item.updateTime) {
      item.updateTime--;
    }
    if (success || item.special) {
      Message msg = handler.obtainMessage(success ? 10 : 11);
      msg.obj = item;
      handler.sendMessage(msg);
    }
    return success;
  }

  @Override
  public void run() {
    // Unlike run4Local, this path always posts exactly one message after the load.
    boolean success = loadRemote(appContext, item, locationInfo, categoryManager);
    if (item.publishTime > 0 && item.publishTime == item.updateTime) {
      item.updateTime--;
    }
    Message msg = handler.obtainMessage(success ? 10 : 11);
    msg.obj = item;
    handler.sendMessage(msg);
  }

  /**
   * Synchronous load that tries the cache first and reaches the network only for non-special items
   * after a miss. A special item never goes remote, because loadLocalCache already returns true
   * for it. Null location and manager mean no loc_mode, lac or cid parameters are sent.
   */
  public static boolean query(Context context, FeedItem item) {
    boolean loaded = loadLocalCache(context, item, null);
    if (!loaded && !item.special) {
      loaded = loadRemote(context, item, null, null);
    }
    return loaded;
  }

  /**
   * Reads the database only for special or autoPlay items: type 2 reads favorites and always
   * succeeds, while type 1 succeeds only when the category query returns at least one cell.
   * Special items still report true after a miss or an exception, with liked set.
   */
  private static boolean loadLocalCache(Context context, FeedItem item, CategoryManager tool) {
    try {
      ArticleDbHelper db = ArticleDbHelper.getInstance(context);
      // Widget and permanent-notification sources with category "0" use the reserved keys
      // __widget__ and __permanent__, the same mapping loadRemote uses when saving, so reads find
      // what was written.
      final boolean widgetOrigin =
          "widget".equals(item.source) || "widget_m".equals(
              item.source);
      final boolean widgetType = item.type == 1 && "0".equals(item.title)
          && widgetOrigin;
      final boolean permanentOrigin = "permanent_notify".equals(item.source);
      final boolean permanentType = item.type == 1 && "0".equals(item.title)
          && permanentOrigin;
      if (item.special || item.autoPlay) {
        if (item.type == 2) {
          item.relatedItems = db.queryFavorites(item.endTime, item.style);
          item.liked = true;
          return true;
        } else if (item.type == 1) {
          String category = item.title;
          if (widgetType) {
            category = "__widget__";
          } else if (permanentType) {
            category = "__permanent__";
          }
          // Single-element arrays act as out-parameters that queryCategory fills.
          boolean[] updated = new boolean[1];
          long[] behotTime = new long[1];
          List<CellRef> cells =
              db.queryCategory(item.endTime, item.style, category, updated, behotTime);
          if (cells != null && !cells.isEmpty()) {
            item.liked = true;
            // The sort keys of the first and last cached cells become publishTime and updateTime,
            // the same bounds loadRemote sets from a fresh page.
            item.publishTime = cells.get(0).sortKey;
            item.updateTime = cells.get(cells.size() - 1).sortKey;
            item.relatedItems = cells;
            item.isRead = updated[0];
            item.readTime = behotTime[0];
            // Restores the feed flag that loadRemote stored under item.url.
            item.sortOrder = AppData.getInstance().getCategoryFeedFlag(item.url);
            return true;
          }
        }
      }
    } catch (Throwable e) {
      // ignore
    }
    // The assignment sets liked and yields true for special items; non-special items return false
    // and leave liked unchanged.
    return item.special ? (item.liked = true) : false;
  }

  /**
   * 通过cell_id获取卡片数据
   */
  public static List<CellRef> loadCardArticles(final Context context, final CellRef cell,
      String category) {
    // Expands only cells whose isCell1002 is true; any other cell gets an empty list. Fetched
    // items are numbered after the cell's imagePayload.maxOrder. Example: maxOrder 4 with three
    // items gives positions 5, 6 and 7, and the cell itself is re-initialized with 7 (4 + 3) and
    // appended last.
    final List<CellRef> cellRefs = new ArrayList<>();
    if (!cell.isCell1002()) {
      return cellRefs;
    }
    final long cellId = cell.payloadId;
    final long rootSortKey = cell.sortKey;
    final int initPosition = cell.imagePayload.maxOrder;
    final CategoryItem categoryItem = CategoryManager.getInstance(context).getCategory(category);
    final String categoryExtra = categoryItem != null ? categoryItem.extra : "";
    String content = FeedApi.getInstance().fetchCard(cellId, category, categoryExtra);
    if (!StringUtils.isEmpty(content)) {
      JSONObject jsonRoot = null;
      try {
        jsonRoot = new JSONObject(content);
        // Commands are applied before the success check, so they take effect even when the API
        // reports failure.
        if (jsonRoot.has("commands")) {
          AppData.getInstance().handleCommands(jsonRoot.getJSONArray("commands"));
        }
        // A failed API response returns the empty list and saves nothing.
        if (!isApiSuccess(jsonRoot)) {
          return cellRefs;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // Any failure while parsing or saving is printed, and the cells built so far are returned.
      try {
        final JSONObject jsonObject = jsonRoot.getJSONObject("data");
        if (jsonObject != null) {
          final JSONArray jsonArray = jsonObject.optJSONArray("items");
          final int count = jsonArray.length();
          for (int i = 0; i < count; i++) {
            final JSONObject json = jsonArray.getJSONObject(i);
            final int cellType = json.optInt("cell_type", 0);
            final String logExtra = json.optString("log_extra");
            // Only types 5 and 0 become cells, but position is derived from the index i, so a
            // skipped item still uses up a position. Example: with maxOrder 4, if the item at
            // index 1 is skipped, the item at index 2 gets position 7.
            switch (cellType) {
              case 5:
                addSimpleCellLogged(cellType, category, rootSortKey, json, cellRefs, cellId,
                    initPosition + i + 1, logExtra);
                break;
              case 0:
                addArticleCellLogged(cellType, category, rootSortKey, json, cellRefs, false,
                    cellId, initPosition + i + 1, logExtra);
                break;
            }
          }
          CellRef.initWithPayload(cell, jsonObject, initPosition + count, cellId);
          cellRefs.add(cell);
          boolean[] hasMore = new boolean[1];
          // The whole card is saved with rootSortKey as both the upper and lower bound, and not as
          // a first page.
          ArticleDbHelper.getInstance(context)
              .saveArticleList(cellRefs, category, rootSortKey, rootSortKey, false, hasMore);
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
    return cellRefs;
  }

  /**
   * Builds the request from the item type (2 for favorites, 1 or 4 for the stream, any other type
   * returns false), performs a GET, checks the response, parses items into cells and fills the
   * item's fields. Type 1 pages are also saved. On failure the error code goes into item.viewCount
   * and the error type into item.commentCount.
   */
  private static boolean loadRemote(Context context, FeedItem item, int[] locationInfo,
      CategoryManager categoryManager) {
    boolean useOkHttp = false;
    // The OkHttp choice is used here only to decide whether an EOF is counted. Example: flag 1
    // with eofCount 0 gives true; after two EOFs flag 1 gives false and flag 2 gives true. Below
    // Gingerbread it stays false.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      int okHttpFlag = AppData.getUseOkHttp();
      useOkHttp = (eofCount.get() < 2) ? okHttpFlag > 0 : okHttpFlag == 2;
    }

    int viewCount = 0;
    int commentCount = 0;
    try {
      ArticleDbHelper db = ArticleDbHelper.getInstance(context);
      // A hidden item clears all stored article data before the request is made.
      if (item.hidden) {
        db.clearArticleData();
      }
      final boolean widgetOrigin =
          "widget".equals(item.source) || "widget_m".equals(
              item.source);
      final boolean widgetType = item.type == 1 && "0".equals(item.title)
          && widgetOrigin;
      final boolean permanentOrigin = "permanent_notify".equals(item.source);
      final boolean permanentType = item.type == 1 && "0".equals(item.title)
          && permanentOrigin;
      String reqeustUrl;
      UrlBuilder urlBuilder = new UrlBuilder();
      if (item.type == 2) {
        urlBuilder.setUrl(ApiUrls2.favoritesUrl);
        urlBuilder.addString("order", "desc");
        if (item.endTime > 0) {
          // Millisecond times are sent in seconds. Example: 1500000000000 becomes 1500000000.0.
          urlBuilder.addDouble("max_repin_time", item.endTime / 1000.0);
        }
        // count is sent only when positive, unlike the stream branch, which always sends it.
        if (item.style > 0) {
          urlBuilder.addInt("count", item.style);
        }
      } else if (item.type == 1 || item.type == 4) {
        urlBuilder.setUrl(ApiUrls2.streamUrl);
        String category = item.title;
        // An empty category or "0" sends neither category nor category_parameter; otherwise the
        // parameter comes from subtitleText, then from the category item's extra, then "".
        final boolean isCategory0 = "0".equals(category);
        if (!StringUtils.isEmpty(category) && !isCategory0) {
          urlBuilder.addString("category", category);
          String extra = "";
          if (!StringUtils.isEmpty(item.subtitleText)) {
            extra = item.subtitleText;
          } else {
            CategoryManager categoryTool = CategoryManager.getInstance(context);
            CategoryItem categoryItem = categoryTool.getCategory(category);
            if (categoryItem != null) {
              extra = categoryItem.extra;
            }
          }
          urlBuilder.addString("category_parameter", extra);
        }
        urlBuilder.addInt("count", item.style);
        if (!StringUtils.isEmpty(item.label)) {
          urlBuilder.addString("extra", item.label);
        }
        if (item.startTime > 0) {
          urlBuilder.addDouble("min_behot_time", item.startTime / 1000.0);
        }
        if (item.endTime > 0) {
          urlBuilder.addDouble("max_behot_time", item.endTime / 1000.0);
        }
        SchemaParams c = AppData.getInstance().getCampaignParams();
        if (c != null) {
          urlBuilder.addString("campaign_group_id", c.name);
          urlBuilder.addString("campaign_channel_id", c.value);
          urlBuilder.addString("campaign_search_query", c.type);
          urlBuilder.addString("campaign_tag", c.source);
        }
        LocationFetcher fetcher = LocationFetcher.getInstance(context);
        Address address = fetcher.getAddress();
        long locTime = fetcher.getFixTime();
        // loc_mode is sent only when the network type value is non-negative.
        if (locationInfo != null && locationInfo.length > 0 && locationInfo[0] >= 0) {
          urlBuilder.addInt("loc_mode", locationInfo[0]);
        }
        if (address != null && address.hasLatitude() && address.hasLongitude()) {
          // The fix time is converted to seconds, and loc_time is omitted when it is zero or
          // negative.
          if (locTime > 0) {
            locTime /= 1000;
          }
          if (locTime > 0) {
            urlBuilder.addLong("loc_time", locTime);
          }
          urlBuilder.addDouble("latitude", address.getLatitude());
          urlBuilder.addDouble("longitude", address.getLongitude());
          String city = address.getLocality();
          if (!StringUtils.isEmpty(city)) {
            urlBuilder.addString("city", city);
          }
          String country = address.getCountryCode();
          if (!StringUtils.isEmpty(country)) {
            urlBuilder.addString("country", country);
          }
        }
        if (!StringUtils.isEmpty(item.source)) {
          urlBuilder.addString("tt_from", item.source);
        }
        // lac and cid are sent only when a cell read succeeded, because failed reads leave -1.
        if (locationInfo != null) {
          int lac = locationInfo != null && locationInfo.length > 1 ? locationInfo[1] : -1;
          int cid = locationInfo != null && locationInfo.length > 2 ? locationInfo[2] : -1;
          if (lac >= 0) {
            urlBuilder.addInt("lac", lac);
          }
          if (cid >= 0) {
            urlBuilder.addInt("cid", cid);
          }
        }
      } else {
        // This return skips the error code fields, so unsupported types leave viewCount and
        // commentCount unchanged.
        return false;
      }
      reqeustUrl = urlBuilder.getUrl();
      String response = NetworkUtils.executeGet(-1, urlBuilder.buildUrl());
      // An empty body records code 18 with type 1; a non-success message later records 17 instead.
      if (StringUtils.isEmpty(response)) {
        viewCount = 18;
        commentCount = 1;
        item.viewCount = viewCount;
        item.commentCount = commentCount;
        return false;
      }
      final JSONObject root;
      try {
        root = new JSONObject(response);
      } catch (JSONException e) {
        e.printStackTrace();
        viewCount = 18;
        commentCount = 1;
        logBadResponse(context, reqeustUrl, response);
        item.viewCount = viewCount;
        item.commentCount = commentCount;
        return false;
      }
      // Commands run before the message check, so they apply even to failed pages.
      if (root.has("commands")) {
        AppData.getInstance().handleCommands(root.getJSONArray("commands"));
      }
      // getString throws when message is absent, and the outer catch then takes the error code
      // from NetworkUtils.
      if (!"success".equals(root.getString("message"))) {
        Logger.debug("ArticleQueryThread", "get article list error: " + response);
        viewCount = 17;
        commentCount = 1;
        item.viewCount = viewCount;
        item.commentCount = commentCount;
        return false;
      }
      final JSONObject jsonObject;
      try {
        jsonObject = root.getJSONObject("data");
      } catch (JSONException e) {
        e.printStackTrace();
        viewCount = 18;
        commentCount = 1;
        logBadResponse(context, reqeustUrl, response);
        item.viewCount = viewCount;
        item.commentCount = commentCount;
        return false;
      }
      // Response metadata is copied into the item; the feed flag is stored per url so
      // loadLocalCache can restore sortOrder.
      item.loggedIn = jsonObject.optInt("login_status", 0) > 0;
      item.pinned = getHasMore(jsonObject, false);
      item.priority = jsonObject.optInt("total_count", 0);
      item.sortOrder = jsonObject.optInt("feed_flag", 0);
      item.tag = jsonObject.optString("tip");
      AppData.getInstance().setCategoryFeedFlag(item.url, item.sortOrder);
      // A missing items array throws, which is handled by the outer catch as a failed load.
      final JSONArray jsonArray = jsonObject.getJSONArray("items");
      final int count = jsonArray.length();
      List<CellRef> cellRefs = new ArrayList<>();
      String category = "";
      // Only stream pages carry a category; favorites cells are built with "".
      if (item.type == 1 || item.type == 4) {
        category = item.title;
        if (widgetType) {
          category = "__widget__";
        } else if (permanentType) {
          category = "__permanent__";
        }
      }
      // Favorites pages parse the extra repin fields, and an empty favorites page forces pinned to
      // false.
      final boolean checkValid = item.type == 2;
      if (checkValid && count <= 0) {
        item.pinned = false;
      }
      for (int i = 0; i < count; i++) {
        final JSONObject json = jsonArray.getJSONObject(i);
        final int cellType = json.optInt("cell_type", 0);
        // behot_time is in seconds and is converted to milliseconds. Example: 1500000000.5 becomes
        // 1500000000500. A missing value is NaN, which casts to 0, so the item is skipped.
        final long sortKey = (long) (json.optDouble("behot_time") * 1000);
        final String logExtra = json.optString("log_extra");
        if (sortKey <= 0) {
          continue;
        }
        // Type 0 makes one article cell, type 3 expands into a header, child articles and a tail
        // cell, type 5 is parsed through parseAd, and type 4 reuses cached panel data; any other
        // type is dropped.
        switch (cellType) {
          case 0:
            addArticleCell(cellType, category, sortKey, json, cellRefs, checkValid);
            break;
          case 3:
            addGroupCell(cellType, category, sortKey, json, cellRefs, logExtra);
            break;
          case 5:
            addSimpleCell(cellType, category, sortKey, json, cellRefs);
            break;
          case 4:
            addPanelCell(cellType, category, sortKey, json, cellRefs, db);
            break;
        }
      }
      // A request that sets neither time bound counts as the first page when saving.
      final boolean isFirstPage = item.startTime <= 0 && item.endTime <= 0;
      boolean[] hasMore = new boolean[1];
      if (item.type == 2) {
        if (!cellRefs.isEmpty()) {
          List<Article> articleList = new ArrayList<>();
          long minTime = 0;
          // updateTime becomes the smallest behotTime among type 0 article cells. Example: 300,
          // 100 and 200 give 100.
          for (CellRef cell : cellRefs) {
            if (cell.cellType == 0 && cell.article != null) {
              articleList.add(cell.article);
              if (minTime <= 0 || minTime > cell.article.behotTime) {
                minTime = cell.article.behotTime;
              }
            }
          }
          item.updateTime = minTime;
        }
      } else if (item.type == 1) {
        // The saved range runs from the first cell's key down to the last. A newer-page load
        // (startTime set, pinned false) extends the lower bound to startTime; an older-page load
        // extends the upper bound to endTime. Example: cells 900 to 700 with endTime 1000 save the
        // range 1000 to 700.
        if (!cellRefs.isEmpty()) {
          long[] readTime = new long[] { cellRefs.get(0).sortKey, cellRefs.get(cellRefs.size() - 1).sortKey };
          long max = readTime[0];
          long min = readTime[1];
          if (item.startTime > 0) {
            if (!item.pinned && item.startTime < min) {
              min = item.startTime;
            }
          } else if (item.endTime > 0) {
            if (item.endTime > max) {
              max = item.endTime;
            }
          }
          item.publishTime = readTime[0];
          item.updateTime = readTime[1];
          db.saveArticleList(cellRefs, category, max, min, isFirstPage, hasMore);
        } else {
          // An empty type 1 page only updates the category refresh time; type 4 pages are never
          // saved here.
          db.updateCategoryRefreshTime(category);
        }
      }
      // A tips object that fails to parse is ignored and does not fail the load.
      try {
        JSONObject tips = jsonObject.optJSONObject("tips");
        if (tips != null) {
          item.detail = AdCard.fromJson(tips);
        }
      } catch (Exception e) {
        // Do nothing
      }
      item.relatedItems = cellRefs;
      retryCount.set(0);
      return true;
    } catch (Throwable e) {
      int code = NetworkUtils.getErrorCode(context, e);
      viewCount = code;
      commentCount = NetworkUtils.getErrorType(e);
      if (e != null && Logger.isDebug() && viewCount == 18) {
        e.printStackTrace();
      }
      try {
        // EOFs are counted only when OkHttp was chosen, which lowers later OkHttp use as described
        // at eofCount.
        if (useOkHttp && e instanceof EOFException) {
          eofCount.incrementAndGet();
        }
      } catch (Exception e2) {
        // Do nothing
      }
    }
    item.viewCount = viewCount;
    item.commentCount = commentCount;
    return false;
  }

  private static void addArticleCell(int cellType, String category, long sortKey, JSONObject json,
      List<CellRef> cellRefs, boolean checkValid) {
    // The cellId of -1 leaves the card fields untouched.
    addArticleCellLogged(cellType, category, sortKey, json, cellRefs, checkValid, -1, -1, null);
  }

  /**
   * A cell is added only when isValidCell and parseArticle both pass. Favorites pages also set
   * hasVideo from user_repin == 1 and realGroupId from a positive user_repin_time. With a positive
   * cellId the cell is tied to its card and its logExtra is merged with the card's; a null or
   * unparsable card log extra leaves the cell's own value.
   */
  private static void addArticleCellLogged(int cellType, String category, long sortKey,
      JSONObject json, List<CellRef> cellRefs, boolean checkValid, long cellId, int position,
      String cardLogExtra) {
    CellRef article = new CellRef(cellType, category, sortKey);
    if (isValidCell(cellType, json) && CellRef.parseArticle(article, json)) {
      if (checkValid && article.article != null) {
        article.article.hasVideo = json.optInt("user_repin", 0) == 1;
        final long realGroupId = json.optLong("user_repin_time", 0);
        if (realGroupId > 0) {
          article.article.realGroupId = realGroupId;
        }
      }
      CellRef.parseExtras(article, json, true);
      if (cellId > 0) {
        article.cardOrder = position;
        article.payloadId = cellId;
        try {
          final JSONObject log = new JSONObject(cardLogExtra);
          article.logExtra = AppUtils.mergeJson(log, article.logExtra).toString();
        } catch (Exception e) {
        }
      }
      cellRefs.add(article);
    }
  }

  private static void addSimpleCell(int cellType, String category, long sortKey, JSONObject json,
      List<CellRef> cellRefs) {
    addSimpleCellLogged(cellType, category, sortKey, json, cellRefs, -1, -1, null);
  }

  private static void addSimpleCellLogged(int cellType, String category, long sortKey,
      JSONObject json, List<CellRef> cellRefs, long cellId, int cardPosition,
      String cardLogExtra) {
    // Same card handling as the article path, but the cell is parsed through parseAd.
    if (isValidCell(cellType, json)) {
      CellRef simple = new CellRef(cellType, category, sortKey);
      CellRef.parseAd(simple, json, true);
      CellRef.parseExtras(simple, json, true);
      if (cellId > 0) {
        simple.cardOrder = cardPosition;
        simple.payloadId = cellId;
        try {
          final JSONObject log = new JSONObject(cardLogExtra);
          simple.logExtra = AppUtils.mergeJson(log, simple.logExtra).toString();
        } catch (Exception e) {
        }
      }
      cellRefs.add(simple);
    }
  }

  private static void addGroupCell(int cellType, String category, long sortKey, JSONObject json,
      List<CellRef> cellRefs, String cardLogExtra) {
    // Expands one group into a 1001 header, its type 0 child articles and a 1002 tail cell, all
    // keyed by the group's cellKey and sortKey. Children share the group's sortKey and use the
    // group's articlePayload itemId as their card id, with position equal to their index.
    if (isValidCell(cellType, json)) {
      //解析卡片数据
      CellRef group = new CellRef(cellType, category, sortKey);
      CellRef.parseEssayPayload(group, json, true);
      CellRef.parseExtras(group, json, true);

      //新增头部卡片
      CellRef essay = new CellRef(1001, group.cellKey, group.sortKey);
      CellRef.copyFrom(essay, group);
      CellRef.setVideoPayload(essay, null, group.articlePayload, true);
      cellRefs.add(essay);

      //新增文章数据
      final long payloadId = group.articlePayload.itemId;
      int index = 0;
      if (json != null) {
        if (json.optJSONArray("items") != null) {
          try {
            final JSONArray jsonArray = json.optJSONArray("items");
            // The tail's maxOrder is the last child index. Example: four items give 3, and
            // loadCardArticles later numbers new items from 4. Without items it stays 0.
            index = jsonArray.length() - 1;
            for (int i = 0; i < jsonArray.length(); i++) {
              final JSONObject js = jsonArray.getJSONObject(i);
              final int type = js.optInt("cell_type", 0);
              if (sortKey <= 0) {
                continue;
              }
              switch (type) {
                case 0:
                  addArticleCellLogged(type, category, sortKey, js, cellRefs, false, payloadId, i,
                      cardLogExtra);
                  break;
              }
            }
          } catch (JSONException e) {
          }
        }
      }

      //新增尾部卡片
      CellRef imageCell = new CellRef(1002, group.cellKey, group.sortKey);
      CellRef.copyFrom(imageCell, group);
      CellRef.setImagePayload(imageCell, null, group.articlePayload, true);
      imageCell.imagePayload.maxOrder = index;
      cellRefs.add(imageCell);
    }
  }

  /**
   * Panel cells skip isValidCell; parseArticleCell alone decides. Panel data is copied from the
   * stored cell with the same id and category, and without one templateEmpty is set. The cell is
   * added in both cases.
   */
  private static void addPanelCell(int cellType, String category, long sortKey, JSONObject json,
      List<CellRef> cellRefs, ArticleDbHelper db) {
    CellRef simple = new CellRef(cellType, category, sortKey);
    if (CellRef.parseArticleCell(simple, json, true)) {
      CellRef cache = db.queryCategoryCell(simple.cellId, category, cellType);
      if (cache != null) {
        PanelData.copyFrom(simple.essayExtra, cache.essayExtra);
        PanelData.prepareExtraData(simple, false);
      } else {
        simple.essayExtra.templateEmpty = true;
      }
      cellRefs.add(simple);
    }
  }

  /**
   * Picks the host list by request kind, falling back to defaultHosts, and tries at most two
   * hosts, because the third iteration returns null. Example: hosts [a, b, c] tries a, then b,
   * then stops. An exception other than a 304, an empty body, invalid JSON, an API failure, a
   * group_id mismatch or empty content that is not a deletion moves on to the next host.
   */
  public static DetailPageInfo fetchArticleDetail(ArticleDbHelper db, long groupId, long itemId,
      int aggrType, boolean fullArticle, String etag) throws Throwable {
    List<String> hosts = fallbackHosts;
    if (fullArticle) {
      hosts = primaryHosts;
    }
    if (hosts == null || hosts.isEmpty()) {
      hosts = defaultHosts;
    }
    int count = 0;
    for (String host : hosts) {
      count++;
      if (count >= 3) {
        return null;
      }
      StringBuilder url = new StringBuilder("https://");
      url.append(host);
      if (fullArticle) {
        url.append("/api/253/article/full/1/");
      } else {
        url.append("/api/253/article/content/1/");
      }
      url.append(groupId).append("/").append(itemId).append("/").append(aggrType);
      String requestUrl = url.toString();
      ArrayList<Header> requestHeaders = null;
      // The ETag is sent only for content requests, never for full-article requests.
      if (!fullArticle && !StringUtils.isEmpty(etag)) {
        requestHeaders = new ArrayList<Header>();
        NetworkUtils.addHeader(requestHeaders, etag, null);
      }
      HeaderGroup responseHeader = new HeaderGroup();
      final String response;
      try {
        response =
            NetworkUtils.requestFull(-1, requestUrl, true, true, requestHeaders, responseHeader,
                true);
      } catch (Exception e) {
        if (e instanceof HttpResponseException) {
          HttpResponseException hre = (HttpResponseException) e;
          // A 304 for a conditional request records the returned ETag and max-age (negative
          // becomes 0) and returns null without trying other hosts.
          if (hre.getStatusCode() == 304 && !fullArticle && !StringUtils.isEmpty(etag)) {
            final long now = System.currentTimeMillis();
            Header eth = responseHeader.getFirstHeader("ETag");
            String newEtag = eth != null ? eth.getValue() : null;
            long maxAge = NetworkUtils.parseMaxAge(responseHeader);
            db.enqueueArticleStats(groupId, itemId, aggrType, newEtag, now, maxAge < 0 ? 0 : maxAge);
            if (Logger.isDebug()) {
              Logger.info("ArticleQueryThread",
                  "article detail get 304 " + groupId + " " + etag);
            }
            return null;
          }
        }
        continue;
      }
      if (StringUtils.isEmpty(response)) {
        continue;
      }
      final JSONObject jsonObject;
      try {
        final JSONObject jsonRoot;
        try {
          jsonRoot = new JSONObject(response);
        } catch (JSONException e) {
          e.printStackTrace();
          logBadResponse(null, requestUrl, response);
          continue;
        }
        if (!isApiSuccess(jsonRoot)) {
          Logger.error("ArticleQueryThread", "get article detail error: " + response);
          continue;
        }
        jsonObject = jsonRoot.getJSONObject("data");
        long respGroupId = jsonObject.optLong("group_id");
        // The response must echo the requested group_id; otherwise the next host is tried.
        if (groupId != respGroupId) {
          Logger.debug("ArticleQueryThread",
              "detail error: group_id unmatch: " + groupId + " " + respGroupId);
          continue;
        }
      } catch (Exception e) {
        continue;
      }
      // A positive delete flag is stored in isRead and later causes the article to be deleted; for
      // full articles it also marks comments as banned.
      final boolean applyChange = jsonObject.optInt("delete") > 0;
      final String content = jsonObject.optString("content");
      final long time = System.currentTimeMillis();
      final DetailPageInfo info = new DetailPageInfo();
      info.groupId = groupId;
      info.itemId = itemId;
      info.type = aggrType;
      info.source = content;
      info.etag = etag;
      info.updateTime = time;
      info.isRead = applyChange;
      String imageInfo = "";
      JSONArray imageInfoDetail = jsonObject.optJSONArray("image_detail");
      if (imageInfoDetail != null) {
        try {
          info.images = ImageInfo.parseList(imageInfoDetail, false);
          imageInfo = imageInfoDetail.toString();
        } catch (Exception e) {
          // keep the empty value
        }
      }
      String thumbInfo = "";
      JSONArray imageInfoThumb = jsonObject.optJSONArray("thumb_image");
      if (imageInfoThumb != null) {
        try {
          info.thumbImages = ImageInfo.parseList(imageInfoThumb, false);
          thumbInfo = imageInfoThumb.toString();
        } catch (Exception e) {
          // keep the empty value
        }
      }
      String galleryInfo = "";
      JSONArray imageGallery = jsonObject.optJSONArray("gallery");
      if (imageGallery != null) {
        try {
          info.imageItems = ImageItem.parseList(imageGallery);
          galleryInfo = imageGallery.toString();
        } catch (Exception e) {
          // keep the empty value
        }
      }
      // Empty content counts as a failed host unless the response is a deletion.
      final boolean invalid = !info.isRead && StringUtils.isEmpty(content);
      if (invalid) {
        continue;
      }
      // A full article with comments banned gets a zero comment count and is not saved; otherwise
      // it is saved as a single cell with an empty category.
      if (fullArticle) {
        Article article = new Article(groupId, itemId, aggrType);
        article.parseFromJson(jsonObject);
        article.commentBanned = applyChange;
        if (article.commentBanned) {
          article.commentCount = 0;
        } else {
          List<CellRef> cellRefs = new ArrayList<CellRef>();
          cellRefs.add(new CellRef("", article.behotTime, article));
          db.saveArticles(cellRefs);
        }
        info.article = article;
      }
      // A deletion removes the stored article; otherwise the content, new ETag, max-age and
      // serialized image lists are stored, each list being "" when it is absent or fails to parse.
      if (info.isRead) {
        Article article = new Article(groupId, itemId, aggrType);
        db.deleteArticle(article);
      } else {
        Header eth = responseHeader.getFirstHeader("ETag");
        String newEtag = eth != null ? eth.getValue() : null;
        long maxAge = NetworkUtils.parseMaxAge(responseHeader);
        db.insertDetailById(groupId, itemId, aggrType, content, newEtag, galleryInfo,
            imageInfo, thumbInfo, time, maxAge < 0 ? 0 : maxAge);
      }
      return info;
    }
    return null;
  }

  private static void logBadResponse(Context context, String url, String body) {
    if (!StringUtils.isEmpty(body)) {
      try {
        JSONObject json = new JSONObject();
        if (!StringUtils.isEmpty(url)) {
          json.put("url", url);
        }
        byte[] bytes = body.getBytes("UTF-8");
        json.put("data", FileNameUtils.encodeBytes(bytes, 0, Math.min(bytes.length, 16)));
      } catch (Exception e) {
        e.printStackTrace();

      }
    }
  }

  /**
   * Returns null for a null article, an empty response or an API failure; JSON errors propagate to
   * the caller.
   */
  public static DetailArticleData fetchArticleDetailInfo(ArticleDbHelper db, final Article article,
      long sortKey, String category, int totalComments, String commentIds) throws Throwable {
    DetailArticleData info = null;
    if (article == null) {
      return info;
    }
    Map<String, Object> params = new HashMap<>();
    params.put("group_id", article.groupId);
    params.put("item_id", article.itemId);
    params.put("aggr_type", article.aggrType);
    params.put("context", 1);
    // flag, from and ad_id are added only when their inputs are positive or non-empty.
    if (totalComments > 0) {
      params.put("flag", totalComments);
    }
    if (!StringUtils.isEmpty(commentIds)) {
      params.put("from", commentIds);
    }
    if (sortKey > 0) {
      params.put("ad_id", sortKey);
    }
    if (!StringUtils.isEmpty(category)) {
      // Local news categories are collapsed to a single value. Example: "news_local_abc" becomes
      // "news_local".
      if (category.startsWith("news_local_")) {
        category = "news_local";
      }
      params.put("from_category", category);
    }
    String response = FeedApi.getInstance().fetchArticleInfo(params);
    if (StringUtils.isEmpty(response)) {
      return info;
    }
    JSONObject jsonRoot = new JSONObject(response);
    if (!isApiSuccess(jsonRoot)) {
      Logger.debug("ArticleQueryThread", "get article info error: " + jsonRoot);
      return info;
    }
    JSONObject jsonObject = jsonRoot.getJSONObject("data");

    info = new DetailArticleData(article.groupId, article.itemId);
    info.footerText = jsonObject.optString("webview_track_key");
    info.category = jsonObject.optString("context");
    info.sourceName = jsonObject.optString("script");
    info.commentBanned = jsonObject.optInt("ban_comment") > 0;
    info.toolbarType = jsonObject.optInt("toolbar_type");
    info.deleted = jsonObject.optInt("delete") > 0;
    info.shareCard = optBoolean(jsonObject, "is_activity", false);
    info.rank = jsonObject.optInt("flags");
    info.source = jsonObject.optString("source");
    final JSONArray jsonArray = jsonObject.optJSONArray("related");
    if (jsonArray != null) {
      final int length = jsonArray.length();
      for (int i = 0; i < length; i++) {
        JSONObject json = jsonArray.getJSONObject(i);
        // Related entries without a positive group_id are skipped.
        final long groupId = json.optLong("group_id");
        if (groupId <= 0) {
          continue;
        }
        final long itemId = json.optLong("item_id");
        final int aggrType = json.optInt("aggr_type");
        RelatedArticle relatedArticle = new RelatedArticle(groupId, itemId, aggrType);
        relatedArticle.parseFromJson(json);
        info.relatedArticles.add(relatedArticle);
      }
    }
    info.repinUserCount = jsonObject.optInt("repin_user_count", 0);
    final JSONArray commentArray = jsonObject.optJSONArray("label_list");
    if (commentArray != null) {
      final int length = commentArray.length();
      for (int i = 0; i < length; i++) {
        JSONObject json = commentArray.getJSONObject(i);
        // getString throws when name or label is missing, which aborts the whole call; entries
        // with empty values are only skipped.
        String lab = json.getString("name");
        String labTxt = json.getString("label");
        if (StringUtils.isEmpty(lab) || StringUtils.isEmpty(labTxt)) {
          continue;
        }
        info.keywordPairs.add(new StringPair(lab, labTxt));
      }
    }
    info.userDigg = optBoolean(jsonObject, "user_digg", false);
    info.userBury = optBoolean(jsonObject, "user_bury", false);
    // A digg always clears bury, so both are never true together.
    if (info.userDigg) {
      info.userBury = false;
    }
    // Counts default to -1 when absent, which keeps them apart from a real 0.
    info.diggCount = jsonObject.optInt("digg_count", -1);
    info.buryCount = jsonObject.optInt("bury_count", -1);
    info.repostCount = jsonObject.optInt("repin_count", -1);
    info.commentCount = jsonObject.optInt("comment_count", -1);
    info.userLike = optBoolean(jsonObject, "user_like", false);
    info.likeCount = jsonObject.optInt("like_count", -1);
    info.viewCount = jsonObject.optInt("view_count", -1);
    int flag = jsonObject.optInt("info_flag", 0);
    // Bits 1, 2 and 4 enable action items, Facebook and Twitter. Example: flag 5 enables action
    // items and Twitter but not Facebook.
    info.showActionItems = (flag & 0x01) == 0x01;
    info.showFacebook = (flag & 0x02) == 0x02;
    info.showTwitter = (flag & 0x04) == 0x04;
    // The null fallback leaves these fields null when the keys are absent.
    info.shareUrl = jsonObject.optString("share_url", null);
    info.displayUrl = jsonObject.optString("display_url", null);
    info.displayTitle = jsonObject.optString("display_title", null);
    info.shareTitle = jsonObject.optString("action_desc", null);
    info.relatedMaxCount = jsonObject.optInt("related_fold_size");
    JSONObject ad = jsonObject.optJSONObject("common_native_ad");
    if (ad != null) {
      AdBundle adBundle = new AdBundle();
      adBundle.parse(null, ad, false);
      info.adBundle = adBundle;
    }
    info.subscribed = optBoolean(jsonObject, "user_subscription", false);
    info.subscribeType = jsonObject.optInt("subscription_bar_display", 0);
    JSONObject subscription = jsonObject.optJSONObject("subscription");
    if (subscription != null) {
      SubscribeSource subscribeInfo = new SubscribeSource();
      subscribeInfo.setDescription(subscription.optString("description"));
      subscribeInfo.setIconUrl(subscription.optString("icon_url"));
      subscribeInfo.setSourceId(subscription.optLong("source_id"));
      subscribeInfo.setSourceName(subscription.optString("source_name"));
      info.subscribeSource = subscribeInfo;
    }
    // An article the server marks as deleted is removed from the database when a helper is passed.
    if (info != null && info.deleted && db != null) {
      db.deleteArticle(article);
    }
    return info;
  }

  /**
   * Null JSON is invalid. Type 0 needs group_id >= 0, and a missing id reads as 0, so it passes.
   * Video detail types 5 and 6 also need a cover image by video_style (default 2): style 0 passes,
   * 1 needs middle_image, 2 and 3 need large_image, and any other style fails. Types 3 and 5
   * always pass and any other type fails.
   */
  public static boolean isValidCell(int cellType, JSONObject json) {
    boolean valid = false;
    if (json == null) {
      return valid;
    }
    switch (cellType) {
      case 0:
        final long groupId = json.optLong("group_id");
        if (groupId < 0) {
          break;
        }
        final int detailType = json.optInt("detail_type");
        if (detailType == 6 || detailType == 5) {
          // video cells of these styles need a usable cover image
          int style = json.optInt("video_style", 2);
          switch (style) {
            case 0:
              break;
            case 1:
              return json.has("middle_image")
                  && ImageInfo.parse(json.optJSONObject("middle_image"), true) != null;
            case 2:
            case 3:
              return json.has("large_image")
                  && ImageInfo.parse(json.optJSONObject("large_image"), true) != null;
            default:
              return false;
          }
        }
        valid = true;
        break;
      case 3:
      case 5:
        valid = true;
        break;
      default:
        break;
    }

    return valid;
  }

  public static void refreshCategoryTip(final Context context, final Category category)
      throws Throwable {
    // A null category returns silently; an empty id is reported as a failure.
    if (category == null) {
      return;
    }
    if (StringUtils.isEmpty(category.categoryId)) {
      category.success = false;
      return;
    }
    UrlBuilder urlBuilder = new UrlBuilder(ApiUrls2.streamRefreshTipUrl);
    final boolean isCategory0 = "0".equals(category.categoryId);
    if (!StringUtils.isEmpty(category.categoryId) && !isCategory0) {
      urlBuilder.addString("category", category.categoryId);
      CategoryManager categoryTool = CategoryManager.getInstance(context);
      CategoryItem item = categoryTool.getCategory(category.categoryId);
      urlBuilder.addString("category_parameter", item != null ? item.extra : "");
    }
    // minBehotTime is sent unchanged, with no seconds conversion.
    if (category.minBehotTime > 0) {
      urlBuilder.addLong("min_behot_time", category.minBehotTime);
    }
    String response = NetworkUtils.executeGet(-1, urlBuilder.buildUrl());
    // success starts false and becomes true only on an API success, even if no data object
    // follows.
    category.success = false;
    if (StringUtils.isEmpty(response)) {
      return;
    }
    JSONObject jsonRoot = new JSONObject(response);
    if (!isApiSuccess(jsonRoot)) {
      Logger.error("ArticleQueryThread", "query category tip error: " + response);
      return;
    }
    category.success = true;
    JSONObject jsonData = jsonRoot.optJSONObject("data");
    if (jsonData != null) {
      category.tip = jsonData.optString("tip");
      category.tipDuration = jsonData.optLong("duration");
      final int style = jsonData.optInt("style");
      final int count = jsonData.optInt("count", -1);
      // Style 1 with a positive count shows "."; otherwise a count above 99 shows "···" and 1 to
      // 99 shows the number. Example: count 150 with style 0 gives "···". A count of 0 or less
      // leaves tipText unchanged.
      if (style == 1 && count > 0) {
        category.tipText = ".";
      } else if (count > 99) {
        category.tipText = "···";
      } else if (count > 0) {
        category.tipText = String.valueOf(count);
      }
    }
  }
}
