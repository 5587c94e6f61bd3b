/*
 * Keeps one shared set of article categories, plus id lists for subscribed, downloaded, tip-new,
 * pending and newly subscribed channels. The lists reuse the CategoryItem objects from the main
 * categories map. requestLocalLoad reads preferences and posts message 100 to a main-looper
 * handler. The handler applies the data, notifies listeners and then starts a network request.
 * fetchCategories posts message 10 or 11 back, and onFetchResult accepts only the newest request's
 * result. List edits are serialized to JSON id arrays and written to the "category" preferences by
 * SaveCategoryTask. The fetch, read and save paths lock the manager while touching those
 * preferences.
 */
package com.ss.android.application.article.category;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;

import com.ss.android.application.app.appdata.ApiUrls2;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.article.base.R;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.network.connection.ContentEncoding;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.network.thread.ThreadPoolRunner;
import com.ss.android.utils.compat.SharedPreferencesCompat;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.ListenerList;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryManager implements MessageCallback {

    /**
     * Created lazily in getInstance under the class lock and never replaced afterwards.
     */
    private static CategoryManager instance = null;
    /**
     * Bound to the main looper, so results posted from pool threads reach handleMsg on the main
     * thread, where the category maps are rebuilt.
     */
    private MessageHandler handler = new MessageHandler(Looper.getMainLooper(), this);
    ListenerList<CategoryListener> listeners = new ListenerList<CategoryListener>();

    final Object lock = new Object();

    /**
     * Fallback subscription, a copy of initialCategories. It is applied when stored data is empty
     * or when the server marks nothing as subscribed.
     */
    private final Map<String, CategoryItem> defaultCategories = new LinkedHashMap<String, CategoryItem>();
    private final Map<String, CategoryItem> initialCategories = new LinkedHashMap<String, CategoryItem>();

    /**
     * Synchronized map of every known category in display order. Iterating it requires holding its
     * monitor, which the rebuild and serialization loops do.
     */
    public final Map<String, CategoryItem> categories = Collections.synchronizedMap(new LinkedHashMap<String, CategoryItem>());
    /**
     * Subscribed categories in the user's tab order, persisted as list 1. In the paths shown,
     * updateDefaultCategories is the only code that refills it.
     */
    public final Map<String, CategoryItem> subscribeCategories = new LinkedHashMap<String, CategoryItem>();
    public final Map<String, CategoryItem> downloadCategories = new LinkedHashMap<String, CategoryItem>();
    public final Map<String, CategoryItem> tipNewCategories = new LinkedHashMap<String, CategoryItem>();
    public final Map<String, CategoryItem> pendingCategories = new LinkedHashMap<String, CategoryItem>();
    public final Map<String, CategoryItem> subNewCategories = new LinkedHashMap<String, CategoryItem>();
    /**
     * The fixed "0" entry. Rebuilds of categories re-insert it whenever the incoming data lacks
     * it.
     */
    public CategoryItem allCategory;

    final Context context;
    private AppData appConfig;
    /**
     * Set once local data has been applied. Until then refreshIfNeeded never starts a request, and
     * loadLocalData only reads storage while it is false.
     */
    private boolean loaded = false;

    /**
     * Taken from a successful fetch's fetchTime. It drives the 1 or 2 hour refresh interval.
     */
    private long lastRefreshTime = 0L;
    /**
     * Updated only when a request starts with the network available. It gives the 30 second retry
     * throttle.
     */
    private long lastAttemptTime = 0L;

    private boolean refreshing = false;
    /**
     * Incremented for each request. onFetchResult drops any result whose requestId no longer
     * equals it.
     */
    private int requestSeq = 0;
    /**
     * Insert position for addCategory. It stays -1 until setLastVisiblePosition clamps it to 1 or
     * more.
     */
    private int defaultPosition = -1;
    /**
     * Category list version sent with requests and replaced by the version the server returns.
     */
    private String version;

    private CategoryManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to the caller's
        // context.
        this.context = context.getApplicationContext();
        appConfig = AppData.getInstance();
        allCategory = new CategoryItem("0", context.getString(R.string.category_all));
        initDefaultCategories();
        SharedPreferences prefs = this.context.getSharedPreferences("category", Context.MODE_PRIVATE);
        // Initial version from preferences, or "0" when nothing is stored. readLocalData may later
        // replace it through applyLocalData.
        version = prefs.getString("category_version", "0");
        // Starts the asynchronous local read. The rest of startup continues through message 100.
        loadLocalData();
    }

    /**
     * The context argument is used only on the first call. Later calls return the existing
     * instance and ignore it.
     */
    public synchronized static CategoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new CategoryManager(context);
        }

        return instance;
    }

    /**
     * After reset creates a new allCategory, both maps have their "0" entry overwritten with the
     * new object because the id is the same.
     */
    private void initDefaultCategories() {
        initialCategories.put(allCategory.id, allCategory);
        defaultCategories.putAll(initialCategories);
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 100:
                if (msg.obj instanceof CategoryLocalData) {
                    applyLocalData((CategoryLocalData) msg.obj);
                } else {
                    // A missing or foreign obj passes null, which applyLocalData ignores. Even so,
                    // loaded is still set and listeners are still notified.
                    applyLocalData(null);
                }
                loaded = true;
                notifyCategoryChanged();

                // The first network request always follows local loading and does not send the
                // user's subscription.
                requestCategories(false);
                break;

            case 10:
            case 11:
                if (msg.obj instanceof CategoryRequest) {
                    // Only 10 counts as success. An obj of any other type is ignored.
                    onFetchResult(msg.what == 10, (CategoryRequest) msg.obj);
                }
                break;
        }
    }

    public void addListener(CategoryListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CategoryListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Null entries in the listener list are skipped, not treated as an error.
     */
    public void notifyCategoryChanged() {
        for (CategoryListener listener : listeners) {
            if (listener != null) {
                listener.onCategoryChanged();
            }
        }
    }

    public void notifyCategoryLoading() {
        for (CategoryListener listener : listeners) {
            if (listener != null) {
                listener.onLoadStart();
            }
        }
    }

    public CategoryItem getCategory(String id) {
        return categories != null ? categories.get(id) : null;
    }

    /**
     * Only list ids 1, 2, 3 and 5 are saved. Ids 0 and 4 select no map, so nothing is written for
     * them.
     */
    private void saveCategoryList(int listId) {
        Set<String> keySet = null;
        switch (listId) {
            case 1:
                keySet = subscribeCategories.keySet();
                break;

            case 2:
                keySet = downloadCategories.keySet();
                break;

            case 3:
                keySet = tipNewCategories.keySet();
                break;

            case 5:
                keySet = subNewCategories.keySet();
                break;
        }

        if (keySet != null) {
            // The keys are turned into a JSON array string on this thread. The preference write
            // happens asynchronously under prefKeyFor(listId).
            new SaveCategoryTask(this, listId).execute(listToString(keySet));
        }
    }

    public void refreshIfNeeded(boolean background) {
        long curTime = System.currentTimeMillis();

        // Foreground waits 2 hours and background waits 1 hour. For example, a refresh 90 minutes
        // ago is skipped in the foreground with 1800 s left, but proceeds in the background.
        long refreshIntervalMillis = !background ? (2 * 60 * 60 * 1000) : (1 * 60 * 60 * 1000);
        if (Logger.isDebug()) {
            Logger.debug("CategoryManager", "interval=" + (refreshIntervalMillis / 1000));
        }

        if (curTime - lastRefreshTime < refreshIntervalMillis) {
            if (Logger.isDebug()) {
                long countDown = (refreshIntervalMillis - curTime + lastRefreshTime) / 1000;
                Logger.debug("CategoryManager", "do not refresh category now. count down " + countDown + "s.");
            }

            return;
        } else {
            if (Logger.isDebug()) {
                long over = (curTime - lastRefreshTime - refreshIntervalMillis) / 1000;
                Logger.debug("CategoryManager", "more " + over + "s.");
            }
        }

        long millis30s = 30 * 1000;
        // Limits attempts to one per 30 seconds, measured from the last online request start.
        if (curTime - lastAttemptTime < millis30s) {
            return;
        }

        // 更新一次频道
        if (!NetworkUtils.isNetworkAvailable(context) && loaded) {
            return;
        }

        // Before loading finishes nothing is requested here, because the message 100 path issues
        // the first request itself.
        if (loaded) {
            requestCategories(false);
        }
    }

    /**
     * With syncUserCategory the subscribed map is copied into the request, so the fetch POSTs it.
     * Without it the map is empty and the fetch uses a plain GET.
     */
    public void requestCategories(boolean syncUserCategory) {
        // Each new request makes every earlier in-flight request stale.
        requestSeq++;

        final CategoryRequest request = new CategoryRequest(requestSeq);
        request.version = version;
        if (syncUserCategory) {
            request.categories.putAll(subscribeCategories);
        }

        // Offline attempts leave lastAttemptTime unchanged, so they do not start the 30 second
        // throttle.
        if (NetworkUtils.isNetworkAvailable(context)) {
            lastAttemptTime = System.currentTimeMillis();
        }

        refreshing = true;

        Runnable fetchRunnable = new ChannelSaveRunnable(this, request);
        ThreadPoolRunner threadPoolRunner = new ThreadPoolRunner(fetchRunnable, "CategoryList-Thread", true);
        threadPoolRunner.execute();
    }

    /**
     * Runs the blocking network call. A success posts message 10 with errorCode 0. Any other
     * outcome, including exceptions, posts message 11 with the error code.
     */
    void fetchCategories(CategoryRequest request) {
        String response = null;
        JSONObject categoryJsonObj = null;
        int errorCode = 18;
        try {
            String url = ApiUrls2.ARTICLE_CATEGORY_URL;
            Set<String> categoryIds = request.categories.keySet();

            // Computed before "all" is removed. A request holding only "0" is therefore still
            // POSTed, with an empty data array.
            boolean forceRequest = categoryIds.isEmpty();
            // Removing through the key-set view also deletes the entry from request.categories, so
            // "all" is never sent as a subscribed id.
            categoryIds.remove(allCategory.id);
            // Holds the subscribed ids with default_add true, followed by every other known id
            // except "0" with default_add false.
            JSONArray jsonArray = toSubscribeJson(categoryIds);
            categoryJsonObj = new JSONObject();
            categoryJsonObj.put("data", jsonArray != null && jsonArray.length() > 0 ? jsonArray : new JSONArray());

            if (jsonArray == null) {
                request.version = "0";
            }

            if (Logger.isDebug()) {
                Logger.debug("CategoryManager", "refresh category now.");
            }
            if (forceRequest) {
                response = NetworkUtils.executeGet(-1, url);
            } else {
                // The POST adds the common query parameters and sends the JSON body gzip-encoded.
                String reqUrl = NetworkUtils.appendCommonParams(ApiUrls2.ARTICLE_CATEGORY_URL);
                byte[] content = categoryJsonObj.toString().getBytes("UTF-8");
                response = NetworkUtils
                        .executePost(-1, reqUrl, content, ContentEncoding.GZIP,
                                "application/json; charset=utf-8");
            }

            if (!StringUtils.isEmpty(response)) {
                JSONObject reposeJsonObj = new JSONObject(response);
                // getString throws when "message" is missing. The catch then derives errorCode
                // from the exception.
                String msg = reposeJsonObj.getString("message");

                if ("success".equals(msg)) {
                    JSONObject dataJsonObj = reposeJsonObj.optJSONObject("data");
                    if (dataJsonObj != null) {
                        request.fetchTime = System.currentTimeMillis();
                        // optString yields an empty string when the server sends no version, and
                        // that empty value is stored.
                        request.version = dataJsonObj.optString("version");
                        JSONArray jsonData = dataJsonObj.optJSONArray("data");

                        // When jsonData is non-empty, request.categories is cleared and refilled
                        // with the server list, which replaces the ids that were sent.
                        parseCategories(request.categories, jsonData, true);

                        // Locks the same monitor as readLocalData and SaveCategoryTask, so writes
                        // to the "category" preferences do not interleave.
                        synchronized (this) {
                            SharedPreferences prefs = context.getSharedPreferences(
                                    "category", Context.MODE_PRIVATE);

                            SharedPreferences.Editor e = prefs.edit();
                            e.putString("category_list_v2", jsonData.toString());
                            e.putString("category_version", request.version);
                            e.putLong("refresh_time_v2", request.fetchTime);
                            SharedPreferencesCompat.applyEditor(e);
                        }

                        request.errorCode = 0;
                        Message m = handler.obtainMessage(10);
                        m.obj = request;
                        handler.sendMessage(m);
                        return;
                    }
                } else {
                    Logger.warn("CategoryManager", "get category list error: " + response);
                }
            }
        } catch (Throwable e) {
            errorCode = NetworkUtils.getErrorCode(context, e);
        }

        request.errorCode = errorCode;
        Message m = handler.obtainMessage(11);
        m.obj = request;
        handler.sendMessage(m);
    }

    private void onFetchResult(boolean ok, CategoryRequest request) {
        // Stale results are ignored without clearing refreshing. For example, if requests 3 and 4
        // are in flight, the result of 3 is dropped.
        if (request == null || request.requestId != requestSeq) {
            return;
        }

        refreshing = false;

        if (ok) {
            // Recorded even when the returned list is empty, so the refresh interval restarts
            // anyway.
            lastRefreshTime = request.fetchTime;

            if (request.categories == null || request.categories.isEmpty()) {
                return;
            }

            List<String> userCategoryIds = new ArrayList<String>();
            boolean hasAll = false;
            for (CategoryItem info : request.categories.values()) {
                // The server's default_add flag, parsed into removable, marks the ids the server
                // treats as subscribed.
                if (info.removable) {
                    userCategoryIds.add(info.id);
                }

                if (info.sticky) {
                    // Entries flagged tip_new are added to the tip list. Existing entries there
                    // are not cleared first.
                    tipNewCategories.put(info.id, info);
                }

                // The server's "0" entry is kept only when it is flagged default_add.
                if (allCategory.id.equals(info.id) && info.removable) {
                    hasAll = true;
                }
            }

            synchronized (categories) {
                categories.clear();

                // Otherwise any server "0" is discarded and the local allCategory is placed first.
                if (!hasAll) {
                    request.categories.remove(allCategory.id);
                    categories.put(allCategory.id, allCategory);
                }

                categories.putAll(request.categories);
            }

            version = request.version;

            // Example: the server returns a (default_add) and b. Then the ids become [0, a], and
            // the subscription becomes {0, a}. If nothing is flagged but a subscription exists,
            // the list shrinks to ["0"].
            if (userCategoryIds.isEmpty() && subscribeCategories.isEmpty()) {
                userCategoryIds.addAll(defaultCategories.keySet());
            } else {
                if (!userCategoryIds.contains(allCategory.id)) {
                    userCategoryIds.add(0, allCategory.id);
                }
            }
            // Resolves the ids against the rebuilt categories map and persists list 1 without
            // another request.
            updateCategoryOrder(userCategoryIds, false);
            saveCategoryList(3);

            notifyCategoryChanged();
        }
    }

    /**
     * Fills out from a JSON array. An empty array leaves out untouched. A missing "category" or
     * "name" throws and aborts the parse after out has already been cleared.
     */
    private void parseCategories(Map<String, CategoryItem> out,JSONArray array, boolean hasStiky) throws JSONException {
        if (out == null || array == null) {
            return;
        }

        int count = array.length();
        if (count > 0) {
            out.clear();
            List<String> keys = new ArrayList<String>();
            for (int i = 0; i < count; i++) {
                JSONObject channelJson = array.getJSONObject(i);
                String category = channelJson.getString("category");
                String name = channelJson.getString("name");

                // Entries with an empty id or name are skipped, and for duplicate ids the first
                // entry wins.
                if (StringUtils.isEmpty(category)
                        || StringUtils.isEmpty(name)
                        || keys.contains(category)) {
                    continue;
                }

                keys.add(category);

                String desc = channelJson.optString("description");
                String icon_url = channelJson.optString("icon_url");
                String web_url = channelJson.optString("web_url", null);
                String style = channelJson.optString("list_style", "default");
                String extra= channelJson.optString("category_parameter", "");

                CategoryItem channelInfo = new CategoryItem(
                        category, name, icon_url, desc, web_url, style, extra);

                // The "flags" field is stored as order and defaults to 0.
                channelInfo.order = channelJson.optInt("flags");
                out.put(category, channelInfo);

                // Local reads pass false, leaving sticky at its default. applyLocalData then
                // recomputes it from tipNewCategories.
                if (hasStiky) {
                    channelInfo.sticky = ApiResponse.optBoolean(channelJson, "tip_new", false);
                }

                channelInfo.removable = ApiResponse.optBoolean(channelJson, "default_add", false);
            }
        }
    }

    /**
     * Accepts list ids 2 to 5 only, because the subscription goes through updateCategoryOrder
     * instead. Ids missing from categories are dropped, and the given order is kept. A null
     * collection changes nothing.
     */
    public void setCategoryIds(int listId, Collection<String> ids) {
        if (ids == null)
            return;

        Map<String, CategoryItem> item = null;

        switch (listId) {
            case 2:
                item = downloadCategories;
                break;
            case 3:
                item = tipNewCategories;
                break;
            case 4:
                item = pendingCategories;
                break;
            case 5:
                item = subNewCategories;
                break;
        }

        if (item != null) {
            item.clear();
            for (String id : ids) {
                if (categories.containsKey(id)) {
                    item.put(id, categories.get(id));
                }
            }

            // For list 4 this writes nothing, because saveCategoryList has no case for it.
            saveCategoryList(listId);
        }
    }

    /**
     * Unknown ids are dropped. If none remain, the subscription stays as it was, but list 1 is
     * still saved. reload sends the new subscription to the server.
     */
    public void updateCategoryOrder(Collection<String> ids, boolean reload) {
        if (ids == null)
            return;

        Map<String, CategoryItem> newCategories = new LinkedHashMap<String, CategoryItem>();
        for (String id : ids) {
            if (categories.containsKey(id)) {
                newCategories.put(id, categories.get(id));
            }
        }

        updateDefaultCategories(newCategories);
        saveCategoryList(1);

        if (reload) {
            requestCategories(true);
        }
    }

    /**
     * An empty map keeps the current subscription. Otherwise "all" is guaranteed: {a, b} becomes
     * {0, a, b}, while {a, 0} keeps "0" in second place.
     */
    private void updateDefaultCategories(Map<String, CategoryItem> subscribe) {
        if (subscribe == null || subscribe.isEmpty())
            return;

        subscribeCategories.clear();
        // Always add "all"
        if (!subscribe.containsKey(allCategory.id)) {
            subscribeCategories.put(allCategory.id, allCategory);
        }
        subscribeCategories.putAll(subscribe);
    }

    /**
     * Marks the item as subscribed, moves it to defaultPosition when that is in range or otherwise
     * appends it, and syncs to the server. Example: [0, a, b] with position 1 gives [0, c, a, b].
     */
    public void addCategory(CategoryItem categoryItem, boolean useDefaultPosition) {
        if (categoryItem == null)
            return;

        categoryItem.removable = true;
        categories.put(categoryItem.id, categoryItem);

        List<String> newSortList = new LinkedList<String>();
        newSortList.addAll(subscribeCategories.keySet());
        newSortList.remove(categoryItem.id);

        if(useDefaultPosition && defaultPosition >= 0 && defaultPosition < newSortList.size()){
            newSortList.add(defaultPosition, categoryItem.id);
        }else {
            newSortList.add(categoryItem.id);
        }

        updateCategoryOrder(newSortList, true);

        // Also recorded as newly subscribed. setCategoryIds then re-filters list 5 against
        // categories and persists it.
        subNewCategories.put(categoryItem.id, categoryItem);

        List<String> keys = new ArrayList<String>();
        keys.addAll(subNewCategories.keySet());
        setCategoryIds(5, keys);
    }

    /**
     * Tip state is cleared before the unsynced fetch.
     */
    public void reload() {
        resetTips();

        requestCategories(false);
    }

    public void loadLocalData() {
        // Has no effect once local data has been applied. reset clears loaded, which allows
        // another read.
        if (!loaded) {
            RefreshRunnable runnable = new RefreshRunnable(this);
            ThreadPoolRunner threadPoolRunner = new ThreadPoolRunner(runnable, "Category-LoadLocalData-Thread", true);
            threadPoolRunner.execute();
        }
    }

    /**
     * readLocalData never returns null, so message 100 always carries a CategoryLocalData.
     */
    final void requestLocalLoad() {
        CategoryLocalData localData = readLocalData();
        Message message = handler.obtainMessage(100);
        message.obj = localData;
        handler.sendMessage(message);
    }

    /**
     * Null data changes nothing. Empty stored categories install only "all" as both category and
     * subscription, and leave version and the id lists unchanged.
     */
    private void applyLocalData(CategoryLocalData data) {
        if (data != null) {
            if (data.categories == null || data.categories.isEmpty()) {
                categories.putAll(initialCategories);
                updateDefaultCategories(defaultCategories);
                return;
            }

            version = data.version;

            // Check notification status
            for (CategoryItem info : data.categories.values()) {
                // Sticky is derived from the in-memory tip map at the moment of application.
                info.sticky = tipNewCategories.containsKey(info.id);
            }

            // Assign categories.
            synchronized (categories) {
                categories.clear();

                if (!data.categories.containsKey(allCategory.id)) {
                    categories.put(allCategory.id, allCategory);
                }

                categories.putAll(data.categories);
            }

            // Each id list is applied only when non-empty. An empty stored list leaves the
            // corresponding map as it is.
            if (data.subscribeIds != null && !data.subscribeIds.isEmpty()) {
                updateCategoryOrder(data.subscribeIds, false);
            }

            if (data.downloadIds != null && !data.downloadIds.isEmpty()) {
                setCategoryIds(2, data.downloadIds);
            }

            if (data.tipNewIds != null && !data.tipNewIds.isEmpty()) {
                setCategoryIds(3, data.tipNewIds);
            }

            if (data.pendingIds != null && !data.pendingIds.isEmpty()) {
                setCategoryIds(4, data.pendingIds);
            }

            if (data.subNewIds != null && !data.subNewIds.isEmpty()) {
                setCategoryIds(5, data.subNewIds);
            }
        }
    }

    // Loads data from local device
    private CategoryLocalData readLocalData() {
        CategoryLocalData data = new CategoryLocalData();

        String defCategoryList;
        // Defaults used when a preference key is absent: the initial "all" list, the default
        // subscription and a download list of ["0"]. Tip-new and sub-new default to null and stay
        // empty.
        JSONArray array = categoriesToJson(initialCategories.values());
        if (array == null) {
            defCategoryList = null;
        } else {
            defCategoryList = array.toString();
        }

        String defSubscribeList = defaultCategories.keySet().toString();
        String defTipNewList = null;
        String defSubNewList = null;
        String categoryList = null;

        String subscribeList;
        String downloadList;
        String tipNewList;
        String subNewList;

        synchronized (this) {
            SharedPreferences prefs = context.getSharedPreferences(
                    "category", Context.MODE_PRIVATE);
            categoryList = prefs.getString("category_list_v2", defCategoryList);
            subscribeList = prefs.getString("subscribe_list", defSubscribeList);
            JSONArray downloadArray = new JSONArray();
            downloadArray.put("0");
            downloadList = prefs.getString("download_list",  downloadArray.toString());
            tipNewList = prefs.getString("tip_new_list", defTipNewList);
            subNewList = prefs.getString("sub_new_list", defSubNewList);

            String def;
            // Fallback version when none is stored: "2" with no recorded previous version code,
            // "0" when it equals the current code, and "1" otherwise.
            if (appConfig.getLastVersionCode() <= 0) {
                def = "2";
            } else {
                if (appConfig.getLastVersionCode() == appConfig.getVersionCode()) {
                    def = "0";
                } else {
                    def = "1";
                }
            }

            data.version = prefs.getString("category_version", def);
        }

        // A parse failure is only logged. data.categories may then be empty or partial, and an
        // empty map makes applyLocalData use the defaults.
        if (!StringUtils.isEmpty(categoryList)) {
            try {
                parseCategories(data.categories, new JSONArray(categoryList), false);
            } catch (Exception e) {
                Logger.error("CategoryManager", "exception in loadLocalData : " + e.toString());
            }
        }
        parseIdList(subscribeList, data.subscribeIds);
        parseIdList(downloadList, data.downloadIds);
        parseIdList(tipNewList, data.tipNewIds);
        parseIdList(subNewList, data.subNewIds);
        return data;
    }

    public void setLastVisiblePosition(int def){
        // Clamped to at least 1, so addCategory never inserts before index 0. Both 0 and -5 become
        // 1.
        defaultPosition = Math.max(1, def);
    }

    /**
     * Appends the non-empty strings of a JSON array. Bad JSON is logged, and ids added before the
     * failure remain.
     */
    private void parseIdList(String str, List<String> list) {
        if (StringUtils.isEmpty(str) || list == null)
            return;

        try {
            JSONArray array = new JSONArray(str);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                String category = array.getString(i);
                if (!StringUtils.isEmpty(category))
                    list.add(category);
            }

            Logger.debug("CategoryManager", "str2List-->" + str);
        } catch (Exception e) {
            Logger.warn("CategoryManager", "exception in str2list: " + e.toString());
        }
    }

    /**
     * Returns null for no keys, or when an exception occurs, such as a key missing from
     * categories.
     */
    private JSONArray toSubscribeJson(Collection<String> keys) {
        try {
            if (keys == null || keys.isEmpty()) {
                return null;
            }

            JSONArray array = new JSONArray();
            for (String key : keys) {
                JSONObject item = new JSONObject();
                item.put("category", key);
                item.put("default_add", true);
                item.put("category_parameter", categories.get(key).extra);
                array.put(item);
            }

            // The fetch worker runs this while the main thread may change categories.
            synchronized (categories) {
                for (String key : categories.keySet()) {
                    // "0" is excluded from the unsubscribed part as well.
                    if (!keys.contains(key) && !"0".equals(key)) {
                        JSONObject item = new JSONObject();
                        item.put("category", key);
                        item.put("default_add", false);
                        item.put("category_parameter", categories.get(key).extra);
                        array.put(item);
                    }
                }
            }

            return array;
        } catch (Exception e) {
        }

        return null;
    }

    private String listToString(Collection<String> keys) {
        // A null collection yields "[]". The empty string is returned only if building the array
        // throws.
        String value = "";
        try {
            JSONArray array = new JSONArray();
            if (keys != null) {
                for (String key : keys) {
                    array.put(key);
                }
            }

            value = array.toString();
        } catch (Exception e) {
            Logger.warn("CategoryManager", "exception in list2Str: " + e.toString());
        }

        return value;
    }

    /**
     * Writes the same field names parseCategories reads, so the defaults round-trip. It omits
     * list_style and category_parameter, which parse back as "default" and "".
     */
    private JSONArray categoriesToJson(Collection<CategoryItem> values) {
        if (values == null || values.isEmpty()) {
            return null;
        }

        JSONArray jsonArray = new JSONArray();
        try {
            for (CategoryItem item : values) {
                JSONObject data = new JSONObject();
                data.put("category", item.id);
                data.put("default_add", item.removable);
                data.put("description", item.description);
                data.put("flags", item.order);
                data.put("icon_url", item.iconUrl);
                data.put("name", item.name);
                data.put("tip_new", item.sticky);
                data.put("web_url", item.link);
                jsonArray.put(data);
            }
        } catch (Exception e) {
            Logger.error("CategoryManager", "exception in list2jarray : " + e.toString());
        }

        return jsonArray;
    }

    /**
     * Ids 0 to 5 except 4 have keys. Any other id yields null, and SaveCategoryTask then skips the
     * write.
     */
    String prefKeyFor(int listId) {
        String key = null;

        switch (listId) {
            case 0:
                key = "category_list_v2";
                break;
            case 1:
                key = "subscribe_list";
                break;
            case 2:
                key = "download_list";
                break;
            case 3:
                key = "tip_new_list";
                break;
            case 5:
                key = "sub_new_list";
                break;
        }

        return key;
    }

    /**
     * Lists 3 and 5 are persisted as "[]". The pending map is cleared only in memory.
     */
    public void resetTips() {
        tipNewCategories.clear();
        subNewCategories.clear();
        pendingCategories.clear();

        saveCategoryList(3);
        saveCategoryList(5);
    }

    public String getCategoryTag() {
        return null;
    }

    /**
     * True returns "all" plus the removable items, and false returns the remaining non-"0" items,
     * both in category order. Null items are skipped.
     */
    public List<String> getCategoryNames(boolean showRemovable)
    {
        List<String> result = new ArrayList<String>();

        if (null != categories && !categories.isEmpty())
        {
            for (CategoryItem info : categories.values())
            {
                if (null == info)
                    continue;

                if (showRemovable && ("0".equals(info.id) || info.removable))
                {
                    result.add(info.getName());
                }
                else if (!showRemovable && !info.removable && !"0".equals(info.id))
                {
                    result.add(info.getName());
                }
            }
        }

        return result;
    }

    /**
     * Uses the same split as getCategoryNames but returns map keys, and also skips empty keys.
     */
    public List<Object> getCategoryKeys(boolean showRemovable)
    {
        List<Object> result = new ArrayList<Object>();

        if (null != categories && !categories.isEmpty())
        {
            for (Map.Entry<String, CategoryItem> data : categories.entrySet())
            {
                final String key = data.getKey();
                final CategoryItem value = data.getValue();

                if (StringUtils.isEmpty(key) || value == null)
                {
                    continue;
                }

                if (showRemovable && ("0".equals(value.id) || value.removable))
                {
                    result.add(key);
                }
                else if (!showRemovable && !value.removable && !"0".equals(value.id))
                {
                    result.add(key);
                }
            }
        }

        return result;
    }

    /**
     * The first check stores the current time and returns true. The tip then shows until 48 hours
     * after that. Example: true at 47 h, while at 49 h it is dismissed and false is returned.
     */
    public boolean shouldShowTip(String cid) {
        if (!tipNewCategories.containsKey(cid)) {
            return false;
        }

        SharedPreferences prefs = context.getSharedPreferences("category", Context.MODE_PRIVATE);

        String key = tipShowTimeKey(cid);
        long startTime = prefs.getLong(key, 0L);
        if (startTime == 0L) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, System.currentTimeMillis());
            SharedPreferencesCompat.applyEditor(editor);
            return true;
        }

        long expectedEndTime = startTime + 2 * 24 * 60 * 60 * 1000;
        // The comparison is strict, so a check exactly at 48 hours already dismisses the tip.
        if (System.currentTimeMillis() - expectedEndTime < 0) {
            return true;
        }

        // Remove it now
        dismissTip(cid);
        return false;
    }

    /**
     * Removing the stored start time means a tip that returns starts a fresh 48 hour window.
     */
    public void dismissTip(String cid) {
        if (tipNewCategories.containsKey(cid)) {
            tipNewCategories.remove(cid);

            SharedPreferences prefs = context.getSharedPreferences("category", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(tipShowTimeKey(cid));
            SharedPreferencesCompat.applyEditor(editor);

            saveCategoryList(3);
        }
    }

    private String tipShowTimeKey(String cid) {
        return StringUtils.isEmpty(cid) ? null : ("tipnew-showtime-" + cid + "-key");
    }

    /**
     * Clears every key in the "category" preferences synchronously and resets the timers and the
     * loaded flag. The in-memory maps stay as they are until the next load or fetch.
     */
    public void reset() {
        SharedPreferences.Editor editor = context.getSharedPreferences("category", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
        lastRefreshTime = 0;
        lastAttemptTime = 0;
        loaded = false;
        allCategory = new CategoryItem("0", context.getString(R.string.category_all));
        initDefaultCategories();
    }

    /**
     * 更新频道信息
     * @param categoryId
     * @param categoryJsonArrayStr
     */
    public void updateCategory(String categoryId, String categoryJsonArrayStr) {
        // Copies only the fields present in the JSON object onto the existing item, persists, then
        // resubscribes. Unknown ids and malformed JSON do nothing.
        CategoryItem categoryItem = getCategory(categoryId);
        if (categoryItem != null ) {
            try {
                JSONObject jsonCategory = new JSONObject(categoryJsonArrayStr);
                if (jsonCategory.has("name")) {
                    categoryItem.name = jsonCategory.optString("name");
                }
                if (jsonCategory.has("web_url")) {
                    categoryItem.link = jsonCategory.optString("web_url");
                }
                if (jsonCategory.has("tip_new")) {
                    categoryItem.sticky = jsonCategory.optBoolean("tip_new");
                }
                if (jsonCategory.has("default_add")) {
                    categoryItem.removable= jsonCategory.optBoolean("default_add");
                }
                if (jsonCategory.has("category_parameter")) {
                    categoryItem.extra = jsonCategory.optString("category_parameter");
                }
                if (categories.containsKey(categoryId)) {
                    categories.put(categoryId, categoryItem);
                    // run() is called directly, so the persist task executes on the calling
                    // thread.
                    new CategoryPersistTask(this).run();
                }
                requestCategories(true);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Emits every category in map order. The field names match what parseCategories reads, apart
     * from description, icon_url and flags, which are not written.
     */
    final String serializeCategories() {
        Set<String> categoryKeys = categories.keySet();
        JSONArray categoryArray = new JSONArray();
        JSONObject categoryObject = null;
        try {
            for (Iterator<String> iterator = categoryKeys.iterator(); iterator.hasNext();) {
                categoryObject = new JSONObject();
                String key = iterator.next();
                categoryObject.put("category", key);
                CategoryItem item = categories.get(key);
                categoryObject.put("category_parameter", item.extra);
                categoryObject.put("name", item.name);
                categoryObject.put("default_add", item.removable);
                categoryObject.put("list_style", item.style);
                categoryObject.put("tip_new", item.sticky);
                categoryObject.put("web_url", item.link);
                categoryArray.put(categoryObject);
            }
        } catch (JSONException e) {
        }
        return categoryArray.toString();
    }
}
