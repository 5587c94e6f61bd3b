/*
 * Keeps a server-provided map from service keys to replacement hosts and applies it to outgoing
 * requests, both as the NetworkUtils URL transformer and as the ApiClient interceptor. Both hooks
 * are registered when getInstance creates the singleton. In the main process, fetchConfigIfStale
 * throttles refreshes and starts a thread that tries each default config host in turn. That thread
 * saves the domain and DNS mappings and posts 101 or 102 to a main-looper handler, which clears
 * the refreshing flag. Other processes instead reload the stored mapping from SsidDnsStore at most
 * hourly.
 */
package com.ss.android.framework.appconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;

import okhttp3.HttpUrl;

import com.ss.android.framework.ads.AppContext;
import com.ss.android.framework.location.LocationFetcher;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.network.ApiClient;
import com.ss.android.framework.network.RequestInterceptor;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.network.connection.UrlTransformer;
import com.ss.android.network.thread.ThreadPoolRunner;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.app.SsidDnsStore;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpHost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class manages fetching the app config and getting the actual
 * urls and hosts to use in requests.
 */
public class AppConfigManager implements MessageCallback, RequestInterceptor,
        UrlTransformer {
    private static final String TAG = "AppConfig";

    private static AppConfigManager instance;
    /**
     * Written by fetchConfigIfStale on the calling thread and read on the config thread to add
     * force=1, hence volatile.
     */
    private volatile boolean forceRefresh = false;
    /**
     * fetchConfigIfStale clears this on its first call and zeroes both timestamps at the same
     * time. handleMsg calls refreshConfig again only while it is still set.
     */
    private boolean firstRun = true;
    /**
     * Set before the config thread starts and cleared only in handleMsg, so fetchConfigIfStale
     * starts no new fetch until a result arrives.
     */
    private boolean refreshing = false;
    /**
     * Time of the last successful fetch, or the saved time after loadFromPreferences. The main
     * process compares it with the 3 or 12 hour timeout; other processes use it for the hourly
     * reload.
     */
    private long lastRefreshTime = 0;
    /**
     * Stamped only when a fetch starts with network available; the next attempt must wait at least
     * two minutes after it.
     */
    private long lastAttemptTime = 0;
    /**
     * Set by loadFromPreferences so saved settings are read only once per process.
     */
    private volatile boolean configLoaded = false;
    /**
     * Maps a service key such as "i" to its replacement host. It is replaced by assigning a new
     * map, not edited in place.
     */
    private HashMap<String, String> domainMapping = new HashMap<String, String>();
    /**
     * Copy of domainMapping read by rewriteUrlFromCache, which neither loads preferences nor takes
     * the lock.
     */
    private HashMap<String, String> cachedDomainMapping = new HashMap<String, String>();

    // host -> key of the domain mapping
    private HashMap<String, String> hostKeys = new HashMap<String, String>();
    /**
     * Domain config hosts. fetchAppConfig tries them in order, and all three rewrite paths leave
     * URLs on these hosts unchanged.
     */
    final static String[] defaultHosts;

    /**
     * Host to at most three IPv4 addresses. The map is replaced under the instance lock after a
     * fetch or a preference load.
     */
    private HashMap<String, InetAddress[]> staticDnsMap;
    private static int shuffleDns = -1;

    /**
     * Bound to the main looper, so handleMsg and the flags it resets run on the main thread,
     * whichever thread posts.
     */
    final MessageHandler handler = new MessageHandler(Looper.getMainLooper(),
            this);
    private final Context context;
    private final boolean isMainProcess;

    private final static String S_APP_PREFERENCE_NAME = "ss_app_config";
    private final static String S_CONFIG_MAPPING = "config_mapping";
    private final static String S_STATIC_DNS = "static_dns_mapping";
    private static final String S_LAST_REFRESH_TIME = "last_refresh_time";
    private static final String S_NET_CONFIG = "net_config";
    private static final String S_SHUFFLE_DNS = "shuffle_dns";

    static {
        defaultHosts = new String[]{
                "dm" + ApiUrls.x,
                "dm.backup-one.example",
                "dm.backup-two.example",
        };
    }

    private AppConfigManager(Context context, boolean useShuffleDns) {
        this.context = context;
        hostKeys.put(ApiUrls.iHost, "i");
        hostKeys.put(ApiUrls.subHost, "isub");
        hostKeys.put(ApiUrls.channelHost, "ichannel");
        hostKeys.put(ApiUrls.logHost, "log");
        hostKeys.put(ApiUrls.monHost, "mon");
        isMainProcess = useShuffleDns;
    }

    public static AppConfigManager getInstance(Context context) {
        synchronized (AppConfigManager.class) {
            if (instance == null) {
                String processName = AppUtils.getCurrentProcessName(context);
                // Android gives secondary processes a colon suffix, so a name without a colon is
                // treated as the main process.
                boolean isMainProcess = processName.indexOf(':') < 0;

                instance = new AppConfigManager(context.getApplicationContext(),
                        isMainProcess);
                NetworkUtils.setUrlTransformer(instance);
                ApiClient.setInterceptor(instance);
            }
            return instance;
        }
    }

    private static String processName;
    private static String appKey;

    /**
     * The app key sent with the domain config request.
     */
    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setProcessName(String processName) {
        AppConfigManager.processName = processName;
    }

    public static String getProcessName() {
        return processName;
    }

    public static void refreshConfigNow(Context context) {
        if (instance != null) {
            instance.refreshConfigIfNeeded(true);
        }
    }

    public void refreshConfig() {
        refreshConfigIfNeeded(false);
    }

    /**
     * The main process refetches when the config is stale. Other processes queue a pool task only
     * while lastRefreshTime is still 0, that is, until refreshOtherProcessConfig first stamps it.
     */
    public void refreshConfigIfNeeded(boolean forceRefresh) {
        if (isMainProcess) {
            fetchConfigIfStale(forceRefresh);
        } else {
            if (lastRefreshTime <= 0) {
                new ThreadPoolRunner("LoadDomainConfig4Other-Thread") {
                    @Override
                    public void run() {
                        refreshOtherProcessConfig();
                    }
                }.execute();
            }
        }
    }

    /**
     * Synchronized, so concurrent callers from transform, intercept and the pool task load at most
     * once per hour. A call 30 minutes after the last load returns without reading. The time is
     * stamped before loading, so a failed load also waits an hour. It reads the entry that
     * fetchAppConfig saves with the same key, 2.
     */
    synchronized void refreshOtherProcessConfig() {
        long distance = System.currentTimeMillis() - lastRefreshTime;
        if (distance > 60 * 60 * 1000) {
            lastRefreshTime = System.currentTimeMillis();
            try {
                parseLocalConfig(SsidDnsStore.loadData(context, 2));
            } catch (Exception e) {
            }
        }
    }

    private void fetchConfigIfStale(boolean forceRefresh) {
        if (refreshing)
            return;
        // Zeroing both timestamps makes both staleness checks pass on the first call. A fetch is
        // then attempted unless config is already loaded and there is no network.
        if (firstRun) {
            firstRun = false;
            lastRefreshTime = 0;
            lastAttemptTime = 0;
        }
        final boolean force = forceRefresh;
        this.forceRefresh = force;
        // A forced refresh accepts 3 hours since the last success and a normal one 12. For
        // example, a success 5 hours ago triggers a forced refresh but not a normal one.
        final long timeout = force ? 3 * 3600 * 1000L : 12 * 3600 * 1000L;
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime > timeout) {
            if (now - lastAttemptTime > 2 * 60 * 1000L) {
                boolean hasNetwork = NetworkUtils.isNetworkAvailable(this.context);
                // Without network, a thread still starts when nothing has been loaded yet. It
                // reads the saved preferences, skips the servers and reports 102.
                if (configLoaded && !hasNetwork) {
                    return;
                }
                startConfigThread(hasNetwork);
            }
        }

    }

    /**
     * force carries the network availability from fetchConfigIfStale. Only when it is true is
     * lastAttemptTime stamped, and fetchAppConfig receives it as isBackground to decide whether to
     * contact the servers.
     */
    private void startConfigThread(final boolean force) {
        refreshing = true;
        if (force) {
            lastAttemptTime = System.currentTimeMillis();
        }
        new Thread("AppConfigThread") {
            @Override
            public void run() {
                fetchAppConfig(force);
            }
        }.start();
    }

    @Override
    public void handleMsg(Message msg) {
        // fetchAppConfig posts 101 after a response whose message is success, which stamps
        // lastRefreshTime. It posts 102 when it skipped the servers or every host failed, leaving
        // the time alone so a retry can follow after the two-minute gap.
        switch (msg.what) {
            case 101:
                refreshing = false;
                lastRefreshTime = System.currentTimeMillis();
                if (firstRun) {
                    refreshConfig();
                }
                break;
            case 102:
                refreshing = false;
                if (firstRun) {
                    refreshConfig();
                }
                break;
        }
    }

    /**
     * configLoaded is set before parsing, so a corrupt saved value is not re-read on later calls.
     * A saved refresh time in the future is clamped to now, so a clock set back cannot hold off
     * refreshes beyond the normal timeout.
     */
    void loadFromPreferences() {
        synchronized (this) {
            if (configLoaded) {
                return;
            }
            configLoaded = true;
            final SharedPreferences pref = context.getSharedPreferences(
                    S_APP_PREFERENCE_NAME, 0);
            final String data = pref.getString(S_CONFIG_MAPPING, null);
            final long time = pref.getLong(S_LAST_REFRESH_TIME, 0L);
            final long now = System.currentTimeMillis();
            lastRefreshTime = time <= now ? time : now;
            parseLocalConfig(data);
            final String dnsStr = pref.getString(S_STATIC_DNS, null);
            shuffleDns = pref.getInt(S_SHUFFLE_DNS, -1);
            HashMap<String, InetAddress[]> map = new HashMap<String, InetAddress[]>();
            if (!StringUtils.isEmpty(dnsStr)) {
                try {
                    JSONArray array = new JSONArray(dnsStr);
                    parseStaticDnsMapping(map, array);
                    synchronized (this) {
                        staticDnsMap = map;
                    }
                } catch (Exception e) {
                }
            }
            final String netConfig = pref.getString(S_NET_CONFIG, null);
            if (!StringUtils.isEmpty(netConfig)) {
                try {
                    JSONObject json = new JSONObject(netConfig);
                    AppContext.updateNetConfig(json, true);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Replaces domainMapping and its cached copy only when parseDomainMapping accepts every entry.
     * Empty data, bad JSON or any invalid entry leaves the current mappings as they are.
     */
    private void parseLocalConfig(String data) {
        if (StringUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            HashMap<String, String> mapping = new HashMap<String, String>();
            if (parseDomainMapping(mapping, json)) {
                domainMapping = mapping;
                HashMap<String, String> cachedMapping = new HashMap<String, String>();
                cachedMapping.putAll(mapping);
                cachedDomainMapping = cachedMapping;
            }
        } catch (Exception e) {
            Logger.warn(TAG, "load local config exception: " + e);
        }
    }

    @Override
    public String transform(String urlStr) {
        if (!StringUtils.isEmpty(urlStr)) {
            try {
                URI uri = URI.create(urlStr);
                String host = uri.getHost();
                int port = uri.getPort();
                String scheme = uri.getScheme();
                // do not modify the domain config hosts
                for (String dmHost : defaultHosts) {
                    if (dmHost.equals(host)) {
                        return urlStr;
                    }
                }
                if (isMainProcess) {
                    // load the saved config once
                    loadFromPreferences();
                } else {
                    refreshOtherProcessConfig();
                }
                String newHost = null;
                synchronized (this) {
                    String key = hostKeys.get(host);
                    if (key == null) {
                        return urlStr;
                    }
                    if (domainMapping != null) {
                        newHost = domainMapping.get(key);
                    }
                }
                if (!StringUtils.isEmpty(newHost)
                        && (uri = URIUtils.rewriteURI(uri, new HttpHost(newHost,
                        port, scheme))) != null) {
                    return uri.toString();
                }
            } catch (Exception e) {
            }
        }
        return urlStr;
    }

    /**
     * Same rewrite as transform, but it uses cachedDomainMapping. Until a mapping is loaded that
     * map is empty, so URLs come back unchanged.
     */
    public String rewriteUrlFromCache(String urlStr) {
        if (!StringUtils.isEmpty(urlStr)) {
            try {
                URI uri = URI.create(urlStr);
                String host = uri.getHost();
                int port = uri.getPort();
                String scheme = uri.getScheme();
                // do not modify the domain config hosts
                for (String dmHost : defaultHosts) {
                    if (dmHost.equals(host)) {
                        return urlStr;
                    }
                }
                String key = hostKeys.get(host);
                if (key == null) {
                    return urlStr;
                }
                String newHost = null;
                if (cachedDomainMapping != null) {
                    newHost = cachedDomainMapping.get(key);
                }
                if (!StringUtils.isEmpty(newHost)
                        && (uri = URIUtils.rewriteURI(uri, new HttpHost(newHost,
                        port, scheme))) != null) {
                    return uri.toString();
                }
            } catch (Exception e) {
            }
        }
        return urlStr;
    }

    boolean parseDomainMapping(HashMap<String, String> mapping, JSONObject json)
            throws JSONException {
        Matcher m = Pattern.compile(
                "^([0-9a-zA-Z-]{1,40}\\.){1,5}[0-9a-zA-Z]{1,20}$").matcher("");
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = json.getString(key);
            if (StringUtils.isEmpty(key)) {
                return false;
            }
            m.reset(value);
            if (!m.matches()) {
                return false;
            }
            mapping.put(key, value);
        }
        return true;
    }

    /**
     * Maps each entry's host to the IPv4 literals among its first three ip values and leaves out
     * entries with no usable address. A bad entry is skipped by the inner catch without affecting
     * the others, and the reused addrs list is cleared at the start of each entry.
     */
    void parseStaticDnsMapping(final HashMap<String, InetAddress[]> map,
                               final JSONArray array) {
        if (map == null || array == null) {
            return;
        }
        try {
            final int len = array.length();
            final List<InetAddress> addrs = new ArrayList<InetAddress>();
            for (int i = 0; i < len; i++) {
                try {
                    addrs.clear();
                    final JSONObject json = array.getJSONObject(i);
                    final String host = json.getString("host");
                    if (StringUtils.isEmpty(host)) {
                        continue;
                    }
                    final JSONArray ips = json.getJSONArray("ip");
                    final int ips_len = Math.min(ips.length(), 3);
                    for (int k = 0; k < ips_len; k++) {
                        final String ipStr = ips.getString(k);
                        if (!InetAddressUtils.isIPv4Address(ipStr)) {
                            continue;
                        }
                        final InetAddress address = InetAddress.getByName(ipStr);
                        if (address == null) {
                            continue;
                        }
                        addrs.add(address);
                    }
                    if (addrs.size() > 0) {
                        final InetAddress[] array2 = new InetAddress[addrs
                                .size()];
                        addrs.toArray(array2);
                        map.put(host, array2);
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, "parseDnsMap exception: " + e);
        }
    }

    /**
     * With isBackground false it only loads preferences and posts 102. Otherwise it tries each
     * default host in order and stops at the first response whose message is success, saving the
     * results and posting 101. An empty reply, a non-success message or an exception moves on to
     * the next host, and if every host fails it posts 102.
     */
    void fetchAppConfig(boolean isBackground) {
        loadFromPreferences();
        if (!isBackground) {
            handler.sendEmptyMessage(102);
        } else {
            int len = defaultHosts.length;
            for (int i = 0; i < len; i++) {
                try {
                    StringBuilder url = new StringBuilder();
                    url.append("http://").append(defaultHosts[i])
                            .append("/get_domains/");
                    boolean hasArgs = false;
                    Address addr = LocationFetcher.getInstance(context).getLastKnownAddress();
                    if (addr != null && addr.hasLatitude()
                            && addr.hasLongitude()) {
                        hasArgs = true;
                        url.append("?latitude=").append(addr.getLatitude());
                        url.append("&longitude=").append(addr.getLongitude());
                        String city = addr.getLocality();
                        if (!StringUtils.isEmpty(city)) {
                            url.append("&city=").append(Uri.encode(city));
                        }
                    }
                    // if force update
                    if (this.forceRefresh) {
                        // The first parameter begins with ? and later ones with &. For example,
                        // with no location, force set and an app key, the URL is
                        // /get_domains/?force=1&aid=KEY.
                        if (hasArgs) {
                            url.append("&force=1");
                        } else {
                            url.append("?force=1");
                        }
                    }
                    if (!StringUtils.isEmpty(appKey)) {
                        url.append(hasArgs || this.forceRefresh ? "&aid=" : "?aid=").append(appKey);
                    }
                    String result = NetworkUtils.executeGet(8192, url.toString(),
                            false, true);
                    if (StringUtils.isEmpty(result)) {
                        continue;
                    }
                    boolean success = false;
                    JSONObject json = new JSONObject(result);
                    if (!"success".equals(json.getString("message"))) { // error
                        continue;
                    }
                    JSONObject data = json.getJSONObject("data");
                    JSONObject mapping = data.optJSONObject("mapping");
                    // A missing mapping becomes an empty object, which parseDomainMapping accepts,
                    // so the current mappings are replaced with empty ones.
                    if (mapping == null) {
                        mapping = new JSONObject();
                    }
                    HashMap<String, String> newMapping = new HashMap<String, String>();
                    if (parseDomainMapping(newMapping, mapping)) {
                        synchronized (this) {
                            domainMapping = newMapping;
                            HashMap<String, String> cachedMapping = new HashMap<String, String>();
                            cachedMapping.putAll(newMapping);
                            cachedDomainMapping = cachedMapping;

                        }

                        success = true;
                    }
                    final String mappingStr = mapping.toString();
                    final JSONArray array = data.optJSONArray("dns_mapping");
                    final HashMap<String, InetAddress[]> map = new HashMap<String, InetAddress[]>();
                    parseStaticDnsMapping(map, array);
                    // The raw dns_mapping array is saved only when at least one host parsed;
                    // otherwise an empty string is saved, which loadFromPreferences skips.
                    final String dnsStr = (array != null && map.size() > 0) ? array
                            .toString() : "";
                    shuffleDns = data.optInt("shuffle_dns");
                    synchronized (this) {
                        staticDnsMap = map;
                    }
                    synchronized (this) {
                        SharedPreferences.Editor edit = context.getSharedPreferences(
                                S_APP_PREFERENCE_NAME, 0).edit();
                        // The domain mapping is saved only when it parsed, so a rejected mapping
                        // keeps the previous saved one. The DNS data, shuffle flag and refresh
                        // time are written either way.
                        if (success) {
                            edit.putString(S_CONFIG_MAPPING, mappingStr);
                        }
                        edit.putString(S_STATIC_DNS, dnsStr);
                        edit.putInt(S_SHUFFLE_DNS, shuffleDns);
                        edit.putLong(S_LAST_REFRESH_TIME,
                                System.currentTimeMillis());
                        // ignore the commit failure
                        edit.commit();
                    }
                    handler.sendEmptyMessage(101);
                    // Other processes read this entry in refreshOtherProcessConfig. It receives
                    // the mapping string even when parseDomainMapping rejected it.
                    SsidDnsStore.saveData(context, 2, mappingStr);
                    return;
                } catch (Throwable e) {
                    Logger.warn(TAG, "try app config exception: " + e);
                    continue;
                }

            }
            handler.sendEmptyMessage(102);
        }
    }

    @Override
    public HttpUrl.Builder intercept(HttpUrl.Builder req) {
        String host = req.build().host();
        // do not modify the domain config hosts
        for (String dmHost : defaultHosts) {
            if (dmHost.equals(host)) {
                return req;
            }
        }

        if (isMainProcess) {
            // load the saved config once
            loadFromPreferences();
        } else {
            refreshOtherProcessConfig();
        }
        String key;
        String newHost = null;
        synchronized (this) {
            key = hostKeys.get(host);
            if (key == null) {
                return req;
            }
            if (domainMapping != null) {
                newHost = domainMapping.get(key);
            }
        }
        if (!StringUtils.isEmpty(newHost)) {
            req.host(newHost);
        }
        return req;
    }
}
