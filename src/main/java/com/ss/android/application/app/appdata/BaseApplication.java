/*
 * Sets up the application in each of its processes and serves app identity data through AppInfo.
 * onCreate first runs the setup shared by all processes: the kill receiver, debug logging, and
 * loading version, device and channel values, which are then published to NetworkUtils, ApiClient
 * and AppContext. After that it runs either the main-process setup or the other-process setup,
 * because the two checks on AppUtils.isMainProcess are opposite. Subclasses supply the AppData
 * instance through createAppData, and the main process registers that instance with the framework
 * singletons.
 */
package com.ss.android.application.app.appdata;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.mainpage.PullRefreshHeader;
import com.ss.android.application.app.notify.NotifyInfoProvider;
import com.ss.android.application.app.notify.NotifyManager;
import com.ss.android.application.social.PlatformBinder;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.social.FacebookManager;
import com.ss.android.application.social.TwitterManager;
import com.ss.android.article.base.R;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.ads.AppContext;
import com.ss.android.framework.ads.AppDataSource;
import com.ss.android.framework.ads.Refreshable;
import com.ss.android.framework.network.ApiClient;
import com.ss.android.framework.appconfig.AppConfigHolder;
import com.ss.android.framework.appconfig.AppConfigInitializer;
import com.ss.android.framework.appconfig.AppConfigManager;
import com.ss.android.framework.location.LocationCallback;
import com.ss.android.framework.location.LocationFetcher;
import com.ss.android.framework.activity.ObserverHolder;
import com.ss.android.framework.upgrade.UpdateChecker;
import com.ss.android.network.SSCookieHandler;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.pulltorefresh.handmark.PullToRefreshBase;
import com.ss.android.pulltorefresh.handmark.LoadingLayoutFactory;
import com.ss.android.pulltorefresh.handmark.internal.LoadingLayout;
import com.ss.android.push.PushSettings;
import com.ss.android.utils.app.AppInfo;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.app.AssetProperties;
import com.ss.android.utils.app.MetaDataUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import org.json.JSONObject;

import java.io.File;
import java.net.CookieHandler;

public abstract class BaseApplication extends Application implements AppConfigInitializer, AppInfo {
    protected final String appId;
    protected final String appKey;
    protected final String appSecret;
    protected final int appType;
    /**
     * Starts as "local" and is replaced only when the meta_umeng_channel asset property is
     * non-empty.
     */
    protected String channel = "local";
    protected String deviceId;
    /**
     * Created during construction, so it is bound to the looper of the thread that constructs the
     * application. KillAppReceiver posts the process kill to it.
     */
    protected final Handler handler = new Handler();
    protected String packageChannel = "";
    /**
     * A value of -1 means the lookup inside the loadVersionInfo try block never got this far.
     */
    protected int packageVersionCode = -1;
    protected String packageVersionName = "";
    protected String resolvedChannel = null;
    /**
     * Stays -1 when the UPDATE_VERSION_CODE meta-data read throws.
     */
    protected int updateVersionCode = -1;
    protected int versionCode = -1;
    protected String versionName;

    /**
     * Called exactly once, in the main process only. The result becomes the AppData singleton and
     * also serves as the AppDataSource and Refreshable given to AppContext, so it must implement
     * both.
     */
    protected abstract AppData createAppData();

    protected BaseApplication(String appId, String appKey, String appSecret, int appType) {
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.appType = appType;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so that version and channel values are already published before any component
        // started below asks for them.
        initProcess();
        initMainProcess();
        initMessageProcess();
    }

    private void initProcess() {
        String processName = AppUtils.getCurrentProcessName(getApplicationContext());
        if (Logger.isDebug()) {
            Logger.debug("Process", " pid = " + String.valueOf(Process.myPid()) + " " + processName);
        }
        registerKillReceiver();
        enableDebugLogging();
        if (Build.VERSION.SDK_INT < 8) {
            // Turns off HTTP keep-alive only on API levels below 8.
            System.setProperty("http.keepAlive", "false");
        }
        loadVersionInfo();
    }

    private void initMainProcess() {
        if (AppUtils.isMainProcess(this)) {
            AppConfigManager.setAppKey(this.appKey);
            AppConfigManager.setProcessName(String.valueOf(this.appType));
            // The WebView CookieManager is installed as the default java.net CookieHandler through
            // SSCookieHandler. This happens before the network-using managers below are
            // initialized.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            CookieHandler.setDefault(new SSCookieHandler(cookieManager));
            if (Logger.isDebug()) {
                Logger.debug("Process", " CookieManager = " + cookieManager.toString() + " pid = " + String.valueOf(Process.myPid()));
            }
            try {
                // A preInit failure is ignored, and creating the instance still goes ahead.
                AppData.preInit(getApplicationContext());
            } catch (Exception e) {
            }
            AppData appData = createAppData();
            // Must come before SpipeData.init and ObserverHolder.setObserver, which use this
            // instance or read it back through AppData.getInstance().
            AppData.setInstance(appData);
            TwitterManager.initialize(this);
            FacebookManager.getInstance(this).fetchDeferredAndRedirect(this);
            SpipeData.init(this, appData);
            SubscribeManager.init(this);
            AppConfigHolder.setInitializer(this);
            ObserverHolder.setObserver(AppData.getInstance());
            WebAppUtils.setAppContext(this);
            UpdateChecker.init(this);
            AppContext.setAppInfo((AppInfo) this);
            AppContext.setAppDataSource((AppDataSource) appData);
            AppContext.setRefreshable((Refreshable) appData);
            AppContext.setLocationProvider(LocationFetcher.getInstance(this));
            final NotifyManager manager = NotifyManager.getInstance();
            manager.init(this, NotifyInfoProvider.getInstance());
            // Each location update is sent to the notify manager as a JSON string carrying lon and
            // lat. Errors are dropped, so a failed update is simply lost.
            LocationFetcher.setLocationCallback(new LocationCallback() {
                @Override
                public void onLocationChanged(double lat, double lon) {
                    try {
                        JSONObject locJson = new JSONObject();
                        locJson.put("lon", lon);
                        locJson.put("lat", lat);
                        manager.updateLocation(BaseApplication.this, locJson.toString());
                    } catch (Exception e) {
                    }
                }
            });
            try {
                if (!PushSettings.disabled) {
                    // Full AppData initialization is skipped when PushSettings.disabled is set,
                    // and any exception it throws is swallowed.
                    AppData.init(getApplicationContext(), true);
                }
            } catch (Exception e3) {
            }
            try {
                // API 14+ (every supported level) uses the platform HttpResponseCache, capped at
                // 10485760 bytes (10 MiB). A failure is only logged.
                if (Build.VERSION.SDK_INT >= 14) {
                    HttpCacheInstaller.install(new File(getCacheDir(), "ss-http-cache-v2"), 10485760L);
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
            PullToRefreshBase.setAnimationStyle(new LoadingLayoutFactory() {
                @Override
                public LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
                    // Style value 0 gives the rotate layout and 1 gives the flip layout. Any other
                    // value gives PullRefreshHeader, and so does a null attrs or a missing
                    // attribute, because both default to 2.
                    switch (attrs != null ? attrs.getInteger(R.styleable.PullToRefresh_ptrAnimationStyle, 2) : 2) {
                        case 0:
                            return PullToRefreshBase.AnimationStyle.ROTATE.createLoadingLayout(context, mode, scrollDirection, attrs);
                        case 1:
                            return PullToRefreshBase.AnimationStyle.FLIP.createLoadingLayout(context, mode, scrollDirection, attrs);
                        default:
                            return new PullRefreshHeader(context, mode, scrollDirection, attrs);
                    }
                }
            });
            PlatformBinder.setMode(1);
            DimenValues.loadDimens(getApplicationContext());
        }
    }

    /**
     * Runs only in processes other than the main one. It sets up the AppContext message-process
     * state and Crashlytics, whose debug flag follows Logger.isDebug(). The push process also
     * starts notifications and refreshes the app config.
     */
    private void initMessageProcess() {
        if (!AppUtils.isMainProcess(this)) {
            String processName = AppUtils.getCurrentProcessName(getApplicationContext());
            if (Logger.isDebug()) {
                Logger.debug("MessageProcess", processName + " start");
            }
            AppContext.initMessageProcess(this);
            Fabric.with(new Fabric.Builder(this).kits(new Kit[]{new Crashlytics()}).debuggable(Logger.isDebug()).build());
            CrashReporter.updateIdentifiers();
            if (AppUtils.isPushProcess(this)) {
                NotifyManager.getInstance().initForMessageProcess((AppInfo) this);
                AppConfigManager.getInstance(this).refreshConfig();
            }
        }
    }

    /**
     * Listens for the killApplication action in every process. On API 33 and above it registers
     * with RECEIVER_NOT_EXPORTED, so broadcasts from other apps are not delivered to it.
     */
    private void registerKillReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ss.android.article.news.killApplication");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(new KillAppReceiver(this), intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new KillAppReceiver(this), intentFilter);
        }
    }

    protected boolean shouldEnableDebug() {
        return false;
    }

    /**
     * Debug logging is turned on either by a subclass overriding shouldEnableDebug or by a file
     * named debug.flag in the app's external cache directory. An exception while checking for that
     * file counts as disabled.
     */
    private void enableDebugLogging() {
        boolean enable = false;
        if (shouldEnableDebug()) {
            enable = true;
        } else {
            try {
                String cacheDir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/cache/";
                if (new File(cacheDir + "debug.flag").exists()) {
                    enable = true;
                }
            } catch (Exception e) {
                enable = false;
            }
        }
        if (enable) {
            // Log level 2 is set only when enabled; otherwise the logger's level is left
            // unchanged.
            Logger.setLogLevel(2);
        }
    }

    /**
     * Fills the identity fields from several sources with fallbacks, and only then publishes them.
     * versionName comes from SS_VERSION_NAME meta-data, then from the package info, then becomes
     * "-1". versionCode comes from SS_VERSION_CODE, then from the package info when the first
     * value is -1 or 0, then becomes 1 if that lookup throws.
     */
    private void loadVersionInfo() {
        try {
            this.deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
        }
        try {
            this.versionName = MetaDataUtils.getString(getApplicationContext(), "SS_VERSION_NAME");
        } catch (Exception e2) {
        }
        if (StringUtils.isEmpty(this.versionName)) {
            try {
                this.versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (Exception e2) {
            }
        }
        try {
            this.versionCode = MetaDataUtils.getInt(getApplicationContext(), "SS_VERSION_CODE");
        } catch (Exception e3) {
        }
        if (this.versionCode == -1 || this.versionCode == 0) {
            try {
                this.versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (Exception e3) {
                this.versionCode = 1;
            }
        }
        try {
            // The three reads share one try block, so if the meta-data read throws,
            // packageVersionCode and packageVersionName also keep their defaults of -1 and "".
            this.updateVersionCode = MetaDataUtils.getInt(getApplicationContext(), "UPDATE_VERSION_CODE");
            this.packageVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            this.packageVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e4) {
        }
        // Never left null, so getDeviceIdentifier returns "" when the telephony lookup failed.
        if (this.deviceId == null) {
            this.deviceId = "";
        }
        if (this.versionName == null) {
            this.versionName = "-1";
        }
        String umengChannelId = null;
        try {
            umengChannelId = AssetProperties.getInstance(this).getString("meta_umeng_channel", "");
        } catch (Exception e5) {
        }
        if (umengChannelId != null && umengChannelId.length() > 0) {
            this.channel = umengChannelId;
        }
        String packageChannel = null;
        try {
            packageChannel = AssetProperties.getInstance(this).getString("package_channel", "");
        } catch (Exception e6) {
        }
        if (!StringUtils.isEmpty(packageChannel) && packageChannel.length() > 0) {
            this.packageChannel = packageChannel;
        }
        // Set equal to channel here, so getResolvedChannel and getChannel return the same value
        // after startup.
        this.resolvedChannel = this.channel;
        // These calls run only after every field above has its final value, so consumers never see
        // the defaults.
        NetworkUtils.setAppInfo((AppInfo) this);
        ApiClient.setAppInfo(this);
        AnalyticsManager.setChannel(this.channel);
        AppContext.setResolvedChannel(this.resolvedChannel);
        AppContext.setAppType(this.appType);
        AppContext.setPackageChannel(this.packageChannel);
        try {
            AppContext.setReleaseBuild(AssetProperties.getInstance(this).getString("release_build", ""));
        } catch (Exception e7) {
        }
    }

    @Override
    public void initialize(Context context) {
        if (Logger.isDebug()) {
            Logger.debug("Non-MessageProcess", "AppData.inst().tryInit");
        }
        AppData.getInstance().tryInit(context);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public String getAppId() {
        return this.appId;
    }

    @Override
    public String getAppSecret() {
        return this.appSecret;
    }

    @Override
    public String getChannel() {
        return this.channel;
    }

    @Override
    public String getResolvedChannel() {
        // Falls back to channel if resolvedChannel is still null, which can happen before
        // loadVersionInfo has run.
        return this.resolvedChannel != null ? this.resolvedChannel : this.channel;
    }

    @Override
    public int getVersionCode() {
        return this.versionCode;
    }

    @Override
    public String getDeviceIdentifier() {
        return this.deviceId;
    }

    @Override
    public int getAppType() {
        return this.appType;
    }

    @Override
    public int getUpdateVersionCode() {
        return this.updateVersionCode;
    }

    @Override
    public int getPackageVersionCode() {
        return this.packageVersionCode;
    }

    @Override
    public String getVersionName() {
        return this.versionName;
    }
}
