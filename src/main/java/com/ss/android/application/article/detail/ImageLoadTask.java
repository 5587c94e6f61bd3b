/*
 * Works as a two-step loader callback: loadInBackground resolves a cache file name to a path,
 * checking the external cache before the internal one and downloading only when neither file
 * exists and the network is up. onLoaded then turns that path, or null, into extras entries before
 * notifying listeners, and a null path means failure and adds a retry tip.
 */
package com.ss.android.application.article.detail;

import android.content.Context;

import com.ss.android.article.base.R;
import com.ss.android.framework.async.loader.LoaderCallbacks;
import com.ss.android.framework.cache.ImageDownloader;
import com.ss.android.framework.cache.ImageManager;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.kit.Logger;

import java.io.File;

/**
 * Loads the image file of a request from the cache, downloading it when missing,
 * and reports the result to the listeners of {@link ImageProvider}.
 */
class ImageLoadTask implements LoaderCallbacks<String, String, RequestInfo, Void, String> {
    final Context context;
    final ImageManager cache;

    public ImageLoadTask(Context context, ImageManager cache) {
        this.context = context;
        this.cache = cache;
    }

    @Override
    public String loadInBackground(String imageFile, String imageUrl, RequestInfo requestInfo) {
        String result = null;

        // A null imageFile skips all lookups and yields null.
        if (imageFile != null) {
            try {
                String externalPath = cache.externalPathFor(imageFile);
                if (new File(externalPath).isFile()) {
                    result = externalPath;
                } else {
                    String internalPath = cache.internalPathFor(imageFile);
                    if (new File(internalPath).isFile()) {
                        result = internalPath;
                    } else {
                        // With no cached copy and no network, returns null at once instead of
                        // attempting the download.
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            return null;
                        }

                        String externalDir = cache.hashedDirFor(imageFile);
                        String internalDir = cache.internalHashedDirFor(imageFile);
                        String datName = cache.datName(imageFile);
                        // The downloader is given both the external and internal hashed
                        // directories, so after success the path is rechecked in the same
                        // external-then-internal order; if neither file appears, result stays
                        // null.
                        if (ImageDownloader.download(context, -1, imageUrl, requestInfo.images,
                                externalDir, internalDir, datName, null, null, null)) {
                            // check image file existence and return path if file exist
                            if (new File(externalPath).isFile()) {
                                result = externalPath;
                            } else if (new File(internalPath).isFile()) {
                                result = internalPath;
                            }
                        } else {
                            if (Logger.isDebug())
                                Logger.debug("ImageProvider", "fetch image fail: " + imageUrl);
                        }
                    }
                }
            } catch (Throwable t) {
                // Any failure, including errors, is logged only when Logger debug is on and leaves
                // result null, so onLoaded reports a failed load.
                if (Logger.isDebug())
                    Logger.debug("ImageProvider", "fetch image exception: " + t);
            }
        }

        return result;
    }

    @Override
    public void onLoaded(String imageFile, String imageUrl, RequestInfo requestInfo,
                                Void imageView, String result) {
        String type = "none";
        // Success sets type to origin or thumb from useOrigin; failure sets type none and adds a
        // tip with the retry string. These puts change extras, which RequestInfo uses for equals
        // and hashCode.
        if (result != null) {
            type = requestInfo.useOrigin ? "origin" : "thumb";
        } else {
            requestInfo.extras.put("tip", context.getResources().getString(R.string.ss_tap_to_retry));
        }

        requestInfo.extras.put("type", type);
        // Every non-null listener in ImageProvider.listeners gets the key, the updated extras and
        // the request time.
        for (ImageLoadListener l : ImageProvider.listeners) {
            if (l != null && requestInfo != null) {
                l.onImageLoaded(requestInfo.key, requestInfo.extras, requestInfo.requestTime);
            }
        }
    }
}
