/*
 * Collects app events and device facts and uploads them, and holds the server log config for the
 * rest of the app. Static setters supply the app's identity early, and getInstance builds the
 * single instance and starts its background work. logEvent turns each event into JSON and hands it
 * to actionQueue; handleAction moves event payloads into pending, trySendLogs uploads a prefix of
 * pending, and savePending writes pending to preferences. actionQueue and pending each use their
 * own monitor, while config, excludedEvents and samplingRules are replaced whole through volatile
 * fields.
 */
package com.ss.android.framework.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.framework.appconfig.ApiUrls;
import com.ss.android.framework.impression.ImpressionTracker;
import com.ss.android.framework.location.LocationFetcher;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.network.connection.ContentEncoding;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.app.AppInfo;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.app.SsidDnsStore;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The app's event log and config hub. Events are queued and batched by the ActionReaper thread:
 * a batch is uploaded to ApiUrls.eventUrl once it holds BATCH_SIZE events, or whatever is pending
 * when the queue has been idle for idleWaitMillis. A failed upload keeps the events (the newest
 * MAX_PENDING), and unsent events are saved across restarts. The server log config (api key,
 * excluded events, ad slots, feature switches) is fetched from ApiUrls.appLogConfigUrl. Each
 * upload also carries the session's feed and comment impressions (ImpressionTracker, keyed by the
 * session's start time) as session_events.
 */
public class AppContext {
   /**
    * trySendLogs without force waits until 20 events are pending.
    */
   static final int BATCH_SIZE = 20;
   /**
    * Caps pending, whose oldest entries are dropped, and also the size of one upload.
    */
   static final int MAX_PENDING = 200;
   /**
    * Six hours, or 21,600,000 ms, between unforced config fetches.
    */
   private static final long CONFIG_INTERVAL = 6 * 3600 * 1000L;
   /**
    * onResume starts a new session after a pause longer than this.
    */
   private static final long SESSION_TIMEOUT = 30 * 1000L;
   /**
    * Set by clear under the actionQueue lock, and reset when getInstance builds a new instance.
    */
   static volatile boolean stopped = false;
   public static volatile String appsFlyerId;
   private static AppContext instance;
   private static AppInfo appInfo;
   private static AppDataSource dataSource;
   private static Refreshable refreshable;
   private static LocationFetcher locationProvider;
   private static int aid;
   private static String resolvedChannel;
   private static String packageChannel;
   private static String releaseBuild;
   private static String userAgent;
   private static volatile long userId;
   private static volatile String sessionId;
   /**
    * Zero while resumed; otherwise the time of the last onPause.
    */
   private static long pausedAt;
   /**
    * Starts empty, so the flag getters return false and getApiKey returns an empty string until a
    * config is applied.
    */
   private static volatile JSONObject config = new JSONObject();
   private static volatile List<SamplingRule> samplingRules = Collections.emptyList();
   private static volatile Set<String> excludedEvents = Collections.emptySet();

   final Context context;
   final LinkedList<ActionRecord> actionQueue = new LinkedList<>();
   long idleWaitMillis = 15000L;
   /**
    * While true, refresh starts no further config fetch.
    */
   volatile boolean configUpdating;
   CommonInfoListener commonInfoListener;
   /**
    * Event JSON awaiting upload, oldest first; guarded by synchronizing on the list itself.
    */
   final ArrayList<JSONObject> pending = new ArrayList<>();
   private final SharedPreferences prefs;
   private final Handler mainHandler = new Handler(Looper.getMainLooper());
   private Locale locale;
   private AdConfigItem adConfig;
   private FacebookAdConfig facebookAdConfig;
   private GoogleAdConfig googleAdConfig;

   /**
    * Told the new common info after a config refresh.
    */
   public interface CommonInfoListener {
      void onCommonInfoUpdated(JSONObject commonInfo);
   }

   AppContext(Context context) {
      this.context = context.getApplicationContext();
      this.prefs = this.context.getSharedPreferences("app_log", 0);
      try {
         // A corrupt saved config falls back to an empty one, so the ad config objects still get
         // created.
         applyConfig(new JSONObject(this.prefs.getString("config", "{}")));
      } catch (Exception e) {
         applyConfig(new JSONObject());
      }
   }

   /**
    * The instance, created on first use with its event thread, ANR check, AppsFlyer id lookup and
    * config refresh; null without a context.
    */
   public static synchronized AppContext getInstance(Context context) {
      // Nothing is built without a context; stopped is reset so a new instance made after clear
      // does not inherit the stop.
      if(instance == null && context != null) {
         stopped = false;
         instance = new AppContext(context);
         new ActionReaper(instance).start();
         new AppsFlyerIdFetcher(instance.context).execute();
         // The ANR trace is read only in the main process.
         if(AppUtils.isMainProcess(instance.context)) {
            new AnrLogReader(instance, "ReadAnr", false, "/data/anr/traces.txt").start();
         }
         instance.refresh(false, false);
      }

      return instance;
   }

   private static Context appContext() {
      // Prefers the instance's application context, then the one from appInfo, else null.
      return instance != null ? instance.context : appInfo != null ? appInfo.getContext() : null;
   }

   public static void setAppInfo(AppInfo info) {
      appInfo = info;
      // appInfo is stored first, so getDeviceId and saveIds below can read it.
      getInstance(info.getContext());
      saveIds();
   }

   public static void setAppDataSource(AppDataSource source) {
      dataSource = source;
   }

   public static void setRefreshable(Refreshable r) {
      refreshable = r;
   }

   public static void setLocationProvider(LocationFetcher provider) {
      locationProvider = provider;
   }

   /**
    * The numeric app id (the last argument of BaseApplication's constructor).
    */
   public static void setAppType(int appType) {
      aid = appType;
   }

   public static void setPackageChannel(String channel) {
      packageChannel = channel;
   }

   public static void setResolvedChannel(String channel) {
      resolvedChannel = channel;
   }

   public static void setReleaseBuild(String build) {
      releaseBuild = build;
   }

   public static void setUserAgent(String agent) {
      userAgent = agent;
   }

   public static void setUserId(long id) {
      userId = id;
      // The ids are stored at once, and a ConfigRefreshTask is posted on the main thread when an
      // instance exists.
      saveIds();
      if(instance != null) {
         instance.mainHandler.post(new ConfigRefreshTask(instance));
      }
   }

   /**
    * Keeps the ids in SsidDnsStore, where requests, the push token upload and the monitor server
    * read them.
    */
   private static void saveIds() {
      Context context = appContext();
      if(context != null) {
         Map<String, String> ids = new HashMap<>();
         loadIdMap(ids);
         SsidDnsStore.saveSsids(context, ids);
      }
   }

   public static String getApiKey() {
      return config.optString("api_key", "");
   }

   /**
    * The phone's id, or else an id made once for this install and kept.
    */
   public static String getDeviceId() {
      String id = appInfo != null ? appInfo.getDeviceIdentifier() : null;
      // A null or empty phone id falls back to getInstallId.
      return !StringUtils.isEmpty(id) ? id : getInstallId();
   }

   /**
    * Synchronized so that two first-time callers cannot each create and store a different id.
    */
   static synchronized String getInstallId() {
      Context context = appContext();
      if(context == null) {
         return "";
      }

      SharedPreferences sp = context.getSharedPreferences("app_log", 0);
      String id = sp.getString("install_id", null);
      if(StringUtils.isEmpty(id)) {
         // Masking with Long.MAX_VALUE clears the sign bit, so the id is never negative: high bits
         // 0x8000000000000005 give "5".
         id = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
         sp.edit().putString("install_id", id).apply();
      }

      return id;
   }

   public static String getUserId() {
      // Zero or negative ids count as logged out and give an empty string.
      return userId > 0L ? String.valueOf(userId) : "";
   }

   public static long getAppId() {
      return (long)aid;
   }

   public static String getAppName() {
      return appInfo != null ? appInfo.getAppName() : "";
   }

   public static String getAppVersion() {
      return appInfo != null ? appInfo.getVersionName() : "";
   }

   public static String getChannel() {
      return !StringUtils.isEmpty(resolvedChannel) ? resolvedChannel : appInfo != null ? appInfo.getChannel() : "";
   }

   /**
    * Id of the current app session: a resume more than 30 s after the last pause starts a new one.
    */
   public static String getSessionKey() {
      return sessionId;
   }

   public static void onResume(Context context) {
      // For example, a pause at 100,000 ms followed by a resume at 140,000 ms is 40 s apart and
      // starts a new session, while a resume at 120,000 ms keeps the old one. A first resume
      // always starts a session, and pausedAt 0 means there is no pause to measure. A new session
      // also sets ImpressionTracker's session to the current time.
      if(sessionId == null || pausedAt > 0L && System.currentTimeMillis() - pausedAt > SESSION_TIMEOUT) {
         sessionId = UUID.randomUUID().toString();
         ImpressionTracker.getInstance().setSessionId(System.currentTimeMillis());
      }

      pausedAt = 0L;
   }

   public static void onPause(Context context) {
      pausedAt = System.currentTimeMillis();
      if(instance != null) {
         // Each pause queues a SAVE so that unsent events are written to preferences.
         instance.enqueue(new ActionRecord(UpdateManager.SAVE));
      }
   }

   public static void onAppStart() {
      if(instance != null) {
         instance.refresh(false, true);
      }
   }

   /**
    * Stops the event thread (saving what is unsent) and drops the instance.
    */
   public static synchronized void clear() {
      if(instance != null) {
         // Pending events are saved before the stop flag is raised, and notifyAll wakes any thread
         // waiting on the queue.
         instance.savePending();
         synchronized(instance.actionQueue) {
            stopped = true;
            instance.actionQueue.notifyAll();
         }

         instance = null;
      }
   }

   public static void initMessageProcess(Context context) {
      getInstance(context);
   }

   public static boolean isMainProcess() {
      Context context = appContext();
      return context != null && AppUtils.isMainProcess(context);
   }

   /**
    * The active connection's ConnectivityManager type, or defaultType when none is known.
    */
   public static int getNetworkType(int defaultType) {
      Context context = appContext();
      try {
         // A null context or a missing service throws here, and the catch answers with
         // defaultType.
         NetworkInfo info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
         return info != null && info.isConnected() ? info.getType() : defaultType;
      } catch (Exception e) {
         return defaultType;
      }
   }

   static boolean configFlag(String key) {
      return config.optBoolean(key, false);
   }

   public static boolean isWeiboEnabled() {
      return configFlag("weibo_enabled");
   }

   public static boolean isLanguageRestricted() {
      return configFlag("language_restricted");
   }

   public static boolean isAllLanguagesEnabled() {
      return configFlag("all_languages_enabled");
   }

   public static boolean isExcludedEvent(String name) {
      // A null name is never excluded.
      return name != null && excludedEvents.contains(name);
   }

   public static List<SamplingRule> getSamplingRules() {
      return samplingRules;
   }

   /**
    * Takes the HTTP log sampling rules of a net config.
    */
   public static void updateNetConfig(JSONObject netConfig, boolean fromCache) {
      JSONArray rules = netConfig != null ? netConfig.optJSONArray("sampling_rules") : null;
      // A config without sampling_rules keeps the current rules; entries that are not objects are
      // skipped.
      if(rules != null) {
         List<SamplingRule> parsed = new ArrayList<>();
         for(int i = 0; i < rules.length(); ++i) {
            JSONObject rule = rules.optJSONObject(i);
            if(rule != null) {
               parsed.add(SamplingRule.fromJson(rule));
            }
         }

         samplingRules = Collections.unmodifiableList(parsed);
      }
   }

   /**
    * The ids under SsidDnsStore's keys: device_id, install_id and, when logged in, user_id.
    */
   public static void loadIdMap(Map<String, String> ids) {
      ids.put("device_id", getDeviceId());
      ids.put("install_id", getInstallId());
      if(userId > 0L) {
         ids.put("user_id", String.valueOf(userId));
      }
   }

   public static JSONObject formatStats(Map<String, String> ids) {
      JSONObject stats = new JSONObject();
      try {
         for(Map.Entry<String, String> id : ids.entrySet()) {
            stats.put(id.getKey(), id.getValue());
         }

         // The fixed keys are put after the ids, so they win on a clash; any exception yields the
         // object built so far.
         stats.put("aid", aid).put("app_version", getAppVersion()).put("channel", getChannel());
      } catch (Exception ignored) {
      }

      return stats;
   }

   /**
    * Device, app and user facts sent as the header of every batch.
    */
   public static JSONObject getCommonInfo(Context context) {
      JSONObject info = new JSONObject();
      try {
         Map<String, String> ids = new HashMap<>();
         loadIdMap(ids);
         for(Map.Entry<String, String> id : ids.entrySet()) {
            info.put(id.getKey(), id.getValue());
         }

         // Locale order: the one given to setLocale, then the data source's, then the device
         // default.
         Locale locale = instance != null && instance.locale != null ? instance.locale : dataSource != null ? dataSource.getLocale() : null;
         if(locale == null) {
            locale = Locale.getDefault();
         }

         // org.json drops a key whose value is null, so unset fields such as package_channel or
         // appsflyer_id are left out rather than sent as null.
         info.put("aid", aid).put("app_name", getAppName()).put("app_version", getAppVersion()).put("channel", getChannel()).put("package_channel", packageChannel).put("release_build", releaseBuild).put("os", "Android").put("os_version", Build.VERSION.RELEASE).put("device_model", Build.MODEL).put("language", locale.getLanguage()).put("region", locale.getCountry()).put("user_agent", userAgent).put("appsflyer_id", appsFlyerId);
         if(locationProvider != null && locationProvider.getLocation() != null) {
            info.put("latitude", locationProvider.getLocation().getLatitude()).put("longitude", locationProvider.getLocation().getLongitude());
         }
      } catch (Exception ignored) {
      }

      return info;
   }

   /**
    * Per-event facts: session and network.
    */
   public static JSONObject getEventParams(Context context) {
      JSONObject params = new JSONObject();
      try {
         params.put("session_id", sessionId);
         if(context != null) {
            params.put("network", NetworkUtils.getNetworkAccessType(context));
         }
      } catch (Exception ignored) {
      }

      return params;
   }

   /**
    * Queues an event: extJson (a JSON object string) and params become its fields.
    */
   public static void logEvent(Context context, String category, String tag, String extJson, JSONObject params) {
      AppContext appContext = getInstance(context);
      // Events are dropped silently when no instance can be had or the tag is empty.
      if(appContext == null || StringUtils.isEmpty(tag)) {
         return;
      }

      try {
         JSONObject event = StringUtils.isEmpty(extJson) ? new JSONObject() : new JSONObject(extJson);
         event = AppUtils.mergeJson(event, params);
         // These four keys are written after the merge, so they override any field of the same
         // name in extJson or params; an invalid extJson throws, and the event is only logged.
         event.put("category", category).put("tag", tag).put("datetime", System.currentTimeMillis()).put("session_id", sessionId);
         ActionRecord action = new ActionRecord(UpdateManager.EVENT);
         action.name = tag;
         action.payload = event;
         action.timestamp = System.currentTimeMillis();
         appContext.enqueue(action);
      } catch (Exception e) {
         Logger.warn("AppLog", "bad event " + tag + ": " + e);
      }
   }

   public static void onEvent(Context context, String category, String tag, String label, long value, long extValue) {
      try {
         // For label "share", value 3 and extValue 0, the event gets
         // {"label":"share","value":3,"ext_value":0}.
         JSONObject ext = new JSONObject().put("label", label).put("value", value).put("ext_value", extValue);
         logEvent(context, category, tag, ext.toString(), null);
      } catch (Exception ignored) {
      }
   }

   void enqueue(ActionRecord action) {
      synchronized(this.actionQueue) {
         this.actionQueue.add(action);
         // notify wakes one thread waiting on the queue.
         this.actionQueue.notify();
      }
   }

   /**
    * Reaper start: takes back the events a previous run could not send.
    */
   boolean setupReaper() {
      try {
         // A missing key reads as an empty list; a bad entry ends the load with false, keeping the
         // entries read before it.
         JSONArray saved = new JSONArray(this.prefs.getString("pending", "[]"));
         synchronized(this.pending) {
            for(int i = 0; i < saved.length(); ++i) {
               this.pending.add(saved.getJSONObject(i));
            }
         }

         return true;
      } catch (Exception e) {
         return false;
      }
   }

   void handleAction(ActionRecord action) {
      // Event and ANR payloads join pending; once it passes 200 the oldest are dropped, so the
      // 201st event removes the first. A SAVE writes pending out, and other types change nothing
      // here.
      if(action.type == UpdateManager.EVENT || action.type == UpdateManager.ANR_LOG) {
         synchronized(this.pending) {
            this.pending.add((JSONObject)action.payload);
            while(this.pending.size() > MAX_PENDING) {
               this.pending.remove(0);
            }
         }
      } else if(action.type == UpdateManager.SAVE) {
         this.savePending();
      }
   }

   /**
    * Sends one batch when BATCH_SIZE events are pending, or any pending events when forced.
    */
   void trySendLogs(boolean fromQueue, boolean force) {
      JSONArray batch;
      synchronized(this.pending) {
         // Example: with 5 events pending, an unforced call returns and a forced one sends all 5;
         // an empty list never sends.
         if(this.pending.isEmpty() || !force && this.pending.size() < BATCH_SIZE) {
            return;
         }

         // The batch is copied under the lock and uploaded outside it, so the network call does
         // not hold pending.
         batch = new JSONArray(this.pending.subList(0, Math.min(this.pending.size(), MAX_PENDING)));
      }

      if(this.upload(batch)) {
         synchronized(this.pending) {
            // Only the first batch.length() entries are removed, so events added during the upload
            // stay; a failed upload removes nothing.
            this.pending.subList(0, Math.min(batch.length(), this.pending.size())).clear();
         }

         this.savePending();
      }
   }

   void onQueueIdle() {
      this.trySendLogs(true, true);
      // The save runs whether or not the forced send succeeded, so the events stay on disk after a
      // failure.
      this.savePending();
   }

   boolean upload(JSONArray events) {
      try {
         // The body holds magic_tag, the common info as header and the events array; impressions
         // are added only when ImpressionTracker has a session.
         JSONObject body = new JSONObject().put("magic_tag", "ss_app_log").put("header", getCommonInfo(this.context)).put("event", events);
         long impressionSession = ImpressionTracker.getInstance().getSessionId();
         if(impressionSession > 0L) {
            ImpressionTracker.getInstance().batchImpressions(impressionSession, "app_log", body);
         }
         // The JSON body is sent with GZIP content encoding; any exception, including a response
         // that is not JSON, counts as failure and keeps the events.
         String response = NetworkUtils.executePost(8192, ApiUrls.eventUrl, body.toString().getBytes("UTF-8"), ContentEncoding.GZIP, "application/json; charset=utf-8");
         return ApiResponse.isApiSuccess(new JSONObject(response));
      } catch (Exception e) {
         Logger.debug("AppLog", "send events failed: " + e);
         return false;
      }
   }

   void savePending() {
      String saved;
      synchronized(this.pending) {
         // Serialised under the lock; apply then writes the preferences asynchronously.
         saved = new JSONArray(this.pending).toString();
      }

      this.prefs.edit().putString("pending", saved).apply();
   }

   /**
    * Logs an ANR trace of this app once: a trace already reported is skipped.
    */
   void readAnrLog(String path) {
      String trace = AnrTraceExtractor.extractAnrTrace(path, this.context.getPackageName());
      // The trace is identified by its String.hashCode; a match with the stored anr_hash, or an
      // empty trace, means nothing is logged.
      if(StringUtils.isEmpty(trace) || String.valueOf(trace.hashCode()).equals(this.prefs.getString("anr_hash", null))) {
         return;
      }

      // The hash is stored before queueing, so this trace is not reported again even if the event
      // is never uploaded.
      this.prefs.edit().putString("anr_hash", String.valueOf(trace.hashCode())).apply();
      try {
         ActionRecord action = new ActionRecord(UpdateManager.ANR_LOG);
         action.name = "ANR";
         action.payload = new JSONObject().put("category", "monitor").put("tag", "ANR").put("trace", trace).put("datetime", System.currentTimeMillis());
         this.enqueue(action);
      } catch (Exception ignored) {
      }
   }

   /**
    * Fetches the log config (at most every six hours unless forced), keeps and applies it.
    */
   void updateConfig(String source, boolean force) {
      // Example: after a fetch 2 hours ago an unforced call is skipped, and after one 7 hours ago
      // it is not; with no config_time stored, the check compares against 0 and fetches.
      if(!force && System.currentTimeMillis() - this.prefs.getLong("config_time", 0L) < CONFIG_INTERVAL) {
         return;
      }

      try {
         String url = ApiUrls.appLogConfigUrl + "?source=" + source;
         JSONObject response = new JSONObject(NetworkUtils.executeGet(102400, url));
         JSONObject data = response.optJSONObject("data");
         // Only a success response with data is kept, applied and followed by a ConfigRefreshTask
         // on the main thread; failures leave the old config in place.
         if(ApiResponse.isApiSuccess(response) && data != null) {
            this.prefs.edit().putString("config", data.toString()).putLong("config_time", System.currentTimeMillis()).apply();
            this.applyConfig(data);
            this.mainHandler.post(new ConfigRefreshTask(this));
         }
      } catch (Exception e) {
         Logger.debug("AppLog", "update config failed: " + e);
      }
   }

   /**
    * Synchronized with the ad config getters, so a getter never runs while the three ad configs
    * are being replaced.
    */
   private synchronized void applyConfig(JSONObject data) {
      config = data;
      Set<String> excluded = new HashSet<>();
      JSONArray names = data.optJSONArray("excluded_events");
      for(int i = 0; names != null && i < names.length(); ++i) {
         excluded.add(names.optString(i));
      }

      excludedEvents = excluded;
      updateNetConfig(data, true);
      JSONObject ads = data.optJSONObject("ad_config");
      // Fresh ad config objects are made on every call; a missing section is parsed from an empty
      // object, and with no ad_config none is parsed.
      this.adConfig = new AdConfigItem();
      this.facebookAdConfig = new FacebookAdConfig();
      this.googleAdConfig = new GoogleAdConfig();
      if(ads != null) {
         this.adConfig.parse(ads.optJSONObject("api") != null ? ads.optJSONObject("api") : new JSONObject());
         this.facebookAdConfig.parse(ads.optJSONObject("facebook") != null ? ads.optJSONObject("facebook") : new JSONObject());
         this.googleAdConfig.parse(ads.optJSONObject("google") != null ? ads.optJSONObject("google") : new JSONObject());
      }
   }

   /**
    * Starts a config fetch unless one runs; refreshApp also has AppData reload its settings.
    */
   public void refresh(boolean force, boolean refreshApp) {
      // The worker gets "force" or "auto" as its source, along with the force flag.
      if(!this.configUpdating) {
         this.configUpdating = true;
         new ConfigWorkerThread(this, force ? "force" : "auto", force).start();
      }

      // refreshApp runs even when a fetch is already under way.
      if(refreshApp && refreshable != null) {
         refreshable.refresh();
      }
   }

   /**
    * Forgets the kept config, so nothing tied to the previous locale is used.
    */
   public void clearCache() {
      this.prefs.edit().remove("config").remove("config_time").apply();
      // Applying an empty config resets the flags, excluded events and ad configs at once, while
      // the sampling rules stay as they were.
      this.applyConfig(new JSONObject());
   }

   public void setLocale(Locale locale) {
      this.locale = locale;
   }

   public synchronized AdConfigItem getAdConfig() {
      return this.adConfig;
   }

   public synchronized FacebookAdConfig getFacebookAdConfig() {
      return this.facebookAdConfig;
   }

   public synchronized GoogleAdConfig getGoogleAdConfig() {
      return this.googleAdConfig;
   }

   public String getPushTimingConfig() {
      // A nested object or array comes back as its JSON text; a missing key gives null.
      Object value = config.opt("push_timing_config");
      return value != null ? value.toString() : null;
   }

   public String getMineConfig() {
      Object value = config.opt("mine_config");
      return value != null ? value.toString() : null;
   }
}
