/*
 * Loads large images per URL in the background through a CachedLoader keyed by a file-name form of
 * the URL. The background step looks for the ".dat" file in the ImageManager's external then
 * internal tree, downloads it via ImageDownloader when neither exists, and decodes it as a
 * GifDrawable or an RGB_565 Bitmap. Results reach the LoadCallback only while enabled; release
 * clears that flag, stops the loader and releases the DataHelper, and resume sets it again.
 */
package com.ss.android.framework.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ss.android.framework.download.ProgressListener;
import com.ss.android.framework.common.DataHelper;
import com.ss.android.framework.async.loader.CachedLoader;
import com.ss.android.framework.async.loader.LoaderCallbacks;
import com.ss.android.utils.kit.BitmapUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.image.ImageTypeDetector;
import com.ss.android.utils.kit.string.FileNameUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

public class LargeImageLoader {
  final Context appContext;
  final DataHelper downloader;
  final ImageManager cache;
  final LoadCallback listener;
  final ProgressListener<String> queue;
  CachedLoader<String, String, String, Void, Object> loader;
  LoaderCallbacks<String, String, String, Void, Object> taskCallback;

  /**
   * Cleared only by release and set by resume; load ignores calls and deliverResult drops results
   * while it is false.
   */
  boolean enabled;

  public LargeImageLoader(
      Context context,
      DataHelper dataHelper,
      ImageManager cache,
      ProgressListener<String> queue,
      LoadCallback listener) {

    // Passes 16 and 2 to CachedLoader as its cacheSize and cacheDays.
    this(context, dataHelper, cache, queue, listener, 16, 2);
  }

  public LargeImageLoader(
      Context context,
      DataHelper dataHelper,
      ImageManager cache,
      ProgressListener<String> queue,
      LoadCallback listener,
      int cacheSize,
      int cacheDays) {
    this.appContext = context.getApplicationContext();
    this.downloader = dataHelper;
    this.cache = cache;
    this.listener = listener;
    this.queue = queue;

    // The Void id slot is unused; background work goes to loadImage and completion to
    // deliverResult.
    taskCallback =
        new LoaderCallbacks<String, String, String, Void, Object>() {
          @Override
          public Object loadInBackground(String key, String url, String cacheDir) {
            return loadImage(key, url, cacheDir);
          }

          @Override
          public void onLoaded(String key, String url, String cacheDir, Void id, Object result) {
            deliverResult(url, result);
          }
        };
    loader = new CachedLoader<>(cacheSize, cacheDays, taskCallback);
    enabled = true;
  }

  public void load(String url, String cacheDir) {
    if (enabled) {
      String key = FileNameUtils.toFileName(url);
      // A URL with no file-name form is answered at once with a null image, bypassing the loader
      // and the enabled check in deliverResult.
      if (key == null) {
        listener.onImageLoaded(url, null);
      } else {
        loader.load(key, url, cacheDir, null);
      }
    }
  }

  /**
   * Re-encodes the full-size decode as JPEG quality 80 and decodes it again as purgeable RGB_565
   * to cut memory; any error, including OutOfMemoryError, yields null.
   */
  Bitmap loadLocal(String path) {
    Bitmap bmp = null;
    try {
      Bitmap source = BitmapUtils.decodeSampled(path, -1, -1, null);
      if (source != null) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        source.recycle();
        byte[] bytes = bos.toByteArray();
        bos.close();

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPurgeable = true;
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
      }
    } catch (Exception e) {
      Logger.warn("LargeImageLoader", "loadLocal exception " + e);
    } catch (Throwable th) {
      Logger.error("LargeImageLoader", "loadLocal oom:" + th);
    }
    return bmp;
  }

  GifDrawable loadLocalGif(String path) {
    GifDrawable gifDrawable = null;
    try {
      gifDrawable = new GifDrawable(path);
    } catch (Throwable th) {
      Logger.error("LargeImageLoader", "loadLocalGif exception " + th);
    }

    return gifDrawable;
  }

  Object loadImage(String key, String url, String cacheDir) {
    try {
      String externalPath = cache.externalPathFor(key);
      String internalPath = cache.internalPathFor(key);
      File f = new File(externalPath);
      File f2 = new File(internalPath);
      boolean localExists = false;
      // A file in either tree counts as cached, so no download is attempted.
      if (f.isFile() || f2.isFile()) {
        localExists = true;
      }
      if (!localExists) {
        String hashedDir = cache.hashedDirFor(key);
        String datName = cache.datName(key);
        String internalHashedDir = cache.internalHashedDirFor(key);
        // The returned flag alone decides whether decoding is attempted; the file may land in
        // either tree.
        localExists =
            ImageDownloader.downloadImage(
                appContext, -1, url, cacheDir, hashedDir, internalHashedDir, datName, queue,
                downloader);
      }
      if (localExists) {
        // Re-checked because the download may have written only the internal copy.
        f = new File(externalPath);
        if (!f.isFile()) {
          externalPath = internalPath;
          f = new File(internalPath);
        }
        // GIF content is detected from the file bytes, not the URL; everything else goes through
        // loadLocal.
        return f.isFile() && ImageTypeDetector.isGif(f)
            ? loadLocalGif(externalPath)
            : loadLocal(externalPath);
      }
    } catch (Throwable th) {
      // Any failure becomes a null result, which the callback still receives.
      Logger.error("LargeImageLoader", "loadImage exception " + th);
    }

    return null;
  }

  void deliverResult(String url, Object result) {
    if (enabled && listener != null) {
      listener.onImageLoaded(url, result);
    }
  }

  public void resume() {
    enabled = true;
    loader.resume();
  }

  public void pause() {
    // Only forwards to the loader; enabled stays set, so deliverResult filters nothing during a
    // pause.
    loader.pause();
  }

  public void release() {
    enabled = false;
    loader.stop();
    if (downloader != null) {
      downloader.release();
    }
  }
}
