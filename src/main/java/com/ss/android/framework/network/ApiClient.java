/*
 * Provides shared Retrofit builders on one OkHttp client whose interceptor rewrites each request
 * sent through it. The interceptor appends device, app, locale and network query parameters taken
 * from the static AppInfo, then passes the URL through the optional RequestInterceptor. It adds
 * the sanitized User-Agent and the WebView cookies, and stores any Set-Cookie headers from the
 * response. The static setters configure this shared state and should run before requests go out,
 * because addCommonParams adds nothing while appInfo is null. Subclasses run calls through
 * execute, which times each call and reports the outcome through logResponse or logFailure to
 * analytics and the sampled HTTP log.
 */
package com.ss.android.framework.network;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.ads.ApiLogSampler;
import com.ss.android.framework.ads.AppContext;
import com.ss.android.framework.ads.HttpLogEvent;
import com.ss.android.framework.appconfig.ApiUrls;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.app.AppInfo;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.app.LocaleUtils;
import com.ss.android.utils.app.SsidDnsStore;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Configuration lives in static fields, so every instance and subclass shares the same app info,
 * locale, user agent, interceptor and cookie store.
 */
public class ApiClient {
    /**
     * Applied after the common parameters are added; while null, URLs pass through unchanged.
     */
    private static RequestInterceptor interceptor;
    /**
     * Held weakly so the registered listener can still be garbage collected.
     */
    private static WeakReference<ApiListener> listener;
    /**
     * Content locale used for the language and region parameters, kept apart from the system
     * locale that is sent as sys_language and sys_region.
     */
    private static Locale locale = Locale.US;
    /**
     * Sent on every request as youtube=1 or youtube=0.
     */
    private static boolean youtubeEnabled = false;
    protected static String userAgent;
    private static AppInfo appInfo;

    /**
     * Both Retrofit builders resolve relative endpoint paths against this URL.
     */
    private static final String baseUrl = ApiUrls.httpIHostUrl;

    /**
     * The WebView cookie store, so API requests carry and update the same cookies as web content
     * in the app.
     */
    protected static CookieManager cookieManager = CookieManager.getInstance();

    /**
     * Runs as an application interceptor on httpClient, so it sees each call once and can replace
     * the request before it is sent.
     */
    protected static Interceptor networkInterceptor = new Interceptor() {

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request req = chain.request();
            HttpUrl.Builder builder = req.url().newBuilder();
            // Common parameters go on first, so a RequestInterceptor sees them and can change or
            // remove them.
            addCommonParams(builder);
            HttpUrl.Builder url = ApiClient.intercept(builder);
            Request.Builder newBuilder = req.newBuilder();
            newBuilder.url(url.build());
            // addHeader appends rather than replaces, so a User-Agent already on the original
            // request is kept alongside this one.
            if (!StringUtils.isEmpty(userAgent)) {
                newBuilder.addHeader("User-Agent", userAgent);
            }

            // Cookies are looked up by the final URL, including the added query parameters, and
            // header() replaces any Cookie header already on the request.
            String cookie = cookieManager.getCookie(url.build().toString());
            if (!StringUtils.isEmpty(cookie)) {
                newBuilder.header("Cookie", cookie);
            }
            // The measured time covers only the rest of the chain, not the parameter building
            // above.
            long startLog = System.currentTimeMillis();
            okhttp3.Response rsp = chain.proceed(newBuilder.build());
            Logger.debug("ApiClient", "network latency: " + (System.currentTimeMillis() - startLog) / 1000.0);

            // Each Set-Cookie value is stored under the request URL, so a later request to a
            // matching URL picks it up in the lookup above.
            List<String> cookieStrList = rsp.headers("Set-Cookie");
            for (String cookieStr : cookieStrList) {
                cookieManager.setCookie(url.build().toString(), cookieStr);
            }

            return rsp;
        }
    };

    /**
     * Both Retrofit builders share this one client, so every call made through them passes through
     * networkInterceptor.
     */
    protected static OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(networkInterceptor).build();

    /**
     * Parses response bodies into model objects with Gson.
     */
    protected static Retrofit.Builder gsonRetrofitBuilder = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient)
    ;

    /**
     * String request bodies are sent as application/json and String responses come back as raw
     * text, which logResponse needs in order to read the message field.
     */
    protected static Retrofit.Builder jsonRetrofitBuilder = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(new JsonConverterFactory())
            .client(httpClient)
    ;

    public static void setAppInfo(AppInfo info) {
        appInfo = info;
    }

    /**
     * Each character outside 0x20 to 0x7E becomes '?', because OkHttp rejects header values with
     * control or non-ASCII characters; for example "App/1.0 (ü)" becomes "App/1.0 (?)". A null or
     * empty value stops the header from being sent.
     */
    public static void setUserAgent(String value) {
        if (value != null) {
            try {
                char[] chars = value.toCharArray();
                int len = chars.length;
                boolean wasChanged = false;
                // replace characters outside printable ASCII
                for (int i = 0; i < len; i++) {
                    if (chars[i] < 0x20 || chars[i] > 0x7E) {
                        chars[i] = '?';
                        wasChanged = true;
                    }
                }
                // A new String is built only when some character was replaced.
                if (wasChanged)
                    value = new String(chars);
            } catch (Exception e) {
            }
        }
        userAgent = value;
    }


    public static void setListener(ApiListener l) {
        ApiClient.listener = new WeakReference<>(l);
    }

    public static void setLocale(Locale l) {
        ApiClient.locale = l;
    }

    public static void setYoutubeEnabled(boolean value) {
        ApiClient.youtubeEnabled = value;
    }

    public static void setInterceptor(RequestInterceptor interceptor) {
        ApiClient.interceptor = interceptor;
    }

    /**
     * Returns the builder unchanged when it or the interceptor is null; otherwise it returns
     * whatever the interceptor hands back, which may be a different builder.
     */
    public static HttpUrl.Builder intercept(HttpUrl.Builder url) {
        if (url != null && interceptor != null) {
            url = interceptor.intercept(url);
        }
        return url;
    }


    /**
     * Returns without adding anything until setAppInfo has been called.
     */
    private static void addCommonParams(HttpUrl.Builder builder) {
        if (appInfo == null || builder == null) {
            return;
        }

        // add device ids and version info
        Map<String, String> idMap = new HashMap<>();
        try {
            Context cxt = appInfo.getContext();

            // The main process reads the ids through SsidDnsStore; other processes, and any
            // exception while reading, fall back to AppContext.loadIdMap.
            if (AppUtils.isMainProcess(cxt)) {
                SsidDnsStore.loadSsids(cxt, idMap);
                if (Logger.isDebug()) {
                    Logger.debug("PushService", "idmap = " + StringUtils.mapToString(idMap));
                }
            } else {
                AppContext.loadIdMap(idMap);
            }
        } catch (Exception e) {
            AppContext.loadIdMap(idMap);
        }

        // Each id is added only when present and non-empty, so a missing id leaves out the
        // parameter instead of sending it blank.
        String iid = idMap.get("install_id");
        if (!StringUtils.isEmpty(iid)) {
            builder.addQueryParameter("iid", iid);
        }

        String deviceId = idMap.get("device_id");
        if (!StringUtils.isEmpty(deviceId)) {
            builder.addQueryParameter("device_id", deviceId);
        }

        String openudid = idMap.get("openudid");
        if (!StringUtils.isEmpty(openudid)) {
            builder.addQueryParameter("openudid", openudid);
        }

        Context appContext = appInfo.getContext();
        if (appContext != null) {
            String activeConnectivity = NetworkUtils.getNetworkAccessType(appContext);
            if (!StringUtils.isEmpty(activeConnectivity)) {
                builder.addQueryParameter("ac", activeConnectivity);
            }
        }
        String channel = appInfo.getChannel();
        // A null channel leaves out the parameter, but an empty channel is still sent.
        if (channel != null) {
            builder.addQueryParameter("channel", channel);
        }
        builder.addQueryParameter("aid", String.valueOf(appInfo.getAppId()));
        builder.addQueryParameter("app_version", appInfo.getVersionName());
        builder.addQueryParameter("device_platform", "android");
        builder.addQueryParameter("device_type", Build.MODEL);
        builder.addQueryParameter("os", "android");
        builder.addQueryParameter("os_api", String.valueOf(Build.VERSION.SDK_INT));
        try {
            String osVersion = Build.VERSION.RELEASE;
            // Release strings longer than 10 characters are cut, e.g. "13.0.0-beta1" becomes
            // "13.0.0-bet".
            if (osVersion != null && osVersion.length() > 10) {
                osVersion = osVersion.substring(0, 10);
            }
            builder.addQueryParameter("os_version", osVersion);
        } catch (Exception e) {
            // do nothing
        }
        String uuid = appInfo.getDeviceIdentifier();
        if (!NetworkUtils.isBlank(uuid)) {
            builder.addQueryParameter("uuid", uuid);
        }

        TimeZone tz = Calendar.getInstance().getTimeZone();
        if (tz != null) {
            // The offset is in seconds at the current instant, so daylight saving is included; for
            // example UTC+8 gives 28800.
            builder.addQueryParameter("tz_offset", String.valueOf(tz.getOffset(System.currentTimeMillis()) / 1000));
            builder.addQueryParameter("tz_name", tz.getID());
        }

        // add system info
        String dControlLangCode = Locale.getDefault().getLanguage();
        if (!StringUtils.isEmpty(dControlLangCode)) {
            builder.addQueryParameter("sys_language", dControlLangCode);
        }

        String dControlRegionCode = Locale.getDefault().getCountry();
        if (!StringUtils.isEmpty(dControlRegionCode)) {
            builder.addQueryParameter("sys_region", dControlRegionCode);
        }

        // Combines the content locale's language with its script before alias mapping, so the
        // result can differ from the plain language code sent as sys_language.
        String feedLoadLangCode = locale.getLanguage() + "-" + LocaleUtils.getLocaleScript(locale);
        String language = LocaleUtils.mapLanguageAlias(feedLoadLangCode);
        if (!StringUtils.isEmpty(feedLoadLangCode)) {
            builder.addQueryParameter("language", language);
        }

        String region = locale.getCountry();
        if (!StringUtils.isEmpty(region)) {
            builder.addQueryParameter("region", region);
        }

        // sim_region is always sent, as an empty string when no SIM country is found.
        String simRegion = LocaleUtils.getSimCountry(appContext);
        if (simRegion == null)
            simRegion = "";
        builder.addQueryParameter("sim_region", simRegion);

        String radio = NetworkUtils.getRadioType(appContext);
        if (!StringUtils.isEmpty(radio)) {
            builder.addQueryParameter("radio", radio);
        }

        // add youtube flag
        builder.addQueryParameter("youtube", youtubeEnabled ? "1" : "0");

        builder.addQueryParameter("original_channel", ThemeManager.getInstance().getOriginalChannel());
    }

    /**
     * For successful responses, an analytics event is sent only for String bodies. A successful response whose JSON
     * "message" is "success" is logged as HTTP_Log. Other successful responses, or bodies that
     * cannot be parsed, count as "Response Data" failures, and unsuccessful ones count as "HTTP"
     * failures with their status. An HttpLogEvent is always sampled.
     */
    protected static <T> void logResponse(Request req, Response<T> response, long latency) {
        // Without a request or raw response there is nothing to report.
        if (req == null || response == null) {
            return;
        }

        okhttp3.Response raw = response.raw();
        if (raw == null) {
            return;
        }

        boolean successful = raw.isSuccessful();

        Map<String, String> map = new HashMap<>();
        map.put("HTTP Host", req.url().host());
        map.put("HTTP Path", req.url().encodedPath());
        map.put("HTTP Endpoint", "API");

        if (!successful) {
            map.put("HTTP Failure Type", "HTTP");
            map.put("HTTP Status", String.valueOf(raw.code()));
            AnalyticsManager.trackMapEvent(appInfo.getContext().getApplicationContext(), "HTTP_Failure", map);
        } else if (response.body() instanceof String) {
            try {
                String data = (String) response.body();

                JSONObject resp = new JSONObject(data);
                if (resp.has("message") && "success".equals(resp.getString("message"))) {
                    // Latency is reported in seconds, e.g. 1250 ms becomes "1.25".
                    map.put("HTTP Latency", String.valueOf(latency / 1000.0));
                    AnalyticsManager.trackMapEvent(appInfo.getContext().getApplicationContext(), "HTTP_Log", map);
                } else {
                    map.put("HTTP Failure Type", "Response Data");
                    AnalyticsManager.trackMapEvent(appInfo.getContext().getApplicationContext(), "HTTP_Failure", map);
                }
            } catch (Exception e) {
                map.put("HTTP Failure Type", "Response Data");
                AnalyticsManager.trackMapEvent(appInfo.getContext().getApplicationContext(), "HTTP_Failure", map);
            }
        }

        boolean logSuccess = raw.isSuccessful();
        HttpLogEvent logEvent = new HttpLogEvent("API", req.url().toString(), logSuccess);
        if (response.body() instanceof String) {
            logEvent.responseBody = (String) response.body();
        }
        logEvent.latency = latency;
        // The error is set only for unsuccessful responses, built from the raw status code and
        // reason phrase.
        logEvent.error = logSuccess ? null : new HttpResponseException(raw.code(), raw.message());
        ApiLogSampler.getInstance().logEvent(appInfo.getContext().getApplicationContext(), logEvent);
    }

    /**
     * Reports an exception thrown while running a call as a Network failure, using the exception
     * message as the subtype; the sampled event records latency 0 because no response arrived.
     */
    protected void logFailure(Request req, Exception e) {
        if (req == null || e == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("HTTP Host", req.url().host());
        map.put("HTTP Path", req.url().encodedPath());
        map.put("HTTP Endpoint", "API");
        map.put("HTTP Failure Type", "Network");
        map.put("Network Failure Type", e.getMessage());
        AnalyticsManager.trackMapEvent(appInfo.getContext().getApplicationContext(), "HTTP_Failure", map);

        HttpLogEvent logEvent = new HttpLogEvent("API", req.url().toString(), false);
        logEvent.responseBody = null;
        logEvent.latency = 0;
        logEvent.error = e;
        ApiLogSampler.getInstance().logEvent(appInfo.getContext().getApplicationContext(), logEvent);
    }

    /**
     * Runs the call synchronously on the calling thread and returns the converted body, or null
     * when anything throws. Non-2xx statuses don't throw, so for them this returns the body
     * Retrofit gives, which is null.
     */
    protected <T> T execute(Call<T> call) {
        T ret = null;
        Request req = null;
        try {
            // The request is captured before execute so a failure can still be logged with its
            // URL; if call.request() itself throws, req stays null and logFailure returns without
            // reporting.
            req = call.request();
            long startLog = System.currentTimeMillis();
            Response<T> response = call.execute();

            // Latency here spans the whole call, including interceptors and body conversion.
            long latency = System.currentTimeMillis() - startLog;
            Logger.debug("ApiClient", "network latency: " + latency / 1000.0);

            logResponse(req, response, latency);

            ret = response.body();
        } catch (Exception e) {
            logFailure(req, e);
        }
        return ret;
    }

}
