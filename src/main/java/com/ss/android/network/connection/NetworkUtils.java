/*
 * Builds and sends the app's HTTP requests through one lazily created Apache client, and reports
 * the device's network state. The GET and POST helpers rewrite the URL with the configured
 * transformer and may append the common device and app query parameters. They then go through
 * execute, which asks for gzip, rejects any status but 200, reads the body up to a size limit and
 * reports API calls to the event listener. The static setters are shared state read on every call,
 * and failures are turned into error codes, message resources and retry decisions by the error
 * helpers.
 */
package com.ss.android.network.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.webkit.CookieManager;

import com.ss.android.article.base.R;
import com.ss.android.network.client.CookieHttpClient;
import com.ss.android.utils.app.AppInfo;
import com.ss.android.utils.app.SsidDnsStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProxySelector;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.HeaderGroup;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * The app's HTTP entry points (one shared Apache client keeping WebView cookies), the common URL
 * parameters, the network state and the error codes callers map failures to: 12 no connection,
 * 13 connect timeout, 14 read timeout, 15 network error, 16 server error, 17 API error,
 * 18 unknown, 19 service unavailable, 20 response too large.
 */
public class NetworkUtils {
    /**
     * Connect and read timeout in milliseconds (15 s), used both by the Apache client and by
     * setupConnection.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Supplies the context, channel, app id and versions; until it is set, appendCommonParams adds
     * nothing and execute reports no events.
     */
    private static AppInfo appInfo;
    /**
     * Language and region of the common parameters; a null set here falls back to Locale.US when
     * the parameters are built.
     */
    private static Locale locale = Locale.US;
    private static UrlTransformer urlTransformer;
    private static NetworkEventListener eventListener;
    /**
     * Created on the first getHttpClient call under the class lock, together with the idle monitor
     * thread that sweeps its connection pool.
     */
    private static HttpClient httpClient;
    private static IdleConnectionMonitor idleMonitor;

    public static void setAppInfo(AppInfo info) {
        appInfo = info;
    }

    public static void setLocale(Locale l) {
        locale = l;
    }

    public static void setUrlTransformer(UrlTransformer transformer) {
        urlTransformer = transformer;
    }

    public static void setEventListener(NetworkEventListener listener) {
        eventListener = listener;
    }

    /**
     * Any failure reaching the connectivity service is treated like having no active network, so
     * callers see NONE or false rather than an exception.
     */
    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm != null ? cm.getActiveNetworkInfo() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        return getNetworkType(context) == NetworkType.WIFI;
    }

    /**
     * Wifi is checked first. Any other connected type that is not mobile is reported as plain
     * MOBILE. Mobile connections are ranked by radio subtype, and unknown subtypes also fall back
     * to MOBILE.
     */
    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.MOBILE;
        }
        // For example, subtype LTE gives MOBILE_4G, which getNetworkAccessType turns into the "ac"
        // value "4g".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NetworkType.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.MOBILE_4G;
            default:
                return NetworkType.MOBILE;
        }
    }

    /**
     * The "ac" value: wifi, 2g, 3g, 4g or mobile; null without a connection.
     */
    public static String getNetworkAccessType(Context context) {
        NetworkType type = getNetworkType(context);
        switch (type) {
            case NONE:
                return null;
            case MOBILE_2G:
                return "2g";
            case MOBILE_3G:
                return "3g";
            case MOBILE_4G:
                return "4g";
            // Only WIFI and MOBILE reach here, giving "wifi" or "mobile".
            default:
                return type.name().toLowerCase(Locale.US);
        }
    }

    /**
     * The mobile radio technology, e.g. "LTE" or "HSPA+"; null when not on a mobile network.
     */
    public static String getRadioType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE ? info.getSubtypeName() : null;
    }

    /**
     * Whitespace-only strings count as blank, so such parameter values and header values are
     * skipped.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Applies the host mapping of the domain config (see setUrlTransformer).
     */
    public static String buildUrl(String url) {
        // Read once into a local, so a concurrent setUrlTransformer cannot change it between the
        // null check and the call.
        UrlTransformer transformer = urlTransformer;
        return transformer != null && url != null ? transformer.transform(url) : url;
    }

    /**
     * The transform runs first, so the parameters are appended to the final URL.
     */
    public static String buildApiUrl(String url) {
        return appendCommonParams(buildUrl(url));
    }

    public static String appendCommonParams(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url);
        appendCommonParams(sb);
        return sb.toString();
    }

    /**
     * Adds the device ids, app and OS versions, network and language to the query. Does nothing
     * until setAppInfo has been called.
     */
    public static void appendCommonParams(StringBuilder sb) {
        AppInfo info = appInfo;
        if (sb == null || info == null) {
            return;
        }
        Context context = info.getContext();
        Map<String, String> ids = new HashMap<String, String>();
        // The stored install id, device id and openudid fill the map; any id that is missing stays
        // null and is left out of the query.
        SsidDnsStore.loadSsids(context, ids);
        Locale l = locale != null ? locale : Locale.US;
        // Names and values alternate in one array; a null context leaves "ac" null, so that
        // parameter is dropped.
        String[] params = {"iid", ids.get("install_id"), "device_id", ids.get("device_id"), "openudid", ids.get("openudid"),
                "ac", context != null ? getNetworkAccessType(context) : null, "channel", info.getChannel(),
                "aid", info.getAppId(), "app_version", info.getVersionName(), "device_platform", "android",
                "device_type", Build.MODEL, "os_api", String.valueOf(Build.VERSION.SDK_INT), "os_version", Build.VERSION.RELEASE,
                "uuid", info.getDeviceIdentifier(), "language", l.getLanguage(), "region", l.getCountry()};
        // Each pair starts with '&' when the URL already has a query and with '?' otherwise. For
        // example, "/feed" with only iid 5 and aid 13 present becomes "/feed?iid=5&aid=13".
        boolean hasQuery = sb.indexOf("?") >= 0;
        for (int i = 0; i < params.length; i += 2) {
            if (!isBlank(params[i + 1])) {
                // Only the values are URI-encoded; the names are fixed and appended as they are.
                sb.append(hasQuery ? '&' : '?').append(params[i]).append('=').append(Uri.encode(params[i + 1]));
                hasQuery = true;
            }
        }
    }

    /**
     * Synchronized, so concurrent first callers share one client and one monitor thread.
     */
    static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, TIMEOUT);
            // At most 20 pooled connections in all; the limit per route comes from
            // MaxConnPerRoute.
            ConnManagerParams.setMaxConnectionsPerRoute(params, new MaxConnPerRoute());
            ConnManagerParams.setMaxTotalConnections(params, 20);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            // The client is given the WebView CookieManager singleton as its cookie store, so
            // cookies are shared with WebViews.
            CookieHttpClient client = new CookieHttpClient(new MonitoredConnManager(params, registry), params, CookieManager.getInstance());
            client.setKeepAliveStrategy(new KeepAliveStrategy());
            // Proxies set for the JVM or the device apply to these requests too.
            client.setRoutePlanner(new ProxySelectorRoutePlanner(registry, ProxySelector.getDefault()));
            httpClient = client;
            idleMonitor = new IdleConnectionMonitor(client.getConnectionManager());
            // A daemon thread, so the monitor does not keep the process alive.
            idleMonitor.setDaemon(true);
            idleMonitor.start();
        } else {
            // Gives the idle sweeps another run after they have parked.
            idleMonitor.wake();
        }
        return httpClient;
    }

    /**
     * Shorthand that adds the common parameters and reports the call as an API event.
     */
    public static String executeGet(int maxLength, String url) throws Exception {
        return executeGet(maxLength, url, true, true);
    }

    public static String executeGet(int maxLength, String url, boolean addCommonParams, boolean isApi) throws Exception {
        return requestFull(maxLength, url, addCommonParams, isApi, null, null, true);
    }

    /**
     * GETs url and returns its body. A status other than 200 throws HttpResponseException, a body
     * beyond maxLength (when positive) throws FileTooLargeException. responseHeaders, when given,
     * receives the response's headers even then.
     */
    public static String requestFull(int maxLength, String url, boolean addCommonParams, boolean isApi,
            List<Header> requestHeaders, HeaderGroup responseHeaders, boolean acceptGzip) throws Exception {
        // Even without the common parameters, the URL transformer still applies.
        HttpGet get = new HttpGet(addCommonParams ? buildApiUrl(url) : buildUrl(url));
        if (requestHeaders != null) {
            for (Header header : requestHeaders) {
                get.addHeader(header);
            }
        }
        return execute(maxLength, get, isApi, responseHeaders, acceptGzip);
    }

    /**
     * POSTs data, compressed as encoding says, with the given Content-Type.
     */
    public static String executePost(int maxLength, String url, byte[] data, ContentEncoding encoding, String contentType) throws Exception {
        // Unlike the form POST, this adds no common parameters; only the URL transformer applies.
        HttpPost post = new HttpPost(buildUrl(url));
        // Any other encoding sends the bytes as given, with no Content-Encoding header.
        if (encoding == ContentEncoding.GZIP || encoding == ContentEncoding.DEFLATER) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            OutputStream out = encoding == ContentEncoding.GZIP ? new GZIPOutputStream(bytes) : new DeflaterOutputStream(bytes);
            out.write(data);
            // Closing finishes the compressed stream, so this must happen before toByteArray or
            // the compressed data would be incomplete.
            out.close();
            data = bytes.toByteArray();
            post.addHeader("Content-Encoding", encoding == ContentEncoding.GZIP ? "gzip" : "deflate");
        }
        ByteArrayEntity entity = new ByteArrayEntity(data);
        entity.setContentType(contentType);
        post.setEntity(entity);
        return execute(maxLength, post, true, null, true);
    }

    /**
     * POSTs a form to url with the common parameters added.
     */
    public static String executePost(int maxLength, String url, List<? extends NameValuePair> params) throws Exception {
        HttpPost post = new HttpPost(buildApiUrl(url));
        // Form fields are encoded as UTF-8.
        post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        return execute(maxLength, post, true, null, true);
    }

    private static String execute(int maxLength, HttpUriRequest request, boolean isApi, HeaderGroup responseHeaders,
            boolean acceptGzip) throws Exception {
        // Start time for the duration passed to the event listener.
        long start = System.currentTimeMillis();
        String body = null;
        Throwable error = null;
        try {
            if (acceptGzip) {
                request.addHeader("Accept-Encoding", "gzip");
            }
            HttpResponse response = getHttpClient().execute(request);
            HttpEntity entity = response.getEntity();
            try {
                // Copied before the status check, so a caller doing a conditional GET still sees
                // headers such as Cache-Control on a 304 that then throws.
                if (responseHeaders != null) {
                    responseHeaders.setHeaders(response.getAllHeaders());
                }
                int status = response.getStatusLine().getStatusCode();
                if (status != 200) {
                    // Every other status, 304 included, becomes an exception; getErrorCode maps
                    // 503 to 19 and the rest to 16.
                    throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
                }
                body = readBody(maxLength, entity);
            } finally {
                // Drains whatever is left of the body on success or failure, so the pooled
                // connection can be reused.
                EntityUtils.consumeQuietly(entity);
            }
            return body;
        } catch (Throwable t) {
            error = t;
            // Aborting on any failure, a bad status or an oversized body included, keeps a broken
            // connection out of the pool.
            request.abort();
            throw t;
        } finally {
            NetworkEventListener listener = eventListener;
            // Only API calls are reported, once each, with the success flag, the final URL, the
            // elapsed milliseconds, the error and the body, which is null on failure.
            if (isApi && listener != null && appInfo != null) {
                listener.onEvent(appInfo.getContext(), "API", error == null, request.getURI().toString(),
                        System.currentTimeMillis() - start, error, body);
            }
        }
    }

    private static String readBody(int maxLength, HttpEntity entity) throws Exception {
        if (entity == null) {
            return null;
        }
        InputStream in = entity.getContent();
        Header encoding = entity.getContentEncoding();
        // Only gzip is unpacked; any other encoding is read as sent.
        if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                // The limit applies to decoded bytes and is checked after each chunk: with
                // maxLength 10000 the read fails as soon as the total passes 10000. Zero or less
                // means no limit.
                if (maxLength > 0 && out.size() > maxLength) {
                    throw new FileTooLargeException(out.size(), maxLength);
                }
            }
        } finally {
            in.close();
        }
        Pair<String, String> type = parseContentType(entity.getContentType() != null ? entity.getContentType().getValue() : null);
        // Without a charset in Content-Type, the bytes are decoded as UTF-8.
        return out.toString(type != null && type.second != null ? type.second : "UTF-8");
    }

    /**
     * Adds the conditional-request headers for a cached copy.
     */
    public static void addHeader(List<Header> headers, String etag, String lastModified) {
        // Blank values add no header, so with neither value the list stays unchanged.
        if (!isBlank(etag)) {
            headers.add(new BasicHeader("If-None-Match", etag));
        }
        if (!isBlank(lastModified)) {
            headers.add(new BasicHeader("If-Modified-Since", lastModified));
        }
    }

    /**
     * The max-age of the Cache-Control header in seconds, or -1 without one.
     */
    public static long parseMaxAge(HeaderGroup headers) {
        Header header = headers != null ? headers.getFirstHeader("Cache-Control") : null;
        if (header != null) {
            // For example, "public, max-age=300" yields 300; an unparsable number is skipped and
            // the remaining parts are still tried.
            for (String part : header.getValue().split(",")) {
                part = part.trim();
                if (part.startsWith("max-age=")) {
                    try {
                        return Long.parseLong(part.substring(8).trim());
                    } catch (NumberFormatException ignore) {
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Splits a Content-Type value into its MIME type and charset (null when absent).
     */
    public static Pair<String, String> parseContentType(String contentType) {
        if (isBlank(contentType)) {
            return null;
        }
        // For example, text/html; charset="utf-8" gives ("text/html", "utf-8"); when several parts
        // name a charset, the last one wins.
        String[] parts = contentType.split(";");
        String charset = null;
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.toLowerCase(Locale.US).startsWith("charset=")) {
                charset = part.substring(8).replace("\"", "").trim();
            }
        }
        return new Pair<String, String>(parts[0].trim(), charset);
    }

    /**
     * Gives HttpURLConnection users the same 15-second timeouts as the Apache client.
     */
    public static void setupConnection(HttpURLConnection conn) {
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setInstanceFollowRedirects(true);
    }

    /**
     * Maps a request's failure to an error code (see the class comment). Without a connection the
     * code is 12 whatever the failure; a null context skips that check.
     */
    public static int getErrorCode(Context context, Throwable t) {
        if (context != null && !isNetworkAvailable(context)) {
            return 12;
        }
        // Checks run from the specific codes down to the IOException catch-all 15; anything else
        // is 18. FileTooLargeException is tested before that fallback, so it gets 20 whatever it
        // extends.
        if (t instanceof ConnectTimeoutException) {
            return 13;
        }
        if (t instanceof SocketTimeoutException) {
            return 14;
        }
        if (t instanceof HttpResponseException) {
            // 503 maps to 19 and any other non-200 status to 16.
            return ((HttpResponseException) t).getStatusCode() == 503 ? 19 : 16;
        }
        if (t instanceof FileTooLargeException) {
            return 20;
        }
        return t instanceof IOException ? 15 : 18;
    }

    /**
     * 1 when the server answered but its reply was unusable, 2 when the request itself failed.
     */
    public static int getErrorType(Throwable t) {
        // Bad statuses and JSON parse failures count as an unusable reply (1); timeouts, I/O
        // errors and anything else count as a failed request (2).
        return t instanceof HttpResponseException || t instanceof JSONException ? 1 : 2;
    }

    /**
     * Only timeouts (13 for connect, 14 for read) are treated as worth retrying.
     */
    public static boolean isRetryableError(int errorCode) {
        return errorCode == 13 || errorCode == 14;
    }

    /**
     * Codes without a message of their own, 18 and 20 among them, get the unknown-error text.
     */
    public static int getErrorResId(int errorCode) {
        switch (errorCode) {
            case 12:
                return R.string.ss_error_no_connections;
            case 13:
                return R.string.ss_error_connect_timeout;
            case 14:
                return R.string.ss_error_network_timeout;
            case 15:
                return R.string.ss_error_network_error;
            case 16:
                return R.string.ss_error_server_error;
            case 17:
                return R.string.ss_error_api_error;
            case 19:
                return R.string.ss_error_service_unavailable;
            default:
                return R.string.ss_error_unknown;
        }
    }
}
