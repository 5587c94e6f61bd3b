/*
 * Keeps the app's splash, area and launcher-app ad settings in one process-wide instance,
 * restoring the last server response from the "ss_splash_ad" preferences on first use and
 * refreshing it from the server at most every ten minutes. A refresh runs requestAds on a worker
 * thread, which builds a new AdConfig, saves the raw JSON, starts image downloads and then posts
 * the config to the main thread, where handleMsg swaps it in. Readers take the adConfig reference
 * once and work on that snapshot. lock serialises every preference read and write. Display code
 * asks findSplashAd, canShowSplash or nextLauncherAd what to show, then showSplashAd draws it and
 * records the show time that later interval checks compare against.
 */
package com.ss.android.application.article.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ss.android.application.app.appdata.ApiUrls;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.WebAppUtils;
import com.ss.android.article.base.R;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.cache.ImageDownloader;
import com.ss.android.framework.cache.ImageInfo;
import com.ss.android.framework.cache.ImageManager;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.compat.DisplayCompat;
import com.ss.android.utils.compat.SharedPreferencesCompat;
import com.ss.android.utils.kit.LruCache;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.image.ImageType;
import com.ss.android.utils.kit.image.ImageTypeDetector;
import com.ss.android.utils.kit.string.FileNameUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

public class AdManager2 implements MessageCallback {

    /**
     * Preference file shared by every saved value below; the key strings must stay stable or saved
     * data is no longer found.
     */
    private static final String PREFERENCE_SPLASH = "ss_splash_ad";

    private static final String KEY_SPLASH_STR = "splash_str";
    private static final String KEY_AD_AREA_STR = "ad_area_str";
    private static final String KEY_FETCH_TIME = "fetch_time";
    private static final String KEY_BIND_APP_STR = "bind_app_str";
    private static final String KEY_LAUNCHER_ADS_STR = "launcher_ads_str";
    private static final String KEY_LAUNCHER_ADS_HANDLED = "launcher_ads_handled";
    private static final String KEY_LAUNCHER_ADS_HANDLED_INTENT = "launcher_ads_handled_intent";
    private static final String KEY_ADSAGE_CLOSE_PROTECT = "adsage_close_protect";
    /**
     * Endpoint of the ad request; requestAds appends the query string to it.
     */
    private static final String adDir = ApiUrls.API_HOST + "/service/12/app_ad/";

    /**
     * What values for handleMsg; 10 and 11, used for request success and failure, are written
     * inline.
     */
    private static final int MSG_DO_SAVE_ADS_CACHE = 103;
    private static final int MSG_DO_SAVE_HANDLED_INTENTS = 104;

    /**
     * Bound to the main looper, so handleMsg, and with it the adConfig swap and the saves it
     * triggers, runs on the main thread whichever thread posts.
     */
    private final MessageHandler mainHandler = new MessageHandler(Looper.getMainLooper(),
            this);
    /**
     * Guards the preference reads and writes and the walk over handledIntents in
     * serializeHandledIntents.
     */
    private static final Object lock = new Object();
    private static AdManager2 instance = null;
    private Context context;
    /**
     * Reused buffer that calcSplashHeight overwrites on each call.
     */
    private final Point screenSize = new Point();
    /**
     * Time the last request started; 0 lets the next tryRequestAds go at once.
     */
    private long lastRequestTime = 0;
    private long lastLaunchTime = 0;
    /**
     * True from the start of a request until handleMsg receives message 10 or 11.
     */
    private boolean requestPending = false;
    private boolean initialized = false;

    // fields related to config
    private AdConfig adConfig = new AdConfig(this);

    // fields related to launcher ad
    private final LruCache imageCache = new LruCache(50);
    /**
     * Maps an action to its handled state; saved as "action|state" pairs joined by "@".
     */
    private final Map<String, String> handledIntents = new HashMap<String, String>();


    /**
     * Holds the application context so the long-lived instance does not keep an Activity alive.
     */
    private AdManager2(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first call creates the instance and loads saved state synchronously on the calling
     * thread; later calls ignore context and return the same object.
     */
    public static synchronized AdManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager2(context);
            instance.loadHandledState();
        }
        return instance;
    }

    /**
     * synchronously load preference data
     */
    public void loadHandledState() {
        // initialized makes later calls return at once, so saved state is read only once per
        // instance.
        if (initialized) {
            return;
        }
        initialized = true;
        String jsonData;
        String launcherAdHandleIntentStr;
        String splashStr, areaStr, bindStr;
        long fetchTime;
        // Reads are grouped under lock so they cannot interleave with saveSplashData or the other
        // writers.
        synchronized (lock) {
            SharedPreferences sp = context.getSharedPreferences(PREFERENCE_SPLASH, Context.MODE_PRIVATE);
            jsonData = sp.getString(KEY_LAUNCHER_ADS_HANDLED, "");
            launcherAdHandleIntentStr = sp.getString(KEY_LAUNCHER_ADS_HANDLED_INTENT, "");
            splashStr = sp.getString(KEY_SPLASH_STR, "");
            areaStr = sp.getString(KEY_AD_AREA_STR, "");
            bindStr = sp.getString(KEY_BIND_APP_STR, "");
            fetchTime = sp.getLong(KEY_FETCH_TIME, 0);
        }
        // The ads saved by the last request, timed from that request as they were then.
        try {
            // Parsed into a fresh config and assigned only at the end, so malformed saved JSON,
            // which throws from the JSONArray or JSONObject constructor, leaves the config from
            // construction in place.
            AdConfig config = new AdConfig(this);
            config.parseSplashAds(StringUtils.isEmpty(splashStr) ? null : new JSONArray(splashStr), fetchTime);
            config.parseAreaAds(StringUtils.isEmpty(areaStr) ? null : new JSONArray(areaStr));
            config.parseRules(StringUtils.isEmpty(bindStr) ? null : new JSONObject(bindStr));
            adConfig = config;
        } catch (Exception e) {
        }
        // Missing keys read as empty strings and are skipped, so a first run starts with an empty
        // cache and an empty map.
        if (!StringUtils.isEmpty(jsonData)) {
            try {
                imageCache.deserialize(jsonData);
            } catch (Exception e) {
            }
        }
        if (!StringUtils.isEmpty(launcherAdHandleIntentStr)) {
            try {
                parseHandledIntents(launcherAdHandleIntentStr);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Requests the ads on a worker thread unless a request is pending or the last one is less than
     * ten minutes old (resetLastRequestTime lifts that wait). Needs a network.
     */
    public void tryRequestAds() {
        // Example: with lastRequestTime 1,000,000 ms, a call at 1,500,000 is 500,000 ms later and
        // returns, while one at 1,600,000 proceeds.
        long now = System.currentTimeMillis();
        if (requestPending || now - lastRequestTime < 600000L || !NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        // Both are set before the worker starts, so a second call meanwhile returns.
        // lastRequestTime is kept even if the request fails, so a failure also waits the full ten
        // minutes unless resetLastRequestTime is called.
        requestPending = true;
        lastRequestTime = now;
        // Computed on the calling thread; the worker only gets the finished number.
        final int splashHeight = calcSplashHeight(context.getResources().getBoolean(R.bool.splash_full_screen));
        new ApiResponse() {
            @Override
            public void run() {
                requestAds(splashHeight, false);
            }
        }.start();
    }

    /**
     * Caches the images of the splash ads and launcher apps that are not cached yet, so that
     * findSplashAd and isAppAdReady can pick them.
     */
    private void downloadImages(AdConfig config) {
        // Runs on the request's worker thread, after the response was saved and before the config
        // is posted to the main thread.
        ImageManager imageManager = new ImageManager(context);
        for (SplashAd ad : config.splashAds) {
            // Splash images are keyed by image.key, the same key findSplashAd checks through
            // isImageInfoReady.
            if (!ad.shouldSkipDownload(context) && !isImageInfoReady(ad.image)) {
                ImageDownloader.download(context, -1, ad.image.url, ad.image.urls, imageManager.hashedDirFor(ad.image.key),
                        null, imageManager.datName(ad.image.key), null, null, null);
            }
        }
        for (AdAppInfo appInfo : config.rules.events) {
            // Launcher app images are keyed by the file name derived from their url, the same key
            // hasCachedImage derives for isAppAdReady; an empty key means no download.
            String key = FileNameUtils.toFileName(appInfo.url);
            if (!isAppAdReady(appInfo) && !StringUtils.isEmpty(key)) {
                ImageDownloader.download(context, -1, appInfo.url, null, imageManager.hashedDirFor(key), null,
                        imageManager.datName(key), null, null, null);
            }
        }
    }

    /**
     * Lets the next tryRequestAds skip the ten-minute wait; a pending request still blocks it.
     */
    public void resetLastRequestTime() {
        this.lastRequestTime = 0;
    }

    @Override
    public void handleMsg(Message msg) {
        // Message 10 carries the new AdConfig from requestAds and replaces the current one;
        // message 11 only ends the pending state, and its error code in arg1 is not read here.
        switch (msg.what) {
            case 10:
                requestPending = false;
                adConfig = (AdConfig) msg.obj;
                break;
            case 11:
                requestPending = false;
                break;
            case MSG_DO_SAVE_ADS_CACHE:
                saveLauncherAds();
                break;
            case MSG_DO_SAVE_HANDLED_INTENTS:
                saveHandledIntents();
                break;
        }

    }

    /**
     * Returns the first area entry, in server order, whose area equals type; a null or empty
     * subType accepts any entry type, otherwise the type must match too. Example: with entries
     * (feed, a) and (feed, b), findAdEntry("feed", "b") returns the second and findAdEntry("feed",
     * null) the first. An empty type gives null.
     */
    public AdAreaEntry findAdEntry(String type, String subType) {
        // Read once into a local so a swap by handleMsg mid-loop cannot mix two configs.
        AdConfig config = adConfig;
        if (config == null || StringUtils.isEmpty(type)) {
            return null;
        }
        boolean checkType = !StringUtils.isEmpty(subType);
        try {
            for (AdAreaEntry e : config.areaAds) {
                if (type.equals(e.area)) {
                    if (!checkType || subType.equals(e.type)) {
                        return e;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the first ad, in server order, that is inside its show window, past its leave
     * interval since adLastDismissTime (not checked when force is true), past its splash interval
     * since the last splash shown, not marked to skip download, has its image cached, and is
     * taller than wide; otherwise null. Example: an ad with start time T, display_after 0 and
     * expire_seconds 3600 qualifies from T to T plus 3,600,000 ms.
     */
    public SplashAd findSplashAd(boolean force, long adLastDismissTime) {
        long currentTime = System.currentTimeMillis();
        // Set by showSplashAd on each successful show, so each ad waits its own splash interval
        // after any splash was shown.
        long lastSplashTime = AppData.getInstance().getLastSplashTime();
        AdConfig config = adConfig;
        if (config == null || config.splashAds == null) {
            return null;
        }
        SplashAd ad = null;
        try {
            for (SplashAd ad2 : config.splashAds) {
                if (ad2.getShowStartTime() <= currentTime &&
                        ad2.getShowEndTime() >= currentTime) {
                    if (force ||
                            (currentTime - adLastDismissTime >= ad2.getLeaveIntervalMillis())) {
                        if (currentTime - lastSplashTime >= ad2.getSplashIntervalMillis()) {
                            if (!ad2.shouldSkipDownload(this.context) && isImageInfoReady(ad2.image)) {
                                // only ads taller than wide are used
                                if (ad2.height > ad2.width) {
                                    ad = ad2;
                                    break;
                                }
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
        }
        return ad;
    }

    public SplashAd getCurrentSplashAd() {
        // force is true, so the leave-interval check, the only use of this value, is skipped.
        long adLastDismissTime = AppData.getInstance().getLastLauncherAdTime();
        return findSplashAd(true, adLastDismissTime);
    }

    /**
     * Returns the list held by the current config itself; a later config swap does not change a
     * list already handed out.
     */
    public ArrayList<AdAppInfo> getAppList() {
        return adConfig.rules.events;
    }

    /**
     * Adds to imageCache only while launcher ads are enabled; the cache reaches preferences only
     * through saveLauncherAds.
     */
    private void markHandled(String fileName) {
        if (!StringUtils.isEmpty(fileName) &&
                AppData.getInstance().isLauncherAdEnabled()) {
            imageCache.add(fileName);
        }
    }

    /**
     * Replaces the map with the pairs in a string such as "a|1@b|2", which gives a to 1 and b to
     * 2. An item without exactly one "|" is skipped, and a repeated action keeps its last state.
     */
    public void parseHandledIntents(String handledIntentStr) {
        if (!StringUtils.isEmpty(handledIntentStr)) {
            try {
                if (Logger.isDebugEnabled()) {
                    Logger.debug("launcher_ad", "parseLauncherAdHandledIntentStr = " + handledIntentStr);
                }
                handledIntents.clear();
                String[] items = handledIntentStr.split("@");
                if (items != null) {
                    for (String item : items) {
                        String[] keys = item.split("\\|");
                        if (keys != null && keys.length == 2) {
                            String action = keys[0];
                            String handleState = keys[1];
                            handledIntents.put(action, handleState);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes the pairs back as "action|state" joined by "@", skipping empty states, in the map's
     * iteration order; an empty map gives "". i counts only written pairs, so when a state is
     * skipped the text ends in "@", which String.split drops again when parsing.
     */
    private String serializeHandledIntents() {
        String handledAdCache = "";
        if (handledIntents != null && !handledIntents.isEmpty()) {
            try {
                synchronized (lock) {
                    StringBuilder stringBuilder = new StringBuilder();
                    Set<Map.Entry<String, String>> entrySet = handledIntents.entrySet();
                    int i = 0;
                    for (Iterator<Map.Entry<String, String>>
                            it = entrySet.iterator(); it.hasNext(); ) {
                        Map.Entry<String, String> pairs = it.next();
                        String key = pairs.getKey();
                        String value = pairs.getValue();
                        if (!StringUtils.isEmpty(value)) {
                            if (i != entrySet.size() - 1) {
                                stringBuilder.append(key).append("|").append(value).append("@");
                            } else {
                                stringBuilder.append(key).append("|").append(value);
                            }
                            i++;
                        }
                    }
                    handledAdCache = stringBuilder.toString();
                    if (Logger.isDebugEnabled()) {
                        Logger.debug("launcher_ad", "getLauncherAdHandledIntentStr = "
                                + handledAdCache);
                    }
                }
            } catch (Exception e) {
            }
        }
        return handledAdCache;
    }

    /**
     * Turns each absent part into an empty string for saveSplashData, which then keeps the earlier
     * saved splash, area and app-bind values and clears the launcher list.
     */
    private void saveAdResponse(JSONArray splashAd, JSONArray areaAd, JSONObject appBind,
                                JSONArray launcherAd,
                                long fetchTime,
                                long adsageCloseProtectTime) {
        try {
            saveSplashData(splashAd != null ? splashAd.toString() : "",
                    areaAd != null ? areaAd.toString() : "",
                    appBind != null ? appBind.toString() : "",
                    launcherAd != null ? launcherAd.toString() : "",
                    fetchTime,
                    adsageCloseProtectTime);
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the main thread from MSG_DO_SAVE_ADS_CACHE; a null or empty serialization is stored
     * as an empty string, which loadHandledState then skips.
     */
    private void saveLauncherAds() {
        if (imageCache != null) {
            String jsonData = imageCache.serialize();
            synchronized (lock) {
                try {
                    SharedPreferences.Editor editor = context.getSharedPreferences(
                            PREFERENCE_SPLASH, Context.MODE_PRIVATE).edit();
                    if (!TextUtils.isEmpty(jsonData)) {
                        editor.putString(KEY_LAUNCHER_ADS_HANDLED, jsonData);
                    } else {
                        editor.putString(KEY_LAUNCHER_ADS_HANDLED, "");
                    }
                    SharedPreferencesCompat.applyEditor(editor);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Runs on the main thread from MSG_DO_SAVE_HANDLED_INTENTS; serializeHandledIntents takes lock
     * on its own for the walk, and an empty result is stored as an empty string.
     */
    private void saveHandledIntents() {
        if (handledIntents != null) {
            String handledAdCacheStr = serializeHandledIntents();
            synchronized (lock) {
                try {
                    SharedPreferences.Editor editor = context.getSharedPreferences(
                            PREFERENCE_SPLASH, Context.MODE_PRIVATE).edit();
                    if (!TextUtils.isEmpty(handledAdCacheStr)) {
                        editor.putString(KEY_LAUNCHER_ADS_HANDLED_INTENT, handledAdCacheStr);
                    } else {
                        editor.putString(KEY_LAUNCHER_ADS_HANDLED_INTENT, "");
                    }
                    SharedPreferencesCompat.applyEditor(editor);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Empty splash, area or app-bind strings leave the previously saved value in place, while the
     * launcher string, fetch time and close-protect value are always overwritten. So when a
     * response lacks "splash", the older array stays stored with the newer fetch time, and on the
     * next load its show window is counted from that newer time.
     */
    private void saveSplashData(String splashAd, String areaAd, String bindApp,
                                String launcherAd,
                                long fetchTime,
                                long adsageCloseProtectTime) {
        synchronized (lock) {
            try {
                SharedPreferences.Editor editor = context.getSharedPreferences(
                        PREFERENCE_SPLASH, Context.MODE_PRIVATE).edit();
                if (!TextUtils.isEmpty(splashAd)) {
                    editor.putString(KEY_SPLASH_STR, splashAd);
                }
                if (!TextUtils.isEmpty(areaAd)) {
                    editor.putString(KEY_AD_AREA_STR, areaAd);
                }
                if (!TextUtils.isEmpty(bindApp)) {
                    editor.putString(KEY_BIND_APP_STR, bindApp);
                }
                if (!TextUtils.isEmpty(launcherAd)) {
                    editor.putString(KEY_LAUNCHER_ADS_STR, launcherAd);
                } else {
                    editor.putString(KEY_LAUNCHER_ADS_STR, "");
                }
                editor.putLong(KEY_FETCH_TIME, fetchTime);
                editor.putLong(KEY_ADSAGE_CLOSE_PROTECT, adsageCloseProtectTime);
                SharedPreferencesCompat.applyEditor(editor);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Requests ad data from the server and saves it.
     *
     * @param splashHeight splash height sent as "bh" when positive
     * @param force        not used
     */
    private void requestAds(int splashHeight, boolean force) {
        // Left unset on success because that path returns early; every other path sets it before
        // message 11 is sent.
        int errorCode;
        try {
            StringBuilder url = new StringBuilder(adDir);
            // A placeholder first parameter so every later parameter can start with "&".
            url.append("?_unused=0");
            try {
                // Carrier fields are optional: an exception here just leaves them out of the URL.
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String carrier = telephonyManager.getNetworkOperatorName();
                if (!StringUtils.isEmpty(carrier)) {
                    url.append("&carrier=").append(Uri.encode(carrier));
                }
                String mccMnc = telephonyManager.getNetworkOperator();
                if (!StringUtils.isEmpty(mccMnc)) {
                    url.append("&mcc_mnc=").append(Uri.encode(mccMnc));
                }
            } catch (Exception ignore) {
            }
            try {
                Resources resources = context.getResources();
                DisplayMetrics metrics = resources.getDisplayMetrics();
                // Example: a 1080 by 1920 screen with a 72-pixel status bar sends
                // ad_area=1080x1848 and display_density=1080x1920; display_density carries the
                // full pixel size, not a density.
                url.append("&ad_area=").append(metrics.widthPixels);
                int height = metrics.heightPixels - ViewUtils.getStatusBarHeight(context);
                url.append("x").append(height);
                if (splashHeight > 0) {
                    url.append("&bh=").append(splashHeight);
                }
                url.append("&display_density=").append(metrics.widthPixels);
                url.append("x").append(metrics.heightPixels);
                url.append("&display_dpi=").append(metrics.densityDpi);
                url.append("&density=").append(metrics.density);
            } catch (Exception ex) {
                Logger.warn("AdManager", "can not get display metrics: " + ex);
            }
            String access = NetworkUtils.getNetworkAccessType(context);
            if (!StringUtils.isEmpty(access)) {
                url.append("&access=").append(access);
            }
            String response = NetworkUtils.executeGet(-1, url.toString());
            if (!StringUtils.isEmpty(response)) {
                // The receipt time becomes every splash ad's start time and is saved as the fetch
                // time, so a restored ad keeps the same show window.
                long curTime = System.currentTimeMillis();
                JSONObject json = new JSONObject(response);
                if (ApiResponse.isApiSuccess(json)) {
                    // getJSONObject throws when "data" is missing, which lands in the catch as a
                    // failure.
                    JSONObject data = json.getJSONObject("data");
                    JSONArray splashArray = data.optJSONArray("splash");
                    JSONArray adAreaArray = data.optJSONArray("ad_area");
                    JSONObject bindApp = data.optJSONObject("app_bind");
                    JSONArray launcherAdArray = data.optJSONArray("launcher_ads");

                    AdConfig newConfig = new AdConfig(this);
                    newConfig.lastFetchTime = data.optLong("show_adsage_close_button_delay");
                    newConfig.parseSplashAds(splashArray, curTime);
                    newConfig.parseAreaAds(adAreaArray);
                    newConfig.parseRules(bindApp);
                    newConfig.handleLauncherAds(launcherAdArray);

                    // Saving and downloading happen on this worker thread before the config
                    // reaches the main thread.
                    saveAdResponse(splashArray, adAreaArray, bindApp, launcherAdArray, curTime, newConfig.lastFetchTime);
                    downloadImages(newConfig);

                    // Message 10 hands the new config to the main thread and ends the pending
                    // state; the two save messages follow on the same queue, so they are handled
                    // after the swap.
                    Message msg = mainHandler.obtainMessage(10);
                    msg.obj = newConfig;
                    mainHandler.sendMessage(msg);

                    mainHandler.sendEmptyMessage(MSG_DO_SAVE_ADS_CACHE);
                    mainHandler.sendEmptyMessage(MSG_DO_SAVE_HANDLED_INTENTS);
                    return;
                }
            }
            // Reached for an empty response or one that isApiSuccess rejects.
            errorCode = 18;
        } catch (Throwable t) {
            // Any exception or error, including JSON parse errors, is turned into an error code
            // and reported as message 11.
            errorCode = NetworkUtils.getErrorCode(this.context, t);
            Logger.debug("AdManager", "get ad error:" + t);
        }
        Message msg = mainHandler.obtainMessage(11);
        msg.arg1 = errorCode;
        mainHandler.sendMessage(msg);
    }

    /**
     * Rotates through the listed apps that are not installed: returns the one after the last shown
     * package, wrapping to the first, or the first when the last package is not among them.
     * Example: uninstalled A, B, C with last B gives C, and last C gives A. Returns null when
     * every app is installed or the list is empty.
     */
    public AdAppInfo nextLauncherAd() {
        AppData appData = AppData.getInstance();
        String lastPackageName = appData.getLastLauncherAdPackage();

        ArrayList<AdAppInfo> appInfoList = adConfig.rules.events;
        ArrayList<AdAppInfo> uninstalledApps = new ArrayList<AdAppInfo>();
        for (AdAppInfo appInfo : appInfoList) {
            if (!AppUtils.isInstalledApp(context, appInfo.packageName)) {
                uninstalledApps.add(appInfo);
            }
        }

        if (uninstalledApps.size() > 0) {
            int index = -1;
            for (int i = 0; i < uninstalledApps.size(); i++) {
                AdAppInfo appInfo = uninstalledApps.get(i);
                if (!StringUtils.isEmpty(lastPackageName)
                        && !StringUtils.isEmpty(appInfo.packageName)
                        && lastPackageName.equals(appInfo.packageName)) {
                    index = i;
                    break;
                }
            }

            index++;
            if (index < 0 || index >= uninstalledApps.size()) {
                index = 0;
            }
            return uninstalledApps.get(index);
        }
        return null;
    }

    /**
     * Applies the app-bind rules: show_mode 0 allows both launch kinds, 1 only cold launches, 2
     * only warm ones, and any other value neither. A network is required, and three elapsed times
     * must each strictly exceed an interval from parseRules: since the last active time versus
     * "interval", since the last splash versus "splash_interval", and since the last launcher ad
     * versus "leave_interval". Example: splash_interval 300 gives 300000 ms, so a splash shown 200
     * s ago blocks the show.
     */
    public boolean canShowSplash(boolean coldLaunch) {
        long curTime = System.currentTimeMillis();
        long lastShowTime = AppData.getInstance().getLastLauncherAdTime();
        long lastLaunchTime = AppData.getInstance().getLastSplashTime();
        long lastLeaveTime = AppData.getInstance().getLastActiveTime();
        AdConfig config = AdManager2.getInstance(context).adConfig;
        long showInterval = adConfig.rules.lastClickTime;
        long lastLaunchInterval = config.rules.firstShowTime;
        long lastShowInterval = config.rules.lastShowTime;
        int showMode = config.rules.showCount;

        boolean hasNetwork = NetworkUtils.isNetworkAvailable(context);
        boolean ready4Launch = (curTime - lastLeaveTime) > lastLaunchInterval;
        boolean ready4Show = (curTime - lastLaunchTime) > lastShowInterval;
        boolean ready4LeaveApp = (curTime - lastShowTime) > showInterval;
        return coldLaunch
                ? ((showMode == 0 || showMode == 1)
                && hasNetwork
                && ready4Launch
                && ready4Show
                && ready4LeaveApp)
                : ((showMode == 0 || showMode == 2)
                && hasNetwork
                && ready4Launch
                && ready4Show
                && ready4LeaveApp);
    }

    /**
     * True only for a non-null app whose url maps to a cached file.
     */
    public boolean isAppAdReady(AdAppInfo appInfo) {
        return appInfo != null && hasCachedImage(appInfo.url);
    }


    /**
     * coldLaunch is passed as force, so cold launches skip the leave-interval check in
     * findSplashAd.
     */
    public boolean canShowLaunchAd(boolean coldLaunch) {
        long adLastDismissTime = AppData.getInstance().getLastLauncherAdTime();
        SplashAd splashAd = findSplashAd(coldLaunch, adLastDismissTime);
        return splashAd != null && isImageInfoReady(splashAd.image);
    }

    private boolean hasCachedImage(String downloadUrl) {
        String localFileName = FileNameUtils.toFileName(downloadUrl);
        return isFileCached(localFileName);
    }

    /**
     * A missing image or an empty key counts as not ready.
     */
    private boolean isImageInfoReady(ImageInfo imageInfo) {
        if (imageInfo == null || StringUtils.isEmpty(imageInfo.key)) {
            return false;
        }
        return isFileCached(imageInfo.key);
    }

    /**
     * An empty name counts as not cached; each call builds a new ImageManager.
     */
    private boolean isFileCached(String localFileName) {
        if (StringUtils.isEmpty(localFileName)) {
            return false;
        }
        ImageManager imageManager = new ImageManager(context);
        return imageManager.hasCached(localFileName);
    }

    /**
     * Draws the ad's cached image into splashView and returns true only when an image was set; on
     * success it stores the show time in AppData, which the splash-interval checks read, and sends
     * the ad's track URLs. mIsGif must have at least one element; its first slot tells the caller
     * whether a GIF was used.
     */
    @SuppressLint("UseSparseArrays")
    public boolean showSplashAd(Context sContext, SplashAd ad,
                              ImageView backgroundView, ImageView splashView,
                              AnimationListener gifAnimationListener, Boolean[] mIsGif) {
        if (sContext == null || ad == null || splashView == null) {
            return false;
        }
        try {
            Resources resources = sContext.getResources();
            boolean splashFitXy = resources.getBoolean(R.bool.splash_fit_xy);
            boolean splashFullScreen = resources.getBoolean(R.bool.splash_full_screen);
            boolean bannerMode = false;
            // bannerMode can only be true with a backgroundView, so the resize below always has a
            // view.
            if (backgroundView != null) {
                if (ad.isBanner()) {
                    bannerMode = true;
                }
            }

            if (bannerMode && splashFitXy) {
                ViewGroup.LayoutParams params = backgroundView.getLayoutParams();
                // Sizes the background to calcSplashHeight's value and stretches the image with
                // FIT_XY.
                params.height = calcSplashHeight(splashFullScreen);
                backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
                backgroundView.setLayoutParams(params);
            }

            String fileName = null;
            ImageInfo imageInfo = ad.image;
            if (imageInfo != null) {
                fileName = imageInfo.key;
            }
            if (StringUtils.isEmpty(fileName)) {
                return false;
            }
            ImageManager imageManager = new ImageManager(sContext);
            // Without an SD card the method returns false before the internal path is tried.
            if (!AppUtils.isSdcardAvailable()) {
                return false;
            }
            // Prefers the external copy and falls back to the internal path when no file is there.
            String filePath = imageManager.externalPathFor(fileName);
            if (!new File(filePath).isFile()) {
                filePath = imageManager.internalPathFor(fileName);
            }

            boolean isGif = (ImageTypeDetector.detectType(filePath) == ImageType.GIF);
            mIsGif[0] = isGif;
            boolean isSplashSetted = false;
            if (isGif) {
                try {
                    GifDrawable gifDrawable = new GifDrawable(filePath);
                    gifDrawable.addAnimationListener(gifAnimationListener);
                    splashView.setImageDrawable(gifDrawable);
                    // repeat 0 limits the GIF to one loop; other values leave the loop count
                    // unchanged.
                    if (ad.repeatCount == 0) {
                        gifDrawable.setLoopCount(1);
                    }
                    isSplashSetted = true;
                } catch (Throwable ignored) {
                }
            }
            // A GIF that fails to load falls back to decoding the same file as a bitmap.
            if (!isSplashSetted) {
                Bitmap bitmap = null;
                try {
                    // Loaded through the cache key with 640 and 960 passed as bounds; a null
                    // bitmap fails the whole show.
                    bitmap = imageManager.loadBitmap(fileName, 640, 960);
                    if (bitmap == null) {
                        Logger.debug("SplashActivity", "splash ad not ready");
                    }
                } catch (Throwable throwable) {
                    Logger.debug("SplashActivity",
                            "load splash bitmap exception: " + throwable);
                }
                if (bitmap == null) {
                    return false;
                }
                splashView.setImageBitmap(bitmap);
            }

            long currentTime = System.currentTimeMillis();
            // Only reached once an image is set; findSplashAd and canShowSplash measure the splash
            // interval from this time.
            AppData.getInstance().setLastSplashTime(currentTime);

            if (!StringUtils.isEmpty(ad.logExtra)) {
                try {
                    JSONObject logJson = new JSONObject();
                    logJson.put("log_extra", ad.logExtra);
                } catch (Exception ignore) {
                }

            }

            WebAppUtils.sendTrackUrls(ad.trackUrls, sContext);
            if (backgroundView != null) {
                // A banner with fit-XY hides the background but keeps its space, a banner without
                // it shows it, and a non-banner ad removes it from layout.
                backgroundView.setVisibility(bannerMode ? splashFitXy ? View.INVISIBLE
                        : View.VISIBLE : View.GONE);
            }
            splashView.setVisibility(View.VISIBLE);
            return true;
        } catch (Exception e) {
            Logger.warn("AdManager", "tryShowSplash exception: " + e);
            return false;
        }
    }

    /**
     * Scales the splash height to 200 units per base height of 480, 720 or 960 pixels, picked for
     * density up to 1.1, up to 1.6, or above. Example: density 3.0 and screen height 1920 give
     * 200*1920/960 = 400 in full screen, or with a 72-pixel status bar removed 200*1848/960 = 385.
     * Multiplying first keeps integer division from losing the ratio.
     */
    public int calcSplashHeight(boolean isSpashFullScreen) {
        DisplayCompat.getSizeFromContext(context, screenSize);
        float density = context.getResources().getDisplayMetrics().density;
        int baseHeight;
        if (density <= 1.1) {
            baseHeight = 480;
        } else if (density <= 1.6) {
            baseHeight = 720;
        } else {
            baseHeight = 960;
        }
        int height = screenSize.y;
        if (!isSpashFullScreen) {
            int statusBarHeight = ViewUtils.getStatusBarHeight(context);
            height -= statusBarHeight;
        }
        return 200 * height / baseHeight;
    }

    /**
     * Returns null unless both area and type are non-empty; interval is kept as sent, with no unit
     * conversion, and any exception also gives null.
     */
    static AdAreaEntry parseAdEntry(JSONObject object) {
        try {
            AdAreaEntry entry = new AdAreaEntry();
            entry.area = object.optString("area");
            entry.type = object.optString("type");
            entry.interval = object.optLong("interval");
            entry.title = object.optString("title");
            entry.wapAppUrl = object.optString("wap_app_url");
            if (!TextUtils.isEmpty(entry.area) && !TextUtils.isEmpty(entry.type)) {
                return entry;
            }
        } catch (Exception e) {
        }
        return null;
    }
}
