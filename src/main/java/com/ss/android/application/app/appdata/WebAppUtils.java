/*
 * Static helpers used by web and media screens. They cover ad tracking requests, WebView page
 * loading with a Referer header, user-agent lookup with a cache, photo pick and capture intents, a
 * size-limited raw HTTP fetch, and a shared icon file on external storage. Two pieces of static
 * state are shared: appContext, which only fetchResponse uses for mapping errors, and the cached
 * user agent with its one-time fallback flag.
 */
package com.ss.android.application.app.appdata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.webkit.WebView;

import com.ss.android.article.base.R;
import com.ss.android.framework.appconfig.AppConfigManager;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.cache.ImageUtils;
import com.ss.android.network.NetworkResponse;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.compat.WebKitCompat;
import com.ss.android.utils.kit.file.FileUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.util.ByteArrayBuffer;

public class WebAppUtils {
    /**
     * Set by BaseApplication in the main process. In other processes it stays null when
     * fetchResponse passes it to getErrorCode.
     */
    private static Context appContext = null;
    private static String userAgent = null;
    private static boolean userAgentLoaded = false;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * The request is dropped silently when the context is null, the list is null or empty, or no
     * network is available. URLs go to AdTrackTask without ad-click rewriting.
     */
    public static void sendTrackUrls(List<String> urls, Context context) {
        if (context != null && urls != null && !urls.isEmpty() && NetworkUtils.isNetworkAvailable(context)) {
            new AdTrackTask(urls, false).execute(new String[0]);
        }
    }

    public static void doNothing(WebView webview, String adId, String url) {
    }

    public static void loadPage(String url, WebView view) {
        loadUrlWithReferer(url, view, null, true);
    }

    /**
     * Only http URLs in views that are not SSWebView get rewritten through the app config cache.
     * The Referer is the caller's referer when that is non-empty; otherwise it is AppData's
     * referer when use_default_referer is set. Example: loadPage with an https URL and a null
     * referer sends AppData's referer. A non-http URL never gets a Referer, and an empty Referer
     * leads to a plain loadUrl.
     */
    public static void loadUrlWithReferer(String url, WebView view, String referer, boolean use_default_referer) {
        if (view != null && !StringUtils.isEmpty(url)) {
            boolean isUrlValid = AppUtils.isHttpUrl(url);
            Context context = view.getContext();
            if (!(view instanceof SSWebView) && isUrlValid && context != null) {
                url = AppConfigManager.getInstance(context).rewriteUrlFromCache(url);
            }
            String refer_url = (isUrlValid && use_default_referer && StringUtils.isEmpty(referer)) ? AppData.getInstance().getReferer() : referer;
            if (!isUrlValid) {
                refer_url = null;
            }
            if (StringUtils.isEmpty(refer_url)) {
                view.loadUrl(url);
                return;
            }
            Map<String, String> refer = new HashMap<>();
            refer.put("Referer", refer_url);
            view.loadUrl(url, refer);
        }
    }

    /**
     * Sources are tried in order: the given WebView's user agent (which also refreshes the cache),
     * the cached value, WebKitCompat's default (also cached), and finally a throwaway WebView. The
     * result can still be null or empty.
     */
    public static String getUserAgent(Context context, WebView webview) {
        if (webview != null) {
            String userAgent = webview.getSettings().getUserAgentString();
            if (!StringUtils.isEmpty(userAgent)) {
                WebAppUtils.userAgent = userAgent;
                return userAgent;
            }
        }
        if (!StringUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        userAgent = WebKitCompat.getDefaultUserAgent(context);
        if (!StringUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        // Fall back to a temporary WebView only once, and only for an Activity context.
        if (!(userAgentLoaded || webview != null || context == null || !(context instanceof Activity))) {
            // The flag is set before the attempt, so a failing temporary WebView is never tried
            // again in this process.
            userAgentLoaded = true;
            try {
                WebView cachedWebView = new WebView(context);
                userAgent = cachedWebView.getSettings().getUserAgentString();
                cachedWebView.destroy();
            } catch (Throwable th) {
            }
        }
        return userAgent;
    }

    /**
     * External storage must be mounted or only a toast is shown. The fragment is used when one is
     * given, otherwise the activity. If starting the picker throws, for example because no app
     * handles the intent, the user sees the no-gallery toast.
     */
    public static void pickImage(Activity activity, Fragment fragment, int requestCode) {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            try {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
            } catch (Exception e2) {
                ViewUtils.showToast(activity, R.string.photo_error_no_gallery);
            }
            return;
        }
        ViewUtils.showToast(activity, R.string.photo_error_no_sdcard);
    }

    /**
     * Creates tmpDir when it is missing and asks the camera app to write its output to
     * tmpDir/tmpFileName. The mounted check and the choice between fragment and activity work as
     * in pickImage, with a no-camera toast on failure.
     */
    public static void takePhoto(Activity activity, Fragment fragment, int requestCode, String tmpDir, String tmpFileName) {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            Intent newIntent = new Intent();
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            File tmpDirFile = new File(tmpDir);
            if (!tmpDirFile.exists()) {
                tmpDirFile.mkdirs();
            }
            intent.putExtra("output", Uri.fromFile(new File(tmpDirFile, tmpFileName)));
            try {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
            } catch (Exception e2) {
                ViewUtils.showToast(activity, R.string.photo_error_no_camera);
            }
            return;
        }
        ViewUtils.showToast(activity, R.string.photo_error_no_sdcard);
    }

    /**
     * The status starts at 18 and is returned as-is when the URL is empty. Only a 200 response
     * gets a body. Example: with a max of 1000 and a Content-Length of 5000, the status is set to
     * 20 before anything is read. Any Throwable has its status replaced by
     * NetworkUtils.getErrorCode. The connection is closed on every path.
     */
    public static NetworkResponse fetchResponse(String url, int maxContentLength, List<Header> headers) {
        NetworkResponse responsePack = new NetworkResponse(url);
        responsePack.statusCode = 18;
        if (!StringUtils.isEmpty(url)) {
            Throwable e;
            InputStream in = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                NetworkUtils.setupConnection(conn);
                if (headers != null) {
                    for (Header h : headers) {
                        conn.setRequestProperty(h.getName(), h.getValue());
                    }
                }
                conn.connect();
                responsePack.statusCode = conn.getResponseCode();
                String retUrl = conn.getURL().toString();
                // redirectUrl is set only when the connection's final URL differs from the
                // requested one.
                if (!(StringUtils.isEmpty(retUrl) || url.equals(retUrl))) {
                    responsePack.redirectUrl = retUrl;
                }
                if (responsePack.statusCode != 200) {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e2) {
                        }
                    }
                    if (conn != null) {
                        try {
                            conn.disconnect();
                        } catch (Exception e3) {
                        }
                    }
                    return responsePack;
                }
                boolean isStopReading = false;
                int contentLength = conn.getContentLength();
                // A max of 0 or less turns off the limit, and an unknown length of -1 skips this
                // early check. The read loop below still enforces the limit.
                if (maxContentLength > 0 && contentLength >= 0 && maxContentLength < contentLength) {
                    responsePack.statusCode = 20;
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e4) {
                        }
                    }
                    if (conn != null) {
                        try {
                            conn.disconnect();
                        } catch (Exception e5) {
                        }
                    }
                    return responsePack;
                }
                in = conn.getInputStream();
                // With gzip encoding the stream is decompressed, so the limit during reading
                // counts decompressed bytes.
                if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(4096);
                byte[] buffer = new byte[4096];
                while (true) {
                    if (isStopReading) {
                        break;
                    }
                    int bytesRead = in.read(buffer);
                    if (bytesRead <= 0) {
                        break;
                    }
                    byteArrayBuffer.append(buffer, 0, bytesRead);
                    // The check runs after each chunk of up to 4096 bytes is appended, so reading
                    // stops at the first chunk that pushes the total past the maximum.
                    if (maxContentLength > 0 && byteArrayBuffer.length() > maxContentLength) {
                        isStopReading = true;
                        responsePack.statusCode = 20;
                    }
                }
                // An oversized body returns status 20 with data left unset rather than truncated.
                if (isStopReading) {
                    in.close();
                    if (conn != null) {
                        try {
                            conn.disconnect();
                        } catch (Exception e7) {
                        }
                    }
                    return responsePack;
                }
                responsePack.data = byteArrayBuffer.toByteArray();
                responsePack.contentType = conn.getContentType();
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e8) {
                    }
                }
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Exception e9) {
                    }
                }
            } catch (Throwable th) {
                e = th;
                try {
                    responsePack.statusCode = NetworkUtils.getErrorCode(appContext, e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e10) {
                        }
                    }
                    if (conn != null) {
                        try {
                            conn.disconnect();
                        } catch (Exception e11) {
                        }
                    }
                }
                return responsePack;
            }
        }
        return responsePack;
    }

    /**
     * Returns null when the context is null or external storage is not mounted. If the icon file
     * is missing, it writes the share_icon drawable there (only when that drawable is a
     * BitmapDrawable) and then checks again. The result is still null if nothing could be written.
     */
    public static String getSharedIconPath(Context context) {
        boolean hasExternalStorage = context != null && "mounted".equals(Environment.getExternalStorageState());
        if (!hasExternalStorage) {
            return null;
        }
        String path = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/cache/hashedimages/";
        String result = findSharedIcon(path);
        if (StringUtils.isEmpty(result)) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.share_icon);
            if (drawable instanceof BitmapDrawable) {
                FileUtils.saveToFile(ImageUtils.compressBitmap(((BitmapDrawable) drawable).getBitmap(), 100), path, "shared_app_icon.png");
            }
            result = findSharedIcon(path);
        }
        return result;
    }

    /**
     * The path is joined directly to the file name, so it must end with a separator. A null or
     * empty path gives null.
     */
    private static String findSharedIcon(String path) {
        String result = null;
        if (!StringUtils.isEmpty(path)) {
            String fn = path + "shared_app_icon.png";
            if (new File(fn).exists()) {
                result = fn;
            }
        }
        return result;
    }
}
