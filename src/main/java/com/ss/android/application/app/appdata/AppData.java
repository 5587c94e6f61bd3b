/*
 * At startup, preInit applies the stored language, and tryInit runs loadData once to fill the
 * fields from preferences. After that, most setters change memory only, until saveData writes
 * every field in one editor; a few setters write their own key at once. Server settings are one
 * JSONObject that extractSettings or refresh swap out whole, and the typed getters read it through
 * intSetting, boolSetting and stringSetting. ActivityStateTracker passes every activity's
 * lifecycle into the current-activity reference and the used-time counters, and on to AlertManager
 * and analytics. Push id bookkeeping and refreshed articles come back as messages on the
 * main-looper handler, while command acks, article.js fetches and category tips run on other
 * threads, guarded by public flags.
 */
package com.ss.android.application.app.appdata;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ss.android.application.app.alert.AlertManager;
import com.ss.android.application.app.batchaction.ActionExtra;
import com.ss.android.application.app.batchaction.ActionRecord;
import com.ss.android.application.app.browser.BrowserFragment;
import com.ss.android.application.app.mainpage.ArticleMainActivity;
import com.ss.android.application.app.notify.AppNotice;
import com.ss.android.application.app.notify.PermanentNotifyManager;
import com.ss.android.application.app.schema.AdsAppActivity;
import com.ss.android.application.app.schema.AppSchemaBaseActivity;
import com.ss.android.application.app.schema.SchemaParams;
import com.ss.android.application.app.schema.SchemaWebHandler;
import com.ss.android.application.article.category.Category;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.cell.ArticleBase;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.application.article.feed.FeedListState;
import com.ss.android.application.article.feed.LastReadStore;
import com.ss.android.application.article.report.ReportOption;
import com.ss.android.application.social.SocialAccountFragment;
import com.ss.android.framework.activity.ActivityObserver;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.ads.AppDataSource;
import com.ss.android.framework.ads.Refreshable;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppInfo;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.compat.SharedPreferencesCompat;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.LruCache;
import com.ss.android.utils.kit.MessageId;
import com.ss.android.utils.kit.collection.ListenerList;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's settings, state and service hub. User and server settings live in the "app_setting"
 * preferences: loaded once by tryInit, written by saveData. It also tracks the activity in front,
 * de-duplicates push messages, records item actions, and hands feed lists between screens.
 */
public class AppData implements ActivityObserver, AppDataSource, Refreshable, MessageCallback {
    /**
     * One preference file holds the user settings, the server settings, the seen push ids and the
     * language that preInit reads; getLastReadManager uses it too.
     */
    static final String PREFS_NAME = "app_setting";
    /**
     * A what value for handleMsg: obj is a MessageId, and arg1 chooses between recording and
     * forgetting it.
     */
    static final int MSG_MESSAGE_ID = 10010;
    /**
     * A what value for handleMsg: obj is an Article that is stored under its key, where
     * getArticleByKey finds it.
     */
    static final int MSG_GROUP_REFRESHED = 21;

    /**
     * Set by setInstance. While it is null, init returns at once and the static getters read
     * straight from the preferences.
     */
    protected static AppData instance;
    /**
     * True while a CommandAckThread runs; the thread clears it when it ends.
     */
    public static final AtomicBoolean threadStarted = new AtomicBoolean(false);
    /**
     * Built lazily by the synchronized getters below, then shared by every caller.
     */
    private static ColorFilter nightColorFilter;
    private static ColorFilter pressedColorFilter;
    private static ColorFilter normalColorFilter;

    protected final Context context;
    protected final AppInfo appInfo;
    /**
     * Path of this build's own pages, e.g. "/news_article"; the default referer ends with it.
     */
    private final String refererPath;
    /**
     * The handler is tied to the main looper, so handleMsg and the runnables posted by
     * handleCommands run on the main thread whichever thread sends them.
     */
    final MessageHandler handler = new MessageHandler(Looper.getMainLooper(), this);
    /**
     * Set once, by loadData. The static getters use it to choose between the in-memory field and
     * the stored value.
     */
    private boolean loaded;

    // activity tracking
    public WeakReference<Activity> activityRef;
    /**
     * Set by register. It is cleared only when the activity being destroyed or finished is the
     * same instance, so an older main screen cannot clear a newer one.
     */
    private WeakReference<ArticleMainActivity> mainActivityRef;
    /** Time of the last pause of any activity: when the app was last seen active. */
    public long lastActiveTimeMillis;
    /** Seconds spent in front in this process, up to the last pause. */
    public long usedTimeSeconds;
    /** usedTimeSeconds as it was at the last resume. */
    public long startUsedTimeSeconds;
    /**
     * Milliseconds of the last resume, and 0 after a pause; onActivityPaused adds time only while
     * it is nonzero.
     */
    private long resumeTime;
    private AlertManager alertManager;

    // command acks and article.js, read raw by CommandAckThread and ArticleJsFetchTask
    public final LinkedHashSet<Long> pendingCommandIds = new LinkedHashSet<>();
    /**
     * Set on every handleCommands call, whether or not any ids were queued.
     */
    public long lastAckAttempt;
    public long lastAckSuccess;
    /**
     * jsVersion, jsMd5 and jsDownloadUrl come from the server settings through applyJsSettings.
     * savedJsVersion and savedJsMd5 are loaded from the preferences, and tryFetchJs compares the
     * two pairs.
     */
    public int jsVersion;
    public String jsMd5;
    public String jsDownloadUrl;
    public int savedJsVersion;
    public String savedJsMd5;
    /**
     * Set by tryFetchJs so that a second fetch does not start while one is flagged as running.
     */
    public boolean jsFetching;
    /**
     * Set by queryCategoryTip so that only one tip query is flagged as running at a time.
     */
    public boolean categorySaving;

    // user settings
    private int fontSize;
    private String locale = "";
    private boolean notifyEnabled = true;
    private boolean pushEnabled = true;
    private boolean pushPopupEnabled = true;
    private String pushTimingSelections = "";
    private int gifAutoplayUserPref;
    private boolean appPageShown;
    private boolean firstLaunchDone;
    private boolean agreementAccepted;
    private String eventHost = "";
    private int brightness = -1;
    private int imageMode;
    private String articleDraft;
    private String commentDraft;
    private boolean categoryEditTipVisible = true;
    private boolean categoryEditDotVisible = true;
    private long categoryEditDotTime;
    /**
     * Widget ids the user hid. They are stored as a JSON array of numbers, and filterCellRefs
     * drops cells whose widget is listed here.
     */
    private final Set<Long> hiddenWidgets = new HashSet<>();
    /**
     * Keyed by category url and stored as a JSON object; getCategoryFeedFlag reads a missing url
     * as 0.
     */
    private final Map<String, Integer> categoryFeedFlags = new HashMap<>();

    // times and counters
    private int lastVersionCode;
    private long appActiveCount;
    private long currentVersionActiveCount;
    private long appRegisterTime;
    private long lastSplashTime;
    private long lastLauncherAdTime;
    private String lastLauncherAdPackage = "";
    private long quickLaunchTime;
    private long favoriteTime;
    private long feedbackRefreshTime;
    private boolean hasNewFeedback;
    private long lastFeedbackPromptTime;
    private long lastLoginDialogTime;
    /**
     * Keyed by login slot number as a string, because the map is stored as a JSON object; values
     * count the times each slot was shown.
     */
    private final Map<String, Integer> loginDialogCounts = new HashMap<>();
    /**
     * Push message ids already received. handleMsg writes them to the preferences after each
     * change, and saveData writes them too.
     */
    private final LruCache messageIds = new LruCache(30);
    /**
     * The creation time in milliseconds as a decimal string, the same for the whole life of this
     * object.
     */
    private final String sessionId = String.valueOf(System.currentTimeMillis());

    // server settings, see extractSettings
    private volatile JSONObject serverSettings = new JSONObject();

    // in-memory state handed between screens
    private final Map<String, FeedListState> feedLists = new HashMap<>();
    /**
     * Weak references let screens share one Article per key without keeping it alive; an entry
     * whose article was collected reads as absent.
     */
    private final Map<String, WeakReference<Article>> articles = new HashMap<>();
    /**
     * The last successful tip per category, written by updateCategory and read by
     * queryCategoryTip.
     */
    private final Map<String, SyncStatus> categoryTips = new HashMap<>();
    private final Map<String, Long> categoryTopTimes = new HashMap<>();
    /**
     * Milliseconds of the last refresh per category, kept in memory only and checked by
     * isCategoryUpToDate.
     */
    private final Map<String, Long> categoryRefreshTimes = new HashMap<>();
    /**
     * Per category, the time before which queryCategoryTip starts no new query.
     */
    private final Map<String, Long> tipExpireTimes = new HashMap<>();
    private long lastApnTime;
    private String splashSchema;
    private SchemaParams campaignParams;
    private String shareSource;

    /**
     * The notify loops skip null entries met while iterating these lists.
     */
    private final ListenerList<ChangeListener> changeListeners = new ListenerList<>();
    private final ListenerList<ArticleChangeListener> articleListeners = new ListenerList<>();
    private final ListenerList<GroupChangeListener> groupListeners = new ListenerList<>();

    public AppData(AppInfo appInfo, String refererPath, String visibleName) {
        this.appInfo = appInfo;
        // The application context is kept, so holding this object does not hold an activity alive.
        this.context = appInfo.getContext().getApplicationContext();
        this.refererPath = refererPath;
        // Lifecycle tracking starts only when the application context is an Application. Settings
        // are not loaded here; that waits for tryInit.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new ActivityStateTracker());
        }
    }

    public static AppData getInstance() { return instance; }
    public static void setInstance(AppData appData) { instance = appData; }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Runs before the instance exists: puts the stored app language on the resources, so the
     * first screen already shows it.
     */
    public static void preInit(Context context) {
        // The code is stored as Locale.toString, for example "en_US". An empty code means the
        // system language, and the resources are left untouched.
        String code = prefs(context).getString("app_locale", "");
        if (!StringUtils.isEmpty(code)) {
            applyLocale(context, toLocale(code));
        }
    }

    /**
     * Loads the settings and, with startServices, starts the ongoing notification when it is on.
     */
    public static void init(Context context, boolean startServices) {
        // Without an instance nothing is loaded and no notification starts.
        AppData appData = instance;
        if (appData == null) {
            return;
        }
        appData.tryInit(context);
        // The ongoing notification needs both the server's permanent_notify_enabled and the user's
        // notify switch.
        if (startServices && appData.isPermanentNotifyEnabled() && appData.isNotifyEnabled()) {
            PermanentNotifyManager.getInstance(context).refresh();
        }
    }

    public static boolean isNotifyEnabled(Context context) {
        // Before loading, this reads the preferences with the same default, true, that loadData
        // uses, so both paths agree on a fresh install.
        return instance != null && instance.loaded ? instance.notifyEnabled
                : prefs(context).getBoolean("notify_enabled", true);
    }

    public static void setNotifyEnabled(Context context, boolean enabled) {
        if (instance != null) {
            instance.notifyEnabled = enabled;
        }
        // Written at once, unlike the instance setter, which keeps the value in memory until
        // saveData.
        SharedPreferencesCompat.applyEditor(prefs(context).edit().putBoolean("notify_enabled", enabled));
    }

    /**
     * The welcome dialog's "remind" box is the push switch.
     */
    public static boolean isRemindChecked(Context context) {
        return instance != null && instance.loaded ? instance.pushEnabled
                : prefs(context).getBoolean("push_enabled", true);
    }

    public static void setPushEnabled(Context context, boolean enabled) {
        if (instance != null) {
            instance.setPushEnabled(enabled);
        }
        SharedPreferencesCompat.applyEditor(prefs(context).edit().putBoolean("push_enabled", enabled));
    }

    /**
     * A tablet-sized screen: the shorter side of width x height is at least 600 dp.
     */
    public static boolean isLargeScreen(Context context, int width, int height) {
        float density = context.getResources().getDisplayMetrics().density;
        // The side lengths are in pixels. For example, 1200 x 1920 at density 2.0 gives 1200 / 2.0
        // = 600 dp, so the screen counts as large; at density 3.0 it gives 400 and does not.
        return Math.min(width, height) / density >= 600;
    }

    public static synchronized ColorFilter getNightColorFilter() {
        if (nightColorFilter == null) {
            // Multiplying by a grey darkens every channel; the pressed filter below multiplies by
            // a lighter grey, so it darkens less.
            nightColorFilter = new PorterDuffColorFilter(0xff999999, PorterDuff.Mode.MULTIPLY);
        }
        return nightColorFilter;
    }

    public static synchronized ColorFilter getPressedColorFilter() {
        if (pressedColorFilter == null) {
            pressedColorFilter = new PorterDuffColorFilter(0xffcccccc, PorterDuff.Mode.MULTIPLY);
        }
        return pressedColorFilter;
    }

    public static synchronized ColorFilter getNormalColorFilter() {
        if (normalColorFilter == null) {
            // A white multiplier with nothing added leaves every colour as it is, which undoes the
            // other two filters.
            normalColorFilter = new LightingColorFilter(0xffffffff, 0);
        }
        return normalColorFilter;
    }

    /**
     * 0: plain HTTP client; 1: OkHttp while it has not failed twice; 2: always OkHttp.
     */
    public static int getUseOkHttp() { return instance != null ? instance.intSetting("use_okhttp", 0) : 0; }

    // ---- loading and saving

    public SharedPreferences getPreferences(Context context) { return prefs(context); }

    /**
     * Loads the stored settings and the account state, once per process.
     */
    public void tryInit(Context context) {
        // loaded is read here without the lock; loadData checks it again under the lock, so
        // concurrent callers load the fields only once.
        if (!loaded) {
            loadData();
            SpipeData.getInstance().loadSettings(this.context);
        }
    }

    private synchronized void loadData() {
        if (loaded) {
            return;
        }
        // Set before anything is read, so every later call returns at once, including the one
        // saveData makes from inside its own lock.
        loaded = true;
        SharedPreferences sp = prefs(this.context);
        fontSize = sp.getInt("font_size", 0);
        locale = sp.getString("app_locale", "");
        notifyEnabled = sp.getBoolean("notify_enabled", true);
        pushEnabled = sp.getBoolean("push_enabled", true);
        pushPopupEnabled = sp.getBoolean("push_popup_enabled", true);
        pushTimingSelections = sp.getString("push_timing_selections", "");
        gifAutoplayUserPref = sp.getInt("gif_autoplay_pref", 0);
        appPageShown = sp.getBoolean("app_page_shown", false);
        firstLaunchDone = sp.getBoolean("first_launch_done", false);
        agreementAccepted = sp.getBoolean("agreement_accepted", false);
        eventHost = sp.getString("event_host", "");
        brightness = sp.getInt("brightness", -1);
        imageMode = sp.getInt("image_mode", 0);
        articleDraft = sp.getString("article_draft", null);
        commentDraft = sp.getString("comment_draft", null);
        categoryEditTipVisible = sp.getBoolean("category_edit_tip_visible", true);
        categoryEditDotVisible = sp.getBoolean("category_edit_dot_visible", true);
        categoryEditDotTime = sp.getLong("category_edit_dot_time", 0);
        lastVersionCode = sp.getInt("last_version_code", 0);
        appActiveCount = sp.getLong("app_active_count", 0);
        currentVersionActiveCount = sp.getLong("current_version_active_count", 0);
        appRegisterTime = sp.getLong("app_register_time", 0);
        lastSplashTime = sp.getLong("last_splash_time", 0);
        lastLauncherAdTime = sp.getLong("last_launcher_ad_time", 0);
        lastLauncherAdPackage = sp.getString("last_launcher_ad_package", "");
        lastActiveTimeMillis = sp.getLong("last_active_time", 0);
        quickLaunchTime = sp.getLong("quick_launch_time", 0);
        favoriteTime = sp.getLong("favorite_time", 0);
        feedbackRefreshTime = sp.getLong("feedback_refresh_time", 0);
        hasNewFeedback = sp.getBoolean("has_new_feedback", false);
        lastFeedbackPromptTime = sp.getLong("last_feedback_prompt_time", 0);
        lastLoginDialogTime = sp.getLong("last_login_dialog_time", 0);
        savedJsVersion = sp.getInt("saved_js_version", 0);
        savedJsMd5 = sp.getString("saved_js_md5", null);
        // The ids stored by handleMsg and saveData come back here, so de-duplication survives a
        // restart; "[]" starts an empty set.
        messageIds.deserialize(sp.getString("push_message_ids", "[]"));
        // A parse failure in these three values stops the rest of this block only. Server settings
        // are parsed in their own try, so they still load.
        try {
            JSONArray widgets = new JSONArray(sp.getString("hidden_widgets", "[]"));
            for (int i = 0; i < widgets.length(); i++) {
                hiddenWidgets.add(widgets.getLong(i));
            }
            readIntMap(sp.getString("category_feed_flags", "{}"), categoryFeedFlags);
            readIntMap(sp.getString("login_dialog_counts", "{}"), loginDialogCounts);
        } catch (Exception e) {
            Logger.warn("AppData", "load settings exception: " + e);
        }
        try {
            serverSettings = new JSONObject(sp.getString("server_settings", "{}"));
            // The js fields are derived at once, so tryFetchJs sees the stored version right after
            // loading.
            applyJsSettings();
        } catch (Exception e) {
            Logger.warn("AppData", "load server settings exception: " + e);
        }
        ThemeManager theme = ThemeManager.getInstance();
        theme.nightMode = sp.getBoolean("night_mode", false);
        theme.pushEnabled = pushEnabled;
        theme.originalChannel = sp.getString("original_channel", "");
        // The first channel ever recorded is kept. A later install with a different channel keeps
        // the old value, and the first one is written at once.
        if (StringUtils.isEmpty(theme.originalChannel)) {
            theme.originalChannel = appInfo.getChannel();
            SharedPreferencesCompat.applyEditor(sp.edit().putString("original_channel", theme.originalChannel));
        }
    }

    /**
     * Called by the main screen: makes sure the settings are loaded, then fetches a newer
     * article.js when the server announced one.
     */
    public void initData(Context context) {
        tryInit(context);
        tryFetchJs();
    }

    public void saveData(Context context) { saveData(); }

    /**
     * Writes every field in one editor on each call. It shares the lock with loadData, so a save
     * cannot interleave with the first load.
     */
    public synchronized void saveData() {
        // Loads first, so a save before tryInit never writes the defaults over stored values.
        loadData();
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putInt("font_size", fontSize);
        editor.putString("app_locale", locale);
        editor.putBoolean("notify_enabled", notifyEnabled);
        editor.putBoolean("push_enabled", pushEnabled);
        editor.putBoolean("push_popup_enabled", pushPopupEnabled);
        editor.putString("push_timing_selections", pushTimingSelections);
        editor.putInt("gif_autoplay_pref", gifAutoplayUserPref);
        editor.putBoolean("app_page_shown", appPageShown);
        editor.putBoolean("first_launch_done", firstLaunchDone);
        editor.putBoolean("agreement_accepted", agreementAccepted);
        editor.putString("event_host", eventHost);
        editor.putInt("brightness", brightness);
        editor.putInt("image_mode", imageMode);
        editor.putString("article_draft", articleDraft);
        editor.putString("comment_draft", commentDraft);
        editor.putBoolean("category_edit_tip_visible", categoryEditTipVisible);
        editor.putBoolean("category_edit_dot_visible", categoryEditDotVisible);
        editor.putLong("category_edit_dot_time", categoryEditDotTime);
        // The version of this run becomes the "last version" of the next one.
        editor.putInt("last_version_code", getVersionCode());
        editor.putLong("app_active_count", appActiveCount);
        editor.putLong("current_version_active_count", currentVersionActiveCount);
        editor.putLong("app_register_time", appRegisterTime);
        editor.putLong("last_splash_time", lastSplashTime);
        editor.putLong("last_launcher_ad_time", lastLauncherAdTime);
        editor.putString("last_launcher_ad_package", lastLauncherAdPackage);
        editor.putLong("last_active_time", lastActiveTimeMillis);
        editor.putLong("quick_launch_time", quickLaunchTime);
        editor.putLong("favorite_time", favoriteTime);
        editor.putLong("feedback_refresh_time", feedbackRefreshTime);
        editor.putBoolean("has_new_feedback", hasNewFeedback);
        editor.putLong("last_feedback_prompt_time", lastFeedbackPromptTime);
        editor.putLong("last_login_dialog_time", lastLoginDialogTime);
        editor.putString("push_message_ids", messageIds.serialize());
        // A JSON array of numbers, which loadData reads back with getLong.
        editor.putString("hidden_widgets", new JSONArray(hiddenWidgets).toString());
        editor.putString("category_feed_flags", new JSONObject(categoryFeedFlags).toString());
        editor.putString("login_dialog_counts", new JSONObject(loginDialogCounts).toString());
        // Night mode is written from ThemeManager, because this class holds no field for it.
        editor.putBoolean("night_mode", ThemeManager.getInstance().nightMode);
        SharedPreferencesCompat.applyEditor(editor);
    }

    /**
     * Each value is read with getInt, so a non-numeric value throws into loadData's catch; keys
     * added before the failure stay in out.
     */
    private static void readIntMap(String json, Map<String, Integer> out) throws Exception {
        JSONObject obj = new JSONObject(json);
        for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
            String key = it.next();
            out.put(key, obj.getInt(key));
        }
    }

    /**
     * Takes the server's app settings; keys that are absent keep their values. Stored, so the
     * next start sees them too, and the change listeners are told.
     */
    public synchronized void extractSettings(JSONObject s) {
        // A null object changes nothing and tells no listener.
        if (s == null) {
            return;
        }
        try {
            // The copy is a string round trip, so the live object is never modified; readers keep
            // the old settings until the swap. For example, stored {"a":1,"b":2} merged with
            // incoming {"b":3} gives {"a":1,"b":3}.
            JSONObject merged = new JSONObject(serverSettings.toString());
            for (Iterator<String> it = s.keys(); it.hasNext(); ) {
                String key = it.next();
                merged.put(key, s.get(key));
            }
            serverSettings = merged;
        } catch (Exception e) {
            Logger.warn("AppData", "extract settings exception: " + e);
        }
        applyJsSettings();
        // Stored so that loadData on the next start and refresh in this process both read the
        // merged settings.
        SharedPreferencesCompat.applyEditor(prefs(context).edit().putString("server_settings", serverSettings.toString()));
        notifyChanged();
    }

    private void applyJsSettings() {
        jsVersion = serverSettings.optInt("js_version", 0);
        // With no "js_version" the version is 0, and tryFetchJs then starts nothing. A missing md5
        // or url becomes null.
        jsMd5 = serverSettings.optString("js_md5", null);
        jsDownloadUrl = serverSettings.optString("js_url", null);
    }

    /**
     * optInt returns def when the key is missing or holds no number; a number sent as a string,
     * such as "5", is converted.
     */
    private int intSetting(String key, int def) { return serverSettings.optInt(key, def); }

    private boolean boolSetting(String key, boolean def) { return serverSettings.optBoolean(key, def); }

    private String stringSetting(String key) { return serverSettings.optString(key, ""); }

    /**
     * AppContext has refreshed: the stored server settings are read again and the listeners told.
     */
    @Override
    public void refresh() {
        try {
            // The in-memory settings are replaced by the stored copy. If that copy does not parse,
            // the old settings stay and the listeners are still told.
            serverSettings = new JSONObject(prefs(context).getString("server_settings", "{}"));
            applyJsSettings();
        } catch (Exception e) {
            Logger.warn("AppData", "reload server settings exception: " + e);
        }
        notifyChanged();
    }

    /**
     * The settings screen's values take effect: the push switch goes to the framework state and
     * the ongoing notification follows the notify switch.
     */
    public void updateSettings() {
        ThemeManager.getInstance().pushEnabled = pushEnabled;
        // The ongoing notification is touched only when the server enables the feature; otherwise
        // the notify switch only changes the field.
        if (isPermanentNotifyEnabled()) {
            PermanentNotifyManager manager = PermanentNotifyManager.getInstance(context);
            if (notifyEnabled) {
                manager.refresh();
            } else {
                manager.cancelNotification();
            }
        }
    }

    /**
     * Locale switch: everything cached for the old language is dropped.
     */
    public synchronized void resetData() {
        // Runs under the same lock as the readers of these maps. The cleared category flags are
        // written by saveData, so the old language's flags do not return at the next start.
        feedLists.clear();
        articles.clear();
        categoryTips.clear();
        categoryTopTimes.clear();
        categoryRefreshTimes.clear();
        tipExpireTimes.clear();
        categoryFeedFlags.clear();
        splashSchema = null;
        saveData();
    }

    /**
     * Listeners run on the caller's thread: on the main thread when the settings came through
     * handleCommands, and otherwise wherever extractSettings or refresh was called.
     */
    private void notifyChanged() {
        for (ChangeListener l : changeListeners) {
            if (l != null) {
                l.onChanged();
            }
        }
    }

    public void addChangeListener(ChangeListener listener) { changeListeners.add(listener); }
    public void removeChangeListener(ChangeListener listener) { changeListeners.remove(listener); }
    public void addArticleChangeListener(ArticleChangeListener listener) { articleListeners.add(listener); }
    public void addGroupChangeListener(GroupChangeListener listener) { groupListeners.add(listener); }

    /**
     * Drops the listener from both the article and the group lists.
     */
    public void removeListener(Object listener) {
        // The two checks are independent, so an object that implements both interfaces is removed
        // from both lists.
        if (listener instanceof ArticleChangeListener) {
            articleListeners.remove((ArticleChangeListener) listener);
        }
        if (listener instanceof GroupChangeListener) {
            groupListeners.remove((GroupChangeListener) listener);
        }
    }

    // ---- app identity

    public AppInfo getAppInfo() { return appInfo; }

    /**
     * The app key the feedback screens send; SingleAppData has the build's own.
     */
    public String getAppKey() { return appInfo.getAppId(); }
    public String getPackageName() { return context.getPackageName(); }
    public int getVersionCode() { return appInfo.getVersionCode(); }

    /**
     * The version code of the previous run, 0 on the first one.
     */
    public int getLastVersionCode() { return lastVersionCode; }

    public String getReleaseInfo() {
        // For example, version name 1.2 and code 120 give "version: 1.2 (120)", then one line each
        // for the update version code and the channel.
        return "version: " + appInfo.getVersionName() + " (" + appInfo.getVersionCode() + ")"
                + "\nupdate_version_code: " + appInfo.getUpdateVersionCode()
                + "\nchannel: " + appInfo.getChannel();
    }

    /**
     * The app's image provider is registered under its bare name, so there is no suffix.
     */
    public String getAuthoritySuffix() { return ""; }
    public String getSessionId() { return sessionId; }

    public String getReferer() {
        // The request host followed by this build's path.
        return com.ss.android.framework.appconfig.ApiUrls.httpIHostUrl + refererPath;
    }

    /**
     * The WebView's own user agent with the app name and version appended.
     */
    public String getUserAgent(Context context, WebView webView) {
        String ua = null;
        try {
            // The given WebView's own string is used when there is one, and otherwise the platform
            // default. Any exception leaves ua null, and the suffix alone is returned.
            ua = webView != null ? webView.getSettings().getUserAgentString() : WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            Logger.warn("AppData", "get user agent exception: " + e);
        }
        // Spaces become underscores so the product token stays one word: app name "My App" with
        // version 1.2 gives " My_App/1.2".
        String suffix = " " + appInfo.getAppName().replace(' ', '_') + "/" + appInfo.getVersionName();
        if (StringUtils.isEmpty(ua)) {
            return suffix.trim();
        }
        // The endsWith check keeps a repeated call on the same WebView from appending the suffix
        // twice.
        return ua.endsWith(suffix) ? ua : ua + suffix;
    }

    public void setupWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.getSettings().setUserAgentString(getUserAgent(context, webView));
        // The debugging switch applies to every WebView in the process, and it is only ever turned
        // on here.
        if (isWebViewDebugEnabled()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    // ---- user settings

    public int getFontSize() { return fontSize; }
    public void setFontSize(int fontSize) { this.fontSize = fontSize; }

    /**
     * The app language; the system's when none was chosen.
     */
    public Locale getLocale() { return StringUtils.isEmpty(locale) ? Locale.getDefault() : toLocale(locale); }

    public void setLocale(Locale locale) {
        // A null locale is stored as "", meaning the system language. The value is only written
        // here; the resources change when applyLocale runs, as in preInit at the next start.
        this.locale = locale == null ? "" : locale.toString();
        SharedPreferencesCompat.applyEditor(prefs(context).edit().putString("app_locale", this.locale));
    }

    static Locale toLocale(String code) {
        // The split is limited to three parts and only the first two are used: "zh_CN" gives
        // Locale("zh", "CN"), "en" gives Locale("en"), and in "en_US_POSIX" the variant is
        // dropped.
        String[] parts = code.split("_", 3);
        return parts.length == 1 ? new Locale(parts[0]) : new Locale(parts[0], parts[1]);
    }

    @SuppressWarnings("deprecation")
    static void applyLocale(Context context, Locale locale) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        // Through the deprecated locale field and updateConfiguration, only this context's
        // resources change.
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public void setNightMode(boolean nightMode) {
        // Written at once. saveData also writes this key from ThemeManager, so both paths store
        // the same value.
        ThemeManager.getInstance().nightMode = nightMode;
        SharedPreferencesCompat.applyEditor(prefs(context).edit().putBoolean("night_mode", nightMode));
    }

    public boolean isNotifyEnabled() { return notifyEnabled; }
    /**
     * Memory only until saveData; updateSettings then starts or cancels the ongoing notification
     * to match.
     */
    public void setNotifyEnabled(boolean enabled) { notifyEnabled = enabled; }
    public boolean isPushEnabled() { return pushEnabled; }

    public void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
        // Mirrored into ThemeManager, as loadData and updateSettings also do, so readers of
        // ThemeManager see the same switch.
        ThemeManager.getInstance().pushEnabled = enabled;
    }

    public boolean isPushPopupEnabled() { return pushPopupEnabled; }
    public void setPushPopupEnabled(boolean enabled) { pushPopupEnabled = enabled; }
    public String getPushTimingSelections() { return pushTimingSelections; }

    public void setPushTimingSelections(String selections) {
        pushTimingSelections = selections;
        // Unlike most setters, this one saves at once.
        saveData();
    }

    /**
     * Index into R.array.gif_autoplay_choices: 0 always, 1 on Wi-Fi only, 2 never.
     */
    public int getGifAutoplayUserPref() { return gifAutoplayUserPref; }
    public void setGifAutoplayUserPref(int index) { gifAutoplayUserPref = index; }

    /**
     * Whether the splash already sent the user once to this app's system settings page.
     */
    public boolean isAppPageShown() { return appPageShown; }
    public void setAppPageShown(boolean shown) { appPageShown = shown; }

    /**
     * The system settings page for this app can be opened.
     */
    public boolean isStandardRom() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // resolveActivity returns null when no installed activity handles the settings intent.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public boolean isFirstLaunchDone() { return firstLaunchDone; }

    public void setFirstLaunchDone(boolean done) {
        firstLaunchDone = done;
        // Written at once, so the value survives even if the process ends before the next
        // saveData.
        SharedPreferencesCompat.applyEditor(prefs(context).edit().putBoolean("first_launch_done", done));
    }

    public void setAgreementAccepted(boolean accepted) {
        agreementAccepted = accepted;
        SharedPreferencesCompat.applyEditor(prefs(context).edit().putBoolean("agreement_accepted", accepted));
    }

    public String getEventHost() { return eventHost; }
    /**
     * A null host is stored as "", so getEventHost never returns null.
     */
    public void setEventHost(String host) { eventHost = host == null ? "" : host; }
    public int getBrightness() { return brightness; }
    public void setBrightness(int brightness) { this.brightness = brightness; }

    /**
     * 0 loads images on any network, 2 loads none on mobile networks.
     */
    public int getImageMode() { return imageMode; }
    public String getArticleDraft() { return articleDraft; }
    public void setArticleDraft(String draft) { articleDraft = draft; }
    public String getCommentDraft() { return commentDraft; }
    public void setCommentDraft(String draft) { commentDraft = draft; }
    public boolean isCategoryEditTipVisible() { return categoryEditTipVisible; }
    public void setCategoryEditTipVisible(boolean visible) { categoryEditTipVisible = visible; }
    public boolean isCategoryEditDotVisible() { return categoryEditDotVisible; }
    public void setCategoryEditDotVisible(boolean visible) { categoryEditDotVisible = visible; }
    public long getCategoryEditDotTime() { return categoryEditDotTime; }
    public void setCategoryEditDotTime(long time) { categoryEditDotTime = time; }

    public int getCategoryFeedFlag(String url) {
        // A null url and an unknown url both read as 0.
        Integer flag = url == null ? null : categoryFeedFlags.get(url);
        return flag == null ? 0 : flag;
    }

    public void setCategoryFeedFlag(String url, int flag) {
        if (url != null) {
            categoryFeedFlags.put(url, flag);
        }
    }

    public String getShareSource() { return shareSource; }
    public void setShareSource(String source) { shareSource = source; }

    // ---- server settings (seconds for the intervals unless told otherwise)

    public int getDetailReportType() { return intSetting("detail_report_type", -1); }
    public String getDetailReportText() { return stringSetting("detail_report_text"); }
    public int getCommentLoginStyle() { return intSetting("comment_login_style", 0); }
    public String getCommentLoginLabel() { return stringSetting("comment_login_label"); }
    public int getCommentMaxLength() { return intSetting("comment_max_length", 400); }
    public String getCommentTooLongHint() { return stringSetting("comment_too_long_hint"); }
    public String getRepostInputHint() { return stringSetting("repost_input_hint"); }
    public String getShareTemplates() { return stringSetting("share_templates"); }
    public int getPreloadCountMax() { return intSetting("preload_count_max", 0); }
    public int getPreloadCountNormal() { return intSetting("preload_count_normal", 0); }
    public int getPreloadCountMin() { return intSetting("preload_count_min", 0); }
    /**
     * In seconds; queryCategoryTip multiplies it by 1000 to compare against milliseconds.
     */
    public int getTipCheckInterval() { return intSetting("category_tip_interval", 600); }
    /** After this a category's list counts as stale. */
    public long getAutoRefreshInterval() { return intSetting("category_refresh_interval", 3600); }
    /** Milliseconds away after which the main screen goes back to its first page. */
    public long getRefreshInterval() { return serverSettings.optLong("refresh_interval", 0); }
    public int getKeepNotifyCount() { return intSetting("keep_notify_count", 0); }
    public int getMaxNotifyCount() { return intSetting("max_notify_count", 0); }
    public long getNotifyFreshPeriod() { return intSetting("notify_fresh_period", 0); }
    public boolean isPermanentNotifyEnabled() { return boolSetting("permanent_notify_enabled", false); }
    public int getPermanentNotifyRefreshInterval() { return intSetting("permanent_notify_refresh_interval", 60); }
    public int getPermanentNotifyRefreshCount() { return intSetting("permanent_notify_refresh_count", 10); }
    public int getPermanentNotifyWifiRefreshInterval() { return intSetting("permanent_notify_wifi_interval", 1800); }
    public int getPermanentNotifyMobileRefreshInterval() { return intSetting("permanent_notify_mobile_interval", 3600); }
    /** Milliseconds; 0 turns the splash ad screen off. */
    public long getSplashDisplayTime() { return intSetting("splash_display_time", 3000); }
    public boolean isSplashEnabled() { return boolSetting("splash_enabled", true); }
    public boolean isLauncherAdEnabled() { return boolSetting("launcher_ad_enabled", true); }
    public boolean isMessageAppEnabled() { return boolSetting("message_app_enabled", true); }
    public boolean isCommentEnabled() { return boolSetting("comment_enabled", true); }
    public boolean isShowAdBanner() { return boolSetting("show_ad_banner", true); }
    public boolean isShowAuthor() { return boolSetting("show_author", true); }
    public boolean isAllowHtmlVideo() { return boolSetting("allow_html_video", true); }
    public boolean isHwAccelerationDisabled() { return boolSetting("no_hw_acceleration", false); }
    public boolean isWebViewDebugEnabled() { return boolSetting("webview_debug", false); }
    public boolean isLanguageSettingEnabled() { return boolSetting("language_setting_enabled", true); }
    public boolean isGifAutoplaySettings() { return boolSetting("gif_autoplay_settings", true); }
    public boolean isLastReadEnabled() { return boolSetting("last_read_enabled", true); }
    public boolean isShowEventLogged() { return boolSetting("show_event_logged", true); }
    public boolean isLoginDialogDisabled() { return boolSetting("login_dialog_disabled", false); }
    public int getNewFeedbackCount() { return intSetting("new_feedback_count", 0); }
    /** The first launch opens the main screen instead of the guide when the server says so. */
    public boolean useMainForFirstLaunch() { return boolSetting("first_launch_main", false); }

    /**
     * The server's report reasons, [{"text":..,"value":..}], valid ones only.
     */
    public List<ReportOption> getReportOptions() {
        // A new list is built on each call. An entry that is not an object gets null text and
        // value -1, and isValid decides whether it is kept.
        List<ReportOption> list = new ArrayList<>();
        JSONArray array = serverSettings.optJSONArray("report_options");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            ReportOption option = new ReportOption();
            option.optionText = obj == null ? null : obj.optString("text");
            option.optionValue = obj == null ? -1 : obj.optInt("value", -1);
            if (option.isValid()) {
                list.add(option);
            }
        }
        return list;
    }


    // ---- times and counters

    public long getLastActiveTime() { return lastActiveTimeMillis; }
    public long getAppActiveCount() { return appActiveCount; }
    public long getCurrentVersionActiveCount() { return currentVersionActiveCount; }
    public long getAppRegisterTime() { return appRegisterTime; }

    /**
     * The main screen's startup chores.
     */
    public AppData getLaunchHelper() { return this; }

    /**
     * Counts this launch (overall and for this version), then reports the counts to the alert
     * service.
     */
    public void onLaunch() {
        // The register time is set on the first launch only and is kept after that.
        if (appRegisterTime <= 0) {
            appRegisterTime = System.currentTimeMillis();
        }
        appActiveCount++;
        // lastVersionCode holds the previous run's version for this whole process, because
        // loadData runs once. An upgrade from 100 to 101 therefore resets the count to 1, while a
        // second run of 101 raises it to 2.
        currentVersionActiveCount = lastVersionCode == getVersionCode() ? currentVersionActiveCount + 1 : 1;
        saveData();
        // The stats are uploaded after the save, so the counts sent are the ones just stored.
        getAlertManager().uploadAlertStats();
    }

    public long getLastSplashTime() { return lastSplashTime; }
    public void setLastSplashTime(long time) { lastSplashTime = time; }
    /** When a launcher ad or the bound-app guide was last shown. */
    public long getLastLauncherAdTime() { return lastLauncherAdTime; }
    public void setLastLauncherAdTime(long time) { lastLauncherAdTime = time; }
    public String getLastLauncherAdPackage() { return lastLauncherAdPackage; }
    public void setLastLauncherAdPackage(String packageName) { lastLauncherAdPackage = packageName; }
    public void setQuickLaunchTime(long time) { quickLaunchTime = time; }

    /**
     * Changes whenever an article is favored or unfavored, and when the favorites list has
     * loaded; the favorites list reloads when it differs from its last look.
     */
    public long getFavoriteTime() { return favoriteTime; }
    public void setFavoriteTime(long time) { favoriteTime = time; }
    public long getFeedbackRefreshTime() { return feedbackRefreshTime; }

    public void saveFeedbackRefreshTime(long time, Context context) {
        // Written at once, unlike the other time setters, which wait for saveData.
        feedbackRefreshTime = time;
        SharedPreferencesCompat.applyEditor(prefs(context).edit().putLong("feedback_refresh_time", time));
    }

    public boolean hasNewFeedback() { return hasNewFeedback; }
    public void setHasNewFeedback(boolean hasNew) { hasNewFeedback = hasNew; }
    public long getLastFeedbackPromptTime() { return lastFeedbackPromptTime; }
    public void setLastFeedbackPromptTime(long time) { lastFeedbackPromptTime = time; }

    // ---- login prompts: each slot is shown at most 3 times, and never twice within a day

    public boolean canShowLoginDialog(int slot) {
        Integer count = loginDialogCounts.get(String.valueOf(slot));
        // For example, a slot shown twice, with the last dialog 25 hours ago, can show again; a
        // third showing or a dialog 23 hours ago blocks it. The server flag blocks every slot.
        return !isLoginDialogDisabled() && (count == null || count < 3)
                && System.currentTimeMillis() - lastLoginDialogTime >= 24 * 60 * 60 * 1000L;
    }

    /**
     * Memory only; the next saveData stores it, for example the one in markLoginDialogShown.
     */
    public void setLastLoginDialogTime(long time) { lastLoginDialogTime = time; }

    public void markLoginDialogShown(int slot) {
        Integer count = loginDialogCounts.get(String.valueOf(slot));
        // The first showing stores 1, and each later one adds 1; the count is saved at once.
        loginDialogCounts.put(String.valueOf(slot), count == null ? 1 : count + 1);
        saveData();
    }

    /**
     * Notes that the user has digged something (the comment list calls it on each digg).
     */
    public void updateDiggState(Context context, boolean digged) {
        // Kept only in the preferences; this class has no field for it.
        SharedPreferencesCompat.applyEditor(prefs(context).edit().putBoolean("user_digged", digged));
    }

    public boolean isCurrentUser(long userId) {
        SpipeData spipeData = SpipeData.getInstance();
        // An id of 0 or less never matches, even when logged in.
        return userId > 0 && spipeData.isLoggedIn() && spipeData.getUserId() == userId;
    }

    // ---- activities

    @Override
    public void onActivityCreate(Activity activity) { activityRef = new WeakReference<>(activity); }

    @Override
    public void onActivityDestroy(Activity activity) {
        // Identity checks, so that destroying an older activity does not clear a reference to a
        // newer one.
        if (activityRef != null && activityRef.get() == activity) {
            activityRef = null;
        }
        if (mainActivityRef != null && mainActivityRef.get() == activity) {
            mainActivityRef = null;
        }
    }

    void onActivityResumed(Activity activity) {
        activityRef = new WeakReference<>(activity);
        resumeTime = System.currentTimeMillis();
        // After the next pause, usedTimeSeconds minus this value gives the seconds spent in front
        // during that one visit.
        startUsedTimeSeconds = usedTimeSeconds;
        getAlertManager().onActivityResumed(activity);
        SpipeData.getInstance().onActivityResume(activity);
    }

    void onActivityPaused(Activity activity) {
        long now = System.currentTimeMillis();
        if (resumeTime > 0) {
            // Integer division drops the part of a second: a resume at 10,000 ms and a pause at
            // 15,500 ms add 5 seconds.
            usedTimeSeconds += (now - resumeTime) / 1000;
        }
        resumeTime = 0;
        lastActiveTimeMillis = now;
        getAlertManager().onActivityPaused(activity);
    }

    /**
     * Feeds every activity's resume and pause in, not only those of BaseActivity.
     */
    class ActivityStateTracker implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity activity, Bundle state) {
            // Analytics is set up on the first activity created, before any resume is reported to
            // it.
            if (AnalyticsManager.application == null) {
                AnalyticsManager.initialize(activity);
            }
        }
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityResumed(Activity activity) { AppData.this.onActivityResumed(activity); AnalyticsManager.onAppResume(activity); }
        @Override public void onActivityPaused(Activity activity) { AppData.this.onActivityPaused(activity); AnalyticsManager.onAppPause(activity); }
        @Override public void onActivityStopped(Activity activity) { AnalyticsManager.onAppBackground(activity); }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
        /**
         * Destruction goes through onActivityDestroy, the same path ActivityObserver callers use.
         */
        @Override public void onActivityDestroyed(Activity activity) { onActivityDestroy(activity); }
    }

    public Activity getCurrentActivity() { return activityRef != null ? activityRef.get() : null; }
    public void register(ArticleMainActivity mainActivity) { mainActivityRef = new WeakReference<>(mainActivity); }
    public ArticleMainActivity getMainActivity() { return mainActivityRef != null ? mainActivityRef.get() : null; }

    /**
     * Asks for the runtime permissions of the manifest that are not granted yet.
     */
    public void checkPermissions(Activity activity) {
        // Only the permissions that are still missing are requested, under request code 1, which
        // comes back in the activity's permission result callback.
        String[] wanted = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> missing = new ArrayList<>();
        for (String p : wanted) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), 1);
        }
    }

    // ---- factories

    public AlertManager getAlertManager() {
        // Created on first use and then kept; onExit resets it only once it exists.
        if (alertManager == null) {
            alertManager = new AlertManager(context, this);
        }
        return alertManager;
    }

    public AlertDialog.Builder createAlertDialogBuilder(Context context) {
        return ViewUtils.createDialogBuilder(context, ThemeManager.getInstance().nightMode);
    }

    public SchemaWebHandler createJsBridge(Context context, WebView webView, JSONObject sourceInfo) {
        return new SchemaWebHandler(context, webView, sourceInfo);
    }

    public BrowserFragment createBrowserFragment() { return new BrowserFragment(); }
    public Fragment getAccountFragment() { return new SocialAccountFragment(); }
    public Class<? extends Activity> getAdsAppActivityClass() { return AdsAppActivity.class; }
    /**
     * The last-read store shares the app_setting preference file.
     */
    public LastReadStore getLastReadManager() { return LastReadStore.getInstance(prefs(context)); }

    /**
     * The launch intent for a push message without an open_url; app_data's t and p go along.
     */
    public Intent createNotifyIntent(Context context, int type, int param, JSONObject appData, boolean preload) {
        // Null when the package has no launch intent; the extras are added only when one exists.
        Intent intent = AppUtils.getLaunchIntentForPackage(context, context.getPackageName());
        if (intent != null) {
            intent.putExtra("from_notification", true);
            intent.putExtra("notify_type", type);
            intent.putExtra("notify_param", param);
            intent.putExtra("preload", preload);
            if (appData != null) {
                intent.putExtra("app_data", appData.toString());
            }
        }
        return intent;
    }

    // ---- links

    public String getSplashSchema() { return splashSchema; }

    /**
     * A link to open once the main screen is up (a deferred deep link, or one from the splash).
     */
    public void setSplashSchema(String schema) { splashSchema = schema; }
    public SchemaParams getCampaignParams() { return campaignParams; }
    public void setCampaignParams(SchemaParams params) { campaignParams = params; }

    /**
     * Alert links are shown here; true means the link was taken.
     */
    public boolean handleUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // Only an app-scheme link whose host is "alert" is handled; every other link is left to
        // the caller.
        if (AppSchemaBaseActivity.isAppScheme(uri.getScheme()) && "alert".equals(uri.getHost())) {
            getAlertManager().handleAlertUri(uri);
            return true;
        }
        return false;
    }

    /**
     * An app notice broadcast: one with content is shown as a notification; the notification's
     * tap comes back without content and opens what the notice names.
     */
    public void handleIntent(Context context, Intent intent) {
        AppNotice notice = new AppNotice();
        // A broadcast that does not decode as a notice is dropped.
        if (!notice.decode(intent, false)) {
            return;
        }
        if (StringUtils.isEmpty(notice.content)) {
            notice.openAction(context);
        } else {
            notice.show(context, (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        }
    }

    public void onNotifyOpened(Activity activity) {
        AnalyticsManager.trackEvent(activity, "Permanent Notify Click", null);
    }

    /**
     * Logs the open, and with preload loads the linked article's detail ahead, so the detail page
     * finds it through getArticleByKey.
     */
    public void trackSchemeOpen(String url, boolean preload, String source) {
        // An analytics failure is swallowed, so the preload below still runs.
        try {
            JSONObject json = new JSONObject();
            json.put("url", url);
            json.put("source", source);
            AnalyticsManager.trackEvent(context, "Scheme Open", json);
        } catch (Exception e) {
        }
        Article article = articleFromUrl(url);
        if (preload && article != null) {
            // handleMsg stores an Article that arrives as MSG_GROUP_REFRESHED, and the detail page
            // then finds it through getArticleByKey.
            new RefreshGroupThread(context, handler, article).start();
        }
    }

    private static Article articleFromUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            // For "...?group_id=123&item_id=456" this gives Article(123, 456, 0). A missing
            // item_id gives item 0. A missing or non-numeric group_id throws into the catch, and a
            // group_id of 0 gives null.
            long groupId = Long.parseLong(uri.getQueryParameter("group_id"));
            String itemId = uri.getQueryParameter("item_id");
            return groupId > 0 ? new Article(groupId, StringUtils.isEmpty(itemId) ? 0 : Long.parseLong(itemId), 0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    // ---- push de-duplication

    public boolean hasReadArticle(String url) {
        Article article = articleFromUrl(url);
        // Null when the url names no article, so such a link counts as new.
        return article != null && ArticleDbHelper.getInstance(context).isArticleRead(article);
    }

    public boolean isNewArticle(String url) { return !hasReadArticle(url); }

    public MessageId createMessageId(long id, long receiveTime) {
        // The MessageId is built with the id cache, and handleMsg later adds it to or removes it
        // from that cache.
        MessageId messageId = new MessageId(messageIds);
        messageId.id = id;
        messageId.receiveTime = receiveTime;
        return messageId;
    }

    public boolean isMessageExisted(MessageId messageId) { return getLastMessageId(messageId) != null; }

    /**
     * The stored id equal to messageId, with the time it first came; null when it never came.
     */
    public MessageId getLastMessageId(MessageId messageId) {
        try {
            // The cache's serialized form is scanned for the first object whose "id" matches, and
            // its "time" becomes receiveTime. If the form does not parse, the message counts as
            // never received.
            JSONArray array = new JSONArray(messageIds.serialize());
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null && obj.optLong("id") == messageId.id) {
                    MessageId found = new MessageId(messageIds);
                    found.id = messageId.id;
                    found.receiveTime = obj.optLong("time");
                    return found;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public void sendMessage(Message msg) { handler.sendMessage(msg); }

    @Override
    public void handleMsg(Message msg) {
        // Runs on the main thread, because the handler uses the main looper.
        switch (msg.what) {
            case MSG_MESSAGE_ID:
                // arg1 1 records the message id, 0 forgets it.
                if (msg.obj instanceof MessageId) {
                    if (msg.arg1 == 0) {
                        messageIds.remove(msg.obj);
                    } else {
                        messageIds.add(msg.obj);
                    }
                    // Written after every change, so a restart still knows which ids were seen.
                    SharedPreferencesCompat.applyEditor(prefs(context).edit().putString("push_message_ids", messageIds.serialize()));
                }
                break;
            case MSG_GROUP_REFRESHED:
                if (msg.obj instanceof Article) {
                    Article article = (Article) msg.obj;
                    // Locked because filterCellRefs and getArticleByKey use this map under the
                    // same lock.
                    synchronized (this) {
                        articles.put(article.getKey(), new WeakReference<>(article));
                    }
                }
                break;
            default:
                break;
        }
    }

    // ---- commands and article.js

    /**
     * Server commands from the stream: each {"id":..} is acknowledged, and a "settings" object
     * is applied.
     */
    public void handleCommands(JSONArray commands) {
        if (commands == null) {
            return;
        }
        for (int i = 0; i < commands.length(); i++) {
            JSONObject command = commands.optJSONObject(i);
            if (command == null) {
                continue;
            }
            long id = command.optLong("id");
            if (id > 0) {
                // The set is locked because CommandAckThread reads it on its own thread.
                synchronized (pendingCommandIds) {
                    pendingCommandIds.add(id);
                }
            }
            final JSONObject settings = command.optJSONObject("settings");
            if (settings != null) {
                // Settings are applied on the main thread, one post per command, each followed by
                // a check for a newer article.js.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        extractSettings(settings);
                        tryFetchJs();
                    }
                });
            }
        }
        lastAckAttempt = System.currentTimeMillis();
        // compareAndSet lets only one ack thread start; a call made while one runs only adds its
        // ids to the set.
        if (!pendingCommandIds.isEmpty() && threadStarted.compareAndSet(false, true)) {
            new CommandAckThread(this).start();
        }
    }

    @SuppressWarnings("unchecked")
    void tryFetchJs() {
        // Nothing starts while a fetch is flagged, without a server version, or when the version
        // and md5 match the saved copy. For example, server 5 against saved 4 fetches, while 5
        // with the same md5 against 5 does not.
        if (jsFetching || jsVersion <= 0 || (jsVersion == savedJsVersion && StringUtils.equal(jsMd5, savedJsMd5))) {
            return;
        }
        // The flag is set before the task starts, so a second call made meanwhile returns at the
        // check above.
        jsFetching = true;
        new ArticleJsFetchTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // ---- actions

    public void recordAction(int action, long timestamp, ArticleBase article) {
        ArticleDbHelper.getInstance(context).recordItemAction(action, timestamp, article);
    }

    public void addRecord(ActionRecord record) {
        ArticleDbHelper.getInstance(context).recordBatchAction(record);
    }

    /**
     * A sent action, successful or not, leaves the pending list.
     */
    public void updateRecord(ActionRecord record) {
        ArticleDbHelper.getInstance(context).recordBatchDelete(record);
    }

    /**
     * The server answered an action sent at timestamp: its pending row goes, sync stores the new
     * counts, and every list showing the article is told.
     */
    public void updateArticle(int action, long timestamp, ArticleBase article, boolean sync) {
        ArticleDbHelper.getInstance(context).recordItemEvent(action, timestamp, article, sync);
        for (ArticleChangeListener l : articleListeners) {
            if (l != null) {
                l.onArticleRemoved(article);
            }
        }
    }

    public List<ActionRecord> getPendingActions(long minTime, int limit) {
        // Both arguments are passed through unchanged to the database query.
        return ArticleDbHelper.getInstance(context).getPendingActions(minTime, limit);
    }

    public void removeRecords(List<ActionRecord> records) {
        ArticleDbHelper.getInstance(context).confirmPendingActions(records);
    }

    /**
     * A delete that still has to reach the server: the lists hide the deleted item meanwhile.
     */
    public void addBatchAction(ActionExtra extra) {
        ArticleDbHelper.getInstance(context).recordGroupAction(extra);
        // Only a "delete" action reaches the group listeners; other actions are only recorded.
        if ("delete".equals(extra.action)) {
            for (GroupChangeListener l : groupListeners) {
                if (l != null) {
                    l.onGroupAdded(extra.article.groupId);
                }
            }
        }
    }

    /**
     * Recorded as a "play" action (code 6).
     */
    public void recordVideoPlay(Article article) { recordAction(6, System.currentTimeMillis(), article); }

    public void setWidgetHidden(long widgetId, String cellKey, boolean hidden) {
        // Saved at once, and the next filterCellRefs drops cells that carry this widget.
        if (hidden) {
            hiddenWidgets.add(widgetId);
        } else {
            hiddenWidgets.remove(widgetId);
        }
        saveData();
    }

    // ---- articles and feed lists

    public synchronized Article getArticleByKey(String key) {
        // A null key, an unknown key and a collected article all give null.
        WeakReference<Article> ref = key == null ? null : articles.get(key);
        return ref != null ? ref.get() : null;
    }

    /**
     * Drops empty cells and widgets the user hid, and makes every article the one instance the
     * app already holds under its key, so a change made on one screen shows on all.
     */
    public synchronized List<CellRef> filterCellRefs(List<CellRef> cells) {
        List<CellRef> result = new ArrayList<>();
        if (cells == null) {
            return result;
        }
        for (CellRef cell : cells) {
            // Null cells and cells whose widget the user hid are left out of the result.
            if (cell == null || (cell.essayExtra != null && hiddenWidgets.contains(cell.essayExtra.widgetId))) {
                continue;
            }
            if (cell.article != null) {
                String key = cell.article.getKey();
                WeakReference<Article> ref = articles.get(key);
                Article known = ref != null ? ref.get() : null;
                // An article already held under this key replaces the cell's copy; otherwise this
                // copy becomes the one held for the key.
                if (known != null) {
                    cell.article = known;
                } else {
                    articles.put(key, new WeakReference<>(cell.article));
                }
            }
            result.add(cell);
        }
        return result;
    }

    private static String listKey(int listType, String key) {
        // For example, type 1 with key "news" gives "1/news", and a null key gives "1/".
        return listType + "/" + (key == null ? "" : key);
    }

    /**
     * The list a screen left for listType (1 category, 2 favorites, 3 related) and key; an empty
     * one when none was left.
     */
    public synchronized FeedListState getFeedListState(int listType, String key) {
        FeedListState state = feedLists.get(listKey(listType, key));
        // The empty state returned here is not stored, so a later call still finds nothing until
        // putFeedListState runs.
        return state != null ? state : new FeedListState();
    }

    public synchronized void putFeedListState(FeedListState state, int listType, String key) {
        if (state != null) {
            // A null state is ignored; otherwise a new FeedListState built from it is stored under
            // the key.
            feedLists.put(listKey(listType, key), new FeedListState(state));
        }
    }

    public synchronized void clearFeedListState(int listType, String key) {
        feedLists.remove(listKey(listType, key));
    }

    // ---- category freshness and tips

    public void setLastRefreshTime(String category, long time) {
        if (category != null) {
            categoryRefreshTimes.put(category, time);
        }
    }

    public boolean isCategoryUpToDate(String category) {
        Long time = category == null ? null : categoryRefreshTimes.get(category);
        // The interval is in seconds. With the default 3600, a refresh 30 minutes ago is up to
        // date and one 61 minutes ago is not; a category never refreshed is not up to date.
        return time != null && System.currentTimeMillis() - time < getAutoRefreshInterval() * 1000L;
    }

    /**
     * The user is reading the category: it counts as fresh, and with save the database's refresh
     * time follows.
     */
    public void updateRecentCategory(final String category, boolean fresh, boolean save) {
        if (StringUtils.isEmpty(category)) {
            return;
        }
        if (fresh) {
            setLastRefreshTime(category, System.currentTimeMillis());
        }
        if (save) {
            // The database write runs on the shared AsyncTask pool, off the caller's thread.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    ArticleDbHelper.getInstance(context).updateCategoryRefreshTime(category);
                }
            });
        }
    }

    /**
     * The time of the newest item shown for the category; the tip query counts newer ones.
     */
    public void setCategoryTopTime(String category, long time) {
        if (category != null) {
            categoryTopTimes.put(category, time);
        }
    }

    public void setTipExpireTime(String category, long time) {
        if (category != null) {
            tipExpireTimes.put(category, time);
        }
    }

    public long getLastApnTime() { return lastApnTime; }
    public void setLastApnTime(long time) { lastApnTime = time; }

    /**
     * The last tip result of the category (totalSize: when it came, elapsed: how many seconds to
     * show it), or null. A new query starts when none is running, no tip is on screen and the
     * last one is older than the check interval (or force).
     */
    public SyncStatus queryCategoryTip(String category, boolean force, boolean autoHide) {
        if (StringUtils.isEmpty(category)) {
            return null;
        }
        SyncStatus status = categoryTips.get(category);
        long now = System.currentTimeMillis();
        Long expire = tipExpireTimes.get(category);
        // For example, with the default 600 second interval, a tip that came 11 minutes ago is due
        // and one that came 9 minutes ago is not; force and a missing tip make it due as well.
        boolean due = force || status == null || now - status.totalSize > getTipCheckInterval() * 1000L;
        // An expire time still in the future holds the query back even when it is forced.
        if (!categorySaving && due && (expire == null || expire <= now)) {
            categorySaving = true;
            Category request = new Category();
            request.categoryId = category;
            Long top = categoryTopTimes.get(category);
            // With no top time recorded, 0 is sent as the lower bound.
            request.minBehotTime = top != null ? top : 0;
            new CategorySaveTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }
        return status;
    }

    /**
     * A tip query came back: a successful one is kept and its tip shown on the main screen.
     */
    void updateCategory(Category result) {
        // A failed or null result leaves the previous tip in place.
        if (result == null || !result.success) {
            return;
        }
        SyncStatus status = new SyncStatus(result.categoryId);
        // totalSize holds the receipt time in milliseconds, and elapsed holds the tip duration
        // from the result.
        status.totalSize = System.currentTimeMillis();
        status.elapsed = result.tipDuration;
        status.message = result.tip;
        categoryTips.put(result.categoryId, status);
        ArticleMainActivity main = getMainActivity();
        // The tip is kept even when no main screen is registered or the tip text is empty; in
        // those cases nothing is shown.
        if (main != null && !StringUtils.isEmpty(result.tip)) {
            main.showCategoryTip(result.categoryId, result.tip, result.tipText);
        }
    }

    // ---- exit

    /**
     * The main screen exits: queued alerts and the rest of the session are dropped.
     */
    public void onExit() {
        // The alert manager is reset only if it was ever created.
        if (alertManager != null) {
            alertManager.resetSession();
        }
    }

    public void saveState() { saveData(); }

    /**
     * After the exit: lists and articles held for the screens are released.
     */
    public synchronized void onExitComplete() {
        // Only the lists, the articles and the tips are released; the category refresh, top and
        // expire times stay.
        feedLists.clear();
        articles.clear();
        categoryTips.clear();
    }

    public void onMainActivityFinish(Activity activity) {
        // The finish counts as the last time the app was active, and it is stored by the save
        // below.
        lastActiveTimeMillis = System.currentTimeMillis();
        if (mainActivityRef != null && mainActivityRef.get() == activity) {
            mainActivityRef = null;
        }
        saveData();
    }

    /**
     * SpipeData reports each account refresh here first: the favorites list must reload for the
     * account, and the crash reports carry its id.
     */
    public void onAccountRefresh(boolean success, int message) {
        if (success) {
            // A new favorite time makes the favorites list differ from its last look, so it
            // reloads for the account.
            favoriteTime = System.currentTimeMillis();
            CrashReporter.updateUserId();
        }
    }
}
