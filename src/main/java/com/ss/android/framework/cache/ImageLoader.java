/*
 * Binds images identified by a request key to ImageViews, answering from in-memory caches when
 * possible and otherwise queuing a load that reads the image from an external or internal file,
 * downloading it first when the network rules allow. displayRequest sets each view's tag to the
 * key, shows a pooled placeholder and hands the request to the loader, whose background callback
 * runs loadImage and whose completion callback runs deliverResult. deliverResult applies a result
 * only to views whose tag still matches, then caches the bitmap. Download progress is posted to a
 * main-looper handler, which turns it into placeholder levels for views tracked in a weak map. The
 * active flag gates display, progress and delivery, and subclasses can take file paths instead of
 * bitmaps through the fit-width and fit-height hooks.
 */
package com.ss.android.framework.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.ss.android.framework.common.DataHelper;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.async.loader.CachedLoader;
import com.ss.android.framework.async.loader.LoaderCallbacks;
import com.ss.android.framework.common.cache.MemoryCache;
import com.ss.android.framework.download.ProgressListener;
import com.ss.android.network.connection.NetworkType;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.kit.BitmapUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.FileNameUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.WeakHashMap;

public class ImageLoader implements MessageCallback {
    static final Bitmap placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
    final Context appContext;
    final Resources resources;
    protected final int maxWidth;
    final int maxHeight;
    /**
     * Passed to every download and released in destroy; may be null, which destroy tolerates.
     */
    final DataHelper releaser;
    /**
     * Maps a request key to the external and internal file paths, their hashed directories and the
     * data file name used by loadImage and the downloader.
     */
    final ImageManager pathResolver;
    /**
     * Decides whether loadImage may download when the request does not force it; setLoadPolicy
     * maps null back to ALWAYS.
     */
    NetworkMode loadPolicy;

    /**
     * Zero or less disables placeholders, placeholder pooling and download progress reporting.
     */
    final int placeholderResId;
    /**
     * Selects the decode mode in decodeBitmap: true scales to width and clips the height from the
     * top, false scales to height and clips the width around the middle.
     */
    final boolean fitWidth;
    final ProgressListener<String> progressListener;
    /**
     * Shared marker value stored for every entry of viewKeys; only the keys matter.
     */
    final Object lock = new Object();

    MemoryCache<String, Bitmap> memoryCache;
    /**
     * Null by default; when set, it is consulted after memoryCache misses and receives the same
     * bitmaps.
     */
    MemoryCache<String, Bitmap> secondaryCache = null;
    CachedLoader<String, ImageInfo, Boolean, ImageView, LoadedImage> loadingCache;
    LoaderCallbacks<String, ImageInfo, Boolean, ImageView, LoadedImage> loadCallback;
    /**
     * Pool of placeholder wrappers filled by recycleView and reused last-in first-out by
     * displayRequest, so a new wrapper is built from resources only when the pool is empty.
     */
    final LinkedList<PlaceholderDrawable> recycledPlaceholders = new LinkedList<>();
    /**
     * Weak set of views still waiting for a load; handleMsg walks it for progress, and an entry
     * disappears once its view is garbage collected.
     */
    final WeakHashMap<ImageView, Object> viewKeys = new WeakHashMap<>();
    /**
     * Runs handleMsg on the main looper, so view and drawable changes driven by progress happen on
     * the UI thread.
     */
    final MessageHandler mainHandler = new MessageHandler(Looper.getMainLooper(), this);

    /**
     * Gates displayRequest, handleMsg and deliverResult; destroy clears it and resume sets it
     * again.
     */
    boolean active;
    boolean resumed;

    /**
     * Only the dimension of the chosen mode must be positive, e.g. fitWidth true with maxWidth 0
     * throws while maxHeight 0 is accepted.
     */
    public ImageLoader(Context context, DataHelper releaser, int memoryCacheCapacity, int maxLoadingCount,
                       int schedulerDepth, ImageManager pathResolver, int maxWidth, int maxHeight,
                       int placeholderResId, boolean fitWidth) {
        this.appContext = context.getApplicationContext();
        this.resources = this.appContext.getResources();
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.releaser = releaser;
        this.pathResolver = pathResolver;
        this.loadPolicy = NetworkMode.ALWAYS;

        this.placeholderResId = placeholderResId;
        this.fitWidth = fitWidth;
        if (this.fitWidth) {
            if (this.maxWidth <= 0) {
                throw new IllegalArgumentException("fitWidth but maxWidth is not positive");
            }
        } else {
            if (this.maxHeight <= 0) {
                throw new IllegalArgumentException("fitHeight but maxHeight is not positive");
            }
        }

        // Forwards download progress to the main thread.
        this.progressListener = new ProgressListener<String>() {
            @Override
            public void onProgress(int progress, String url) {
                // Null urls are dropped; 100 is the only message code handleMsg acts on.
                if (url != null) {
                    Message message = mainHandler.obtainMessage(100);
                    message.arg1 = progress;
                    message.obj = url;
                    mainHandler.sendMessage(message);
                }
            }
        };

        this.memoryCache = new MemoryCache<>(memoryCacheCapacity);
        // onLoaded wraps the single requesting view in a list so the multi-view loop in
        // deliverResult serves just that view.
        this.loadCallback = new LoaderCallbacks<String, ImageInfo, Boolean, ImageView, LoadedImage>() {
            @Override
            public LoadedImage loadInBackground(String url, ImageInfo info, Boolean download) {
                return loadImage(url, info, download.booleanValue());
            }

            @Override
            public void onLoaded(String url, ImageInfo info, Boolean download, ImageView view, LoadedImage result) {
                deliverResult(url, info, Collections.singletonList(view), result);
            }
        };
        this.loadingCache = new CachedLoader<>(maxLoadingCount, schedulerDepth, this.loadCallback);

        active = true;
        resumed = true;
    }

    /**
     * Defaults to no placeholder and fit-width mode, so maxWidth must be positive.
     */
    public ImageLoader(Context context, DataHelper releaser, int memoryCacheCapacity, int maxLoadingCount,
                       int schedulerDepth, ImageManager pathResolver, int maxWidth, int maxHeight) {
        this(context, releaser, memoryCacheCapacity, maxLoadingCount, schedulerDepth, pathResolver, maxWidth, maxHeight,
                0, true);
    }

    /**
     * Fit-width mode with the given placeholder, so maxWidth must be positive.
     */
    public ImageLoader(Context context, DataHelper releaser, int memoryCacheCapacity, int maxLoadingCount,
                       int schedulerDepth, ImageManager pathResolver, int maxWidth, int maxHeight, int placeholderResId) {
        this(context, releaser, memoryCacheCapacity, maxLoadingCount, schedulerDepth, pathResolver, maxWidth, maxHeight,
                placeholderResId, true);
    }

    public void setLoadPolicy(NetworkMode loadPolicy) {
        this.loadPolicy = loadPolicy != null ? loadPolicy : NetworkMode.ALWAYS;
    }

    /**
     * @param url Url or path.
     * @return the cached bitmap, or null.
     */
    public Bitmap getBitmap(final String url) {
        // Lookup uses the key from FileNameUtils.toFileName; a null key returns null without touching
        // either cache.
        final String path = FileNameUtils.toFileName(url);
        Bitmap result = null;
        if (path != null) {
            result = memoryCache.get(path);
            if (result == null && secondaryCache != null) {
                result = secondaryCache.get(path);
            }
        }
        return result;
    }

    /**
     * Requeues the load for the view's current String tag, the key set by displayRequest; views
     * with no tag or a non-String tag are ignored.
     */
    public void reloadFromTag(final ImageView view) {
        if (view != null) {
            final Object tag = view.getTag();
            final String url = tag instanceof String ? (String)tag : null;
            if (url != null) {
                loadingCache.requeue(url, view);
            }
        }
    }

    /**
     * Never forces a download, so loadPolicy and the network type decide whether loadImage may
     * fetch the image.
     */
    public void display(ImageView view, final String url, final String path) {
        displayRequest(view, new ImageInfo(url, path), false);
    }

    public void displayRequest(ImageView view, ImageInfo info, final boolean loadForce) {
        if (active && view != null) {
            // Untracks the view and returns any placeholder it shows to the pool before the view
            // is rebound.
            recycleView(view);
            final String url = info != null ? info.key : null;
            // deliverResult and handleMsg compare against this tag, so setting it here makes any
            // still-pending result for the view's previous key be ignored.
            view.setTag(url);
            // Background levels: 0 loading, 1 no image, 2 loaded.
            final Drawable background = view.getBackground();
            if (url == null) {
                if (background != null) {
                    background.setLevel(1);
                }
            } else {
                Bitmap cachedImage = null;
                cachedImage = memoryCache.get(url);
                if (cachedImage == null && secondaryCache != null) {
                    cachedImage = secondaryCache.get(url);
                }
                // A hit in either cache is shown at once and no load is queued.
                if (cachedImage != null) {
                    view.setImageBitmap(cachedImage);
                    if (background != null) {
                        background.setLevel(2);
                    }
                } else {
                    if (background != null) {
                        background.setLevel(0);
                    }
                    if (placeholderResId > 0) {
                        PlaceholderDrawable placeholder = null;
                        // Reuse a pooled wrapper if any; otherwise wrap a fresh drawable from the
                        // resource.
                        if (!recycledPlaceholders.isEmpty()) {
                            placeholder = recycledPlaceholders.removeLast();
                        }
                        if (placeholder == null) {
                            Drawable drawable = resources.getDrawable(placeholderResId);
                            placeholder = new PlaceholderDrawable(drawable);
                        }
                        view.setImageDrawable(placeholder);
                        // Level 0 keeps the wrapped drawable hidden, because PlaceholderDrawable
                        // draws only at levels above zero, until progress raises it.
                        placeholder.setLevel(0);
                    }
                    // Tracking lets progress messages reach this view until deliverResult or
                    // recycleView removes it.
                    viewKeys.put(view, lock);

                    // loadForce becomes the download flag that lets loadImage ignore loadPolicy
                    // and the Wi-Fi check.
                    loadingCache.load(url, info, loadForce, view);
                }
            }
        }
    }

    /**
     * Only a PlaceholderDrawable is detached and pooled; any other drawable, such as a loaded
     * bitmap, stays on the view.
     */
    public void recycleView(ImageView view) {
        if (view != null) {
            viewKeys.remove(view);

            if (placeholderResId > 0) {
                Drawable drawable = view.getDrawable();
                if (drawable instanceof PlaceholderDrawable) {
                    PlaceholderDrawable placeholder = (PlaceholderDrawable)drawable;
                    recycledPlaceholders.add(placeholder);
                    view.setImageDrawable(null);
                }
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Does nothing after destroy or for any message code other than 100.
        if (active && msg.what == 100) {
            final String url = msg.obj instanceof String ? (String)msg.obj : null;
            if (!StringUtils.isEmpty(url)) {
                // Clamp to 0..99 and scale by 100, e.g. 37 becomes level 3700 and 150 becomes
                // 9900, so the level stays inside the Drawable range 0..10000 without reaching its
                // top.
                int percent = msg.arg1;
                if (percent < 0) {
                    percent = 0;
                }
                if (percent > 99) {
                    percent = 99;
                }
                // Placeholder level follows the download progress.
                final int level = percent * 100;
                for (ImageView view : viewKeys.keySet()) {
                    if (view != null) {
                        // The subclass hook runs for every tracked view whatever its tag; only the
                        // placeholder level is limited to views whose tag equals the url.
                        onProgressUpdate(view, url, percent);

                        if (url.equals(view.getTag())) {
                            Drawable drawable = view.getDrawable();
                            if (drawable instanceof PlaceholderDrawable) {
                                drawable.setLevel(level);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when no file exists and no download is allowed or succeeds, or when any
     * Throwable is thrown; otherwise a path-only result for the fit passes or a decoded bitmap.
     */
    LoadedImage loadImage(String requestPath, ImageInfo requestInfo, boolean loadFromNet) {
        try {
            final String shardExternalPath = pathResolver.externalPathFor(requestPath);
            final String shardInternalPath = pathResolver.internalPathFor(requestPath);
            final File shardExternalFile = new File(shardExternalPath);
            final File shardInternalFile = new File(shardInternalPath);

            boolean fileExists = shardExternalFile.isFile() || shardInternalFile.isFile();
            NetworkType networkType = NetworkUtils.getNetworkType(appContext);
            // A download needs a missing file, some network, and one of: a forced request, Wi-Fi,
            // or the ALWAYS policy; e.g. an unforced request on a mobile network under another
            // policy reads only local files.
            boolean loadAllowed = !fileExists
                    && (loadFromNet || networkType == NetworkType.WIFI || loadPolicy == NetworkMode.ALWAYS)
                    && networkType != NetworkType.NONE;

            if (!fileExists && loadAllowed) {
                final String shardExternalRoot = pathResolver.hashedDirFor(requestPath);
                final String shardInternalRoot = pathResolver.internalHashedDirFor(requestPath);
                final String shardDatName = pathResolver.datName(requestPath);
                // Progress is only reported when a placeholder is shown.
                final ProgressListener<String> listener = placeholderResId > 0 ? progressListener : null;
                // The download reports success as a boolean, which becomes fileExists.
                fileExists = ImageDownloader.download(appContext, -1, requestInfo.url, requestInfo.urls,
                        shardExternalRoot, shardInternalRoot, shardDatName, listener, requestPath, releaser);
            }

            if (fileExists) {
                // Prefer the external copy and fall back to the internal one, then check again,
                // since the download result alone does not say which location holds the file.
                String path = shardExternalPath;
                File file = new File(path);

                if (!file.isFile()) {
                    path = shardInternalPath;
                    file = new File(path);
                }

                fileExists = file.isFile();
                if (fileExists) {
                    // Fit passes return only the path and leave decoding to the subclass hooks
                    // that deliverResult calls.
                    if (isFitWidth() && requestInfo.fitWidth) {
                        return new LoadedImage(path);
                    } else if (isFitHeight() && requestInfo.fitHeight) {
                        return new LoadedImage(path);
                    } else {
                        int fitWidth = this.maxWidth;
                        int fitHeight = this.maxHeight;

                        // A request with its own size overrides maxWidth and maxHeight, but the
                        // mode still comes from the fitWidth field.
                        if (requestInfo != null && requestInfo.hasSize()) {
                            fitWidth = requestInfo.width;
                            fitHeight = requestInfo.height;
                        }

                        Bitmap bmp = decodeBitmap(this.fitWidth, fitWidth, fitHeight, path);

                        // Re-encode as JPEG and decode as a purgeable RGB_565 bitmap.
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        // Quality 80 JPEG drops any alpha, matching the RGB_565 decode below,
                        // which takes two bytes per pixel instead of four for ARGB_8888; the
                        // intermediate bitmap is recycled once it is compressed.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                        bmp.recycle();
                        byte[] byteArray = outputStream.toByteArray();
                        outputStream.close();

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Purgeable decoding lets the system reclaim the pixel memory and
                        // re-decode from the byte array on platform versions that honour the flag.
                        options.inPurgeable = true;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);

                        return new LoadedImage(bmp);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error("ImageLoader", "loadImage exception " + e);
        }

        return null;
    }

    /**
     * Clip to maxWidth * maxHeight.
     */
    public Bitmap decodeBitmap(boolean fitWidth, int maxWidth, int maxHeight, String path) {
        Bitmap bitmap = null;
        try {
            if (fitWidth) {
                if (maxHeight <= 0) {
                    // Without a positive height limit the image is only scaled to width.
                    bitmap = BitmapUtils.decodeSampled(path, maxWidth, -1, null);
                } else {

                    bitmap = BitmapUtils.decodeSampled(path, maxWidth, -1, null);
                    if (bitmap == null) {
                        bitmap = null;
                    } else {
                        try {
                            // Keep the top part.
                            int imageWidth = bitmap.getWidth();
                            // Clip when the height scaled to maxWidth exceeds maxHeight; e.g. an
                            // 800x2000 decode with limits 400x300 scales to a height of 1000, so
                            // the top 800x600 is kept, the 4:3 aspect of the limits.
                            int destHeight = (int)(bitmap.getHeight() * (maxWidth * 1f) / imageWidth);
                            if (destHeight > maxHeight) {
                                int clipY = 0;
                                int clipWidth = imageWidth;
                                int clipHeight = (int)(imageWidth * 1f * maxHeight / maxWidth);
                                bitmap = Bitmap.createBitmap(bitmap, 0, clipY, clipWidth, clipHeight);
                            }
                        } catch (Exception e) {
                            // Keep the unclipped bitmap.
                        }
                    }
                }
            } else {
                // Height mode decodes against maxHeight with a fixed width bound of 1000 and clips
                // the width only when maxWidth is positive.
                bitmap = BitmapUtils.decodeSampled(path, 1000, maxHeight, null);
                if (maxWidth > 0 && bitmap != null) {
                    try {
                        // Keep the horizontal middle.
                        int imageWidth = bitmap.getWidth();
                        int imageHeight = bitmap.getHeight();
                        // E.g. a 1200x600 decode with limits 400x300 would be 600 wide at height
                        // 300, so the middle 800x600 starting at x=200 is kept.
                        float ratio1 = maxHeight * 1f * imageWidth / imageHeight;
                        int destWidth = (int)ratio1;
                        if (destWidth > maxWidth) {
                            int clipWidth = (int)(imageHeight * 1f * maxWidth / maxHeight);
                            int clipX = (imageWidth - clipWidth) / 2;
                            int clipY = 0;
                            int clipHeight = imageHeight;
                            bitmap = Bitmap.createBitmap(bitmap, clipX, clipY, clipWidth, clipHeight);
                        }
                    } catch (Exception e) {
                        // Keep the unclipped bitmap.
                    }
                }
            }
        } catch (Exception e) {
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Called for each normally delivered view with whether a bitmap arrived, after the view has
     * been updated.
     */
    protected void onImageLoaded(String url, ImageView view, boolean result) {
    }

    /**
     * A subclass returning true routes requests whose ImageInfo.fitWidth is set to
     * onFitWidthLoaded with a path; such results are never cached.
     */
    protected boolean isFitWidth() {
        return false;
    }

    protected boolean isFitHeight() {
        return false;
    }

    /**
     * Called with the file path instead of a bitmap when the fit-width pass applies.
     */
    protected void onFitWidthLoaded(String url, ImageView view, String path) {
    }

    /**
     * Called with the file path instead of a bitmap when the fit-height pass applies.
     */
    protected void onFitHeightLoaded(String url, ImageView view, String path) {
    }

    /**
     * Called from handleMsg for every tracked view on each progress message, including views
     * waiting on other urls.
     */
    protected void onProgressUpdate(ImageView view, String url, int percent) {
    }

    /**
     * Only views whose tag still equals url are served; views rebound since the request was queued
     * are skipped.
     */
    void deliverResult(String url, ImageInfo info, Collection<ImageView> views, LoadedImage result) {
        if (!active || url == null || views == null) {
            return;
        }

        Bitmap bitmap = null;
        String path = null;
        if (result != null) {
            bitmap = result.bitmap;
            path = result.path;
        }

        // Fit passes skip view updates, untracking and caching.
        final boolean fitWidthPass = isFitWidth() && info.fitWidth;
        final boolean fitHeightPass = isFitHeight() && info.fitHeight;
        boolean keepLock = false;
        for (ImageView view : views) {
            if (url.equals(view.getTag())) {
                if (fitWidthPass) {
                    onFitWidthLoaded(url, view, path);
                } else if (fitHeightPass) {
                    onFitHeightLoaded(url, view, path);
                } else {
                    final Drawable background = view.getBackground();
                    // Recycling before setting the image returns the placeholder to the pool and
                    // untracks the view.
                    recycleView(view);
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                        if (background != null) {
                            background.setLevel(2);
                        }
                    } else {
                        view.setImageDrawable(null);
                        if (background != null) {
                            background.setLevel(1);
                        }
                    }
                    onImageLoaded(url, view, bitmap != null);
                    viewKeys.remove(view);
                    keepLock = true;
                }
            }
        }

        // Caches only when a bitmap exists and at least one view took the normal path, so a result
        // no view is still waiting for is not cached.
        if (!fitWidthPass && keepLock && bitmap != null) {
            memoryCache.put(url, bitmap);
            if (secondaryCache != null) {
                secondaryCache.put(url, bitmap);
            }
        }
    }

    /**
     * Also sets active again, which destroy cleared.
     */
    public void resume() {
        active = true;
        resumed = true;
        loadingCache.resume();
    }

    /**
     * active stays true, so cache hits are still displayed and finished loads still delivered
     * while the loader is paused.
     */
    public void pause() {
        resumed = false;
        loadingCache.pause();
        memoryCache.trim(8);
    }

    public void stop() {
        pause();
    }

    /**
     * After this, displayRequest, handleMsg and deliverResult do nothing until resume; the
     * releaser is released only after the loader is stopped.
     */
    public void destroy() {
        active = false;
        viewKeys.clear();
        loadingCache.stop();
        memoryCache.clear();

        if (releaser != null) {
            releaser.release();
        }
    }
}
