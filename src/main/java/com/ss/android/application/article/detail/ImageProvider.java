/*
 * A content provider that serves cached article images as read-only files, driven entirely by the
 * path of the request URI. buildImageUri packs the origin and thumb image descriptions as
 * deflated, URL-safe Base64 JSON into a "getimage" URI. openFile passes the URI to
 * resolveImageFile, which unpacks it and looks for the requested image on external and then
 * internal cache paths. On a "getimage" miss whose mode is not "none", the download is queued on a
 * lazily created static CachedLoader and no file is returned. A static listener list, with
 * addListener and removeListener, controls the queue's lifetime: removing the last listener clears
 * pending downloads.
 */
package com.ss.android.application.article.detail;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.framework.async.loader.CachedLoader;
import com.ss.android.framework.cache.ImageInfo;
import com.ss.android.framework.cache.ImageManager;
import com.ss.android.framework.cache.NameValueParams;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.ListenerList;
import com.ss.android.utils.kit.string.FileNameUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageProvider extends ContentProvider {

    /**
     * A shared 4096-byte scratch buffer. Its length caps the deflated output in buildImageUri, and
     * resolveImageFile inflates into it while holding its lock, because the array is static and
     * shared by concurrent requests.
     */
    static final byte[] buffer = new byte[4096];
    /**
     * Created together with fetcher on the first cache miss that may download, and null until
     * then.
     */
    static CachedLoader<String, String, RequestInfo, Void, String> downloadQueue;
    static ListenerList<ImageLoadListener> listeners = new ListenerList();
    /**
     * Doubles as the flag for lazy setup: resolveImageFile builds it and downloadQueue together
     * under the class lock when it is null.
     */
    static ImageLoadTask fetcher = null;

    public static void addListener(ImageLoadListener paramImageLoadListener) {
        listeners.add(paramImageLoadListener);
    }

    /**
     * Removing the last listener also empties any pending downloads in the queue, if one has been
     * created.
     */
    public static void removeListener(ImageLoadListener paramImageLoadListener) {
        listeners.remove(paramImageLoadListener);
        if (listeners.isEmpty() && downloadQueue != null) {
            downloadQueue.clear();
            Logger.debug("ImageProvider", "clear queue");
        }
    }

    /**
     * Builds the "getimage" URI that resolveImageFile reads back: mode (origin, thumb or none),
     * both images as deflated JSON in URL-safe Base64, the download id and image index handed to
     * the listeners, and their key. A missing thumb falls back to the origin image.
     */
    public static Uri buildImageUri(String mode, ImageInfo origin, ImageInfo thumb, long downloadId, int index, String key) {
        try {
            JSONObject json = new JSONObject().put("origin", toJson(origin)).put("thumb", toJson(thumb != null ? thumb : origin));
            Deflater deflater = new Deflater();
            deflater.setInput(json.toString().getBytes("UTF-8"));
            deflater.finish();
            // One deflate call writes at most buffer.length bytes, matching the size
            // resolveImageFile inflates into.
            byte[] out = new byte[buffer.length];
            int length = deflater.deflate(out);
            deflater.end();
            return new Uri.Builder().scheme("content")
                    .authority("com.ss.android.application.article.detail.ImageProvider" + AppData.getInstance().getAuthoritySuffix())
                    .appendPath("getimage").appendPath(mode).appendPath(Base64.encodeToString(out, 0, length, Base64.URL_SAFE | Base64.NO_WRAP))
                    .appendPath(String.valueOf(downloadId)).appendPath(String.valueOf(index)).appendPath(key).build();
        } catch (Exception e) {
            // Any failure, such as a null origin, which fails inside toJson, makes the method
            // return null instead of a URI.
            return null;
        }
    }

    /**
     * Collects the url of each NameValueParams in image.urls. If there are none, it falls back to
     * the single image.url, so "urls" always has at least one entry.
     */
    private static JSONObject toJson(ImageInfo image) throws Exception {
        JSONArray urls = new JSONArray();
        if (image.urls != null) {
            for (NameValueParams url : image.urls) {
                urls.put(url.url);
            }
        }
        if (urls.length() == 0) {
            urls.put(image.url);
        }
        return new JSONObject().put("uri", image.url).put("urls", urls);
    }

    /**
     * Accepts two path shapes. The first is image/mode/data with exactly three segments, which
     * only looks up the cache. The second is getimage/mode/data/downloadId/index/key with exactly
     * six segments, which may also queue a download. Any other shape or segment count returns
     * null.
     */
    public static File resolveImageFile(Context paramContext, Uri paramUri) {
        if (Logger.isDebugEnabled()) {
            Logger.verbose("ImageProvider", "== request image " + paramUri);
        }
        if (paramUri == null) {
            return null;
        }
        List<String> paramList = paramUri.getPathSegments();
        if (paramList == null) {
            return null;
        }
        int m = paramList.size();
        if (m < 3) {
            return null;
        }
        String str5 = paramList.get(0);
        String str6 = paramList.get(1);
        // Only the mode "origin" prefers the full image; "thumb", "none" and any other mode prefer
        // the thumb.
        boolean bool2 = "origin".equals(str6);
        String str7 = paramList.get(2);
        // This "image" form of the same request is handed to the loader as the request's "url".
        String str8 = "content://com.ss.android.application.article.detail.ImageProvider" + AppData.getInstance().getAuthoritySuffix() + "/image/" + str6 + "/" + str7;
        String str1;
        // only "getimage" requests whose mode is not "none" may queue a download on a cache miss
        boolean canDownload;
        if ("image".equals(str5)) {
            if (m != 3) {
                return null;
            }
            str1 = "";
            canDownload = false;
        } else if ("getimage".equals(str5)) {
            if (m != 6) {
                return null;
            }
            str1 = paramList.get(5);
            canDownload = !"none".equals(str6);
        } else {
            return null;
        }
        try {
            ArrayList originUrls = new ArrayList();
            ArrayList thumbUrls = new ArrayList();
            // the third path segment is URL-safe Base64 of deflated JSON
            byte[] decoded_bytes = Base64.decode(str7, Base64.URL_SAFE);
            Inflater inflater = new Inflater();
            inflater.setInput(decoded_bytes);
            String data;
            // Locked because the static buffer is shared by every caller.
            synchronized (ImageProvider.buffer) {
                int length = inflater.inflate(ImageProvider.buffer);
                inflater.end();
                // Zero means nothing was inflated. A result that fills the whole buffer, such as
                // 4096 bytes, is also rejected, since the JSON may not have fit.
                if (length <= 0 || length >= ImageProvider.buffer.length) {
                    return null;
                }
                data = new String(ImageProvider.buffer, 0, length, "UTF-8");
            }
            JSONObject jsonObj = new JSONObject(data);

            JSONObject originObj = jsonObj.getJSONObject("origin");
            String originRawUri = originObj.getString("uri");
            String originUri = FileNameUtils.toFileName(originRawUri);

            JSONArray urlsArr = originObj.getJSONArray("urls");
            int count = urlsArr.length();
            for (int n = 0; n < count; n++) {
                String originUrl = urlsArr.getString(n);
                if (!StringUtils.isEmpty(originUrl)) {
                    originUrls.add(new NameValueParams(originUrl));
                }
            }
            JSONObject thumbObj = jsonObj.getJSONObject("thumb");
            String thumbRawUri = thumbObj.getString("uri");
            String thumbUri = FileNameUtils.toFileName(thumbRawUri);

            urlsArr = thumbObj.getJSONArray("urls");
            count = urlsArr.length();
            for (int n = 0; n < count; n++) {
                String thumbUrl = urlsArr.getString(n);
                if (!StringUtils.isEmpty(thumbUrl))
                    thumbUrls.add(new NameValueParams(thumbUrl));
            }
            // Each image is looked up first at its external cache path and then at its internal
            // one; the first path that is an existing file wins.
            ImageManager imageManager = new ImageManager(paramContext);
            File originFile = null;
            if (originUri != null) {
                originFile = new File(imageManager.externalPathFor(originUri));
                if (!originFile.isFile()) {
                    originFile = new File(imageManager.internalPathFor(originUri));
                    if (!originFile.isFile())
                        originFile = null;
                }
            }
            // In origin mode the thumb is never returned. If the origin is not cached, the code
            // goes on to the download step.
            if (bool2 && originFile != null) {
                return originFile;
            }

            File thumbFile = null;
            if (thumbUri != null) {
                thumbFile = new File(imageManager.externalPathFor(thumbUri));
                if (!thumbFile.isFile()) {
                    thumbFile = new File(imageManager.internalPathFor(thumbUri));
                    if (!thumbFile.isFile())
                        thumbFile = null;
                }
            }
            if (!bool2 && thumbFile != null) {
                return thumbFile;
            }
            // Only thumb-preferring modes reach this with an origin file, so a cached origin
            // serves a thumb request when no thumb is cached.
            if (originFile != null) {
                return originFile;
            }

            if (!canDownload) {
                return null;
            }
            // For thumb-preferring modes the thumb's name, URLs and raw uri replace the origin's,
            // so the thumb is what gets downloaded.
            boolean isOrigin = true;
            if (!bool2) {
                isOrigin = false;
                originUri = thumbUri;
                originUrls = thumbUrls;
                originRawUri = thumbRawUri;
            }
            // Malformed numbers throw here and are logged by the catch below, which gives null.
            long downloadId = Long.parseLong(paramList.get(3));
            int picIdx = Integer.parseInt(paramList.get(4));
            // A download is queued only for a positive download id and a non-negative index.
            if (originUri != null && downloadId > 0 && picIdx >= 0) {
                if (Logger.isDebugEnabled()) {
                    Logger.verbose("ImageProvider", "image cache miss, inqueue: " + originRawUri);
                }
                synchronized (ImageProvider.class) {
                    if (fetcher == null) {
                        fetcher = new ImageLoadTask(paramContext, imageManager);
                        downloadQueue = new CachedLoader(80, 2, fetcher, true);
                    }
                }
                // The index and the "image" URL travel with the request, together with the key
                // from the sixth segment.
                HashMap paramRequestInfo = new HashMap();
                paramRequestInfo.put("index", picIdx);
                paramRequestInfo.put("url", str8);
                downloadQueue.load(originUri, originRawUri, new RequestInfo(str1, paramRequestInfo,
                        originUrls, isOrigin, downloadId), null);
            }
        } catch (Exception ex) {
            Logger.warn("ImageProvider", "proivde image exception: " + ex);
        }
        // A queued download still returns null, so openFile returns no descriptor for this
        // request.
        return null;
    }

    @Override
    public int delete(Uri paramUri, String paramString, String[] paramArrayOfString) {
        return 0;
    }

    @Override
    public String getType(Uri paramUri) {
        return null;
    }

    @Override
    public Uri insert(Uri paramUri, ContentValues paramContentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri paramUri, String paramString)
            throws FileNotFoundException {
        // The requested mode string is not used; a found file is always opened read-only, and a
        // miss yields a null descriptor.
        File localFile = resolveImageFile(getContext(), paramUri);
        return localFile != null ? ParcelFileDescriptor.open(localFile, ParcelFileDescriptor.MODE_READ_ONLY) : null;
    }

    @Override
    public Cursor query(Uri paramUri, String[] paramArrayOfString1, String paramString1,
                        String[] paramArrayOfString2, String paramString2) {
        return null;
    }

    @Override
    public int update(Uri paramUri, ContentValues paramContentValues, String paramString,
                      String[] paramArrayOfString) {
        return 0;
    }
}
