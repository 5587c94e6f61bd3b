package com.ss.android.framework.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.framework.common.DataHelper;
import com.ss.android.framework.download.DownloadUtils;
import com.ss.android.framework.download.ProgressListener;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.thread.ThreadPoolRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads image files into the ImageManager trees, and keeps the measured size of the image
 * cache for the settings screen.
 */
public class ImageDownloader {
  private static ImageDownloader instance;

  private final List<CacheSizeListener> listeners = new ArrayList<>();
  private final Handler handler = new Handler(Looper.getMainLooper());
  private ImageManager manager;
  private volatile long cacheSize = -1;
  private long lastClearTime;

  public static synchronized ImageDownloader getInstance() {
    if (instance == null) {
      instance = new ImageDownloader();
    }
    return instance;
  }

  /**
   * Tries each mirror of urls, then url itself when it is an http url. The file lands as
   * dir/name, or altDir/name when dir cannot be made. Progress is reported with tag.
   */
  public static boolean download(Context context, int maxSize, String url, List<NameValueParams> urls,
                                 String dir, String altDir, String name, ProgressListener<String> listener,
                                 String tag, DataHelper task) {
    if (urls != null) {
      for (NameValueParams mirror : urls) {
        if (DownloadUtils.downloadFile(maxSize, mirror.url, dir, altDir, name, listener, tag, task,
            mirror.params, null, null)) {
          return true;
        }
      }
    }
    return url != null && url.startsWith("http")
        && DownloadUtils.downloadFile(maxSize, url, dir, altDir, name, listener, tag, task, null, null, null);
  }

  /**
   * urlList is the JSON text of the mirror list (ImageInfo.extra); progress is tagged with name.
   */
  public static boolean downloadImage(Context context, int maxSize, String url, String urlList, String dir,
                                      String altDir, String name, ProgressListener<String> listener, DataHelper task) {
    return download(context, maxSize, url, ImageInfo.parseUrls(urlList), dir, altDir, name, listener, name, task);
  }

  public boolean hasCache() {
    return manager != null;
  }

  public boolean hasCacheSize() {
    return cacheSize >= 0;
  }

  public long getCacheSize() {
    return cacheSize;
  }

  public void addCacheSizeListener(CacheSizeListener listener) {
    if (listener != null && !listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeCacheSizeListener(CacheSizeListener listener) {
    listeners.remove(listener);
  }

  /**
   * Recorded in the ThemeManager preferences, through the context of the bound ImageManager; the
   * next runTask records it if none is bound yet.
   */
  public void setLastClearTime(long time) {
    lastClearTime = time;
    if (manager != null) {
      ThemeManager.getInstance().setLastClearCacheTime(manager.appContext, time);
      lastClearTime = 0;
    }
  }

  /**
   * Binds the manager and measures its cache on a pool thread; listeners hear the size on the main
   * thread.
   */
  public void runTask(final ImageManager imageManager) {
    if (imageManager == null) {
      return;
    }
    manager = imageManager;
    if (lastClearTime > 0) {
      setLastClearTime(lastClearTime);
    }
    ThreadPoolRunner.executeCached(new Runnable() {
      @Override
      public void run() {
        final long size = imageManager.getCacheSize();
        handler.post(new Runnable() {
          @Override
          public void run() {
            cacheSize = size;
            for (CacheSizeListener l : new ArrayList<>(listeners)) {
              l.onCacheSizeUpdated(0, size);
            }
          }
        });
      }
    });
  }
}
