/*
 * Keeps downloaded images as ".dat" files in two hashed trees, one on external storage and one in
 * the app's internal cache, each split into subfolders named after the key's first two characters.
 * Lookups try the external path first and fall back to the internal one, both when decoding
 * bitmaps and when copying an image into the public gallery folder. A cleanup of old files runs at
 * most once a day on a background thread, and ImageDownloader.runTask is then handed this manager.
 * The static clearing flag and externalCacheDir are shared by every instance.
 */
package com.ss.android.framework.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.ss.android.framework.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.thread.ThreadPoolRunner;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.BitmapUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.image.ImageType;
import com.ss.android.utils.kit.image.ImageTypeDetector;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.File;
import java.util.Set;

public class ImageManager {

  /**
   * Appended to the external storage root in the constructor to form galleryDir, so a change only
   * affects managers built afterwards.
   */
  public static String folderName = "/funnygallery";


  /**
   * Set when a cleanup thread is scheduled; nothing here resets it, so later scheduleCacheClear
   * calls in the process return at once.
   */
  protected static volatile boolean clearing = false;

  private final ThemeManager prefs;
  protected final Context appContext;
  /**
   * Age limit in days for the external hashed tree and the avatar folder; hashedDays is the limit
   * for the internal tree.
   */
  protected final int cacheDays;
  protected final int hashedDays;
  /**
   * Static and overwritten by every constructor, so getCacheSize and all instances see the path
   * from the most recent one.
   */
  public static String externalCacheDir;
  protected final String packageName;
  protected final String internalCacheDir;
  protected final String externalHashedDir;
  protected final String tmpImageDir;
  protected final String internalHashedDir;

  private final String avatarDir;
  protected final String galleryDir;

  public ImageManager(Context context) {
    this(context, 5);
  }

  /**
   * A non-positive limit falls back to 5, e.g. 0 or -3 both give 5 days.
   */
  public ImageManager(Context context, int cacheDays) {
    if (cacheDays > 0) {
      this.cacheDays = cacheDays;
    } else {
      this.cacheDays = 5;
    }
    // Internal cache files therefore expire after one day, independent of cacheDays.
    this.hashedDays = 1;
    this.appContext = context.getApplicationContext();
    this.packageName = context.getPackageName();

    // Built with a trailing slash so subfolder names can be appended directly; internalCacheDir
    // has none, hence the leading slash in internalHashedDir.
    externalCacheDir =
        Environment.getExternalStorageDirectory()
            .getPath()
            + "/Android/data/"
            + this.packageName
            + "/cache/";
    internalCacheDir = context.getCacheDir().getPath();
    externalHashedDir = externalCacheDir + "hashedimages/";
    tmpImageDir = externalCacheDir + "tmpimages/";
    internalHashedDir = internalCacheDir + "/hashedimages/";

    // A fixed avatar folder not derived from this app's package name; clearCache ages it out with
    // no keep list.
    avatarDir =
        Environment.getExternalStorageDirectory().getPath()
            + "/Android/data/com.ss.spipe/cache/avatar";
    galleryDir = Environment.getExternalStorageDirectory().getPath() + folderName;
    // External folders are only created when storage is available, and mkdirs results are ignored,
    // so a failure surfaces later as missing files.
    if (AppUtils.isSdcardAvailable()) {
      // external cache
      File externalCacheDirFile = new File(externalCacheDir);
      if (!externalCacheDirFile.exists()) {
        externalCacheDirFile.mkdirs();
      }

      File externalHashedDirFile = new File(externalHashedDir);
      if (!externalHashedDirFile.exists()) {
        externalHashedDirFile.mkdirs();
      }

      File tmpDir = new File(tmpImageDir);
      if (!tmpDir.exists()) {
        tmpDir.mkdirs();
      }
    }
    // internalCacheDir
    try {
      File internalHashedDirFile = new File(internalHashedDir);
      if (!internalHashedDirFile.exists()) {
        internalHashedDirFile.mkdirs();
      }
    } catch (Exception e) {
      // ignore
    }

    // Holds the last clear time used by scheduleCacheClear.
    prefs = ThemeManager.getInstance();
  }

  public Bitmap loadBitmap(String url, int width, int height) {
    return loadBitmapWithConfig(url, width, height, null);
  }

  /**
   * If the external file is not a regular file the internal path is decoded without checking it
   * exists, leaving the outcome to decodeSampled.
   */
  public Bitmap loadBitmapWithConfig(
      String url, int width, int height, Bitmap.Config config) {
    String picPath = externalPathFor(url);
    File imageFile = new File(picPath);
    if (!imageFile.isFile()) {
      picPath = internalPathFor(url);
    }

    Bitmap bmp = BitmapUtils.decodeSampled(picPath, width, height, config);
    return bmp;
  }

  /**
   * Only the external tree is checked, so an image cached only internally reports false.
   */
  public boolean hasCached(String url) {
    return new File(externalPathFor(url)).exists();
  }

  /**
   * Example: "ab12" gives "ab"; "_x12", "a", "" or null give "__". isLetterOrDigit also accepts
   * non-ASCII letters.
   */
  private String dirPrefix(String url) {
    String prefix = "__";
    if (url != null && url.length() >= 2) {
      prefix = url.substring(0, 2);
      char c0 = url.charAt(0);
      char c1 = url.charAt(1);
      if (!Character.isLetterOrDigit(c0) || !Character.isLetterOrDigit(c1)) {
        prefix = "__";
      }
    }
    return prefix;
  }

  public String hashedDirFor(String url) {
    return externalHashedDir + dirPrefix(url);
  }

  public String datName(String url) {
    return url + ".dat";
  }

  /**
   * Example: key "ab12" gives externalHashedDir + "ab/ab12.dat"; the key is used verbatim, so any
   * '/' in it adds directory levels.
   */
  public String externalPathFor(String url) {
    StringBuilder builder = new StringBuilder(externalHashedDir);
    builder.append(dirPrefix(url)).append("/").append(url).append(".dat");
    return builder.toString();
  }

  public String internalHashedDirFor(String url) {
    return internalHashedDir + dirPrefix(url);
  }

  public String internalPathFor(String url) {
    StringBuilder builder = new StringBuilder(internalHashedDir);
    builder.append(dirPrefix(url)).append("/").append(url).append(".dat");
    return builder.toString();
  }

  public String getGalleryDir() {
    return galleryDir;
  }

  /**
   * Returning null protects nothing; clearOldFiles compares these against bare file names such as
   * "ab12.dat".
   */
  protected Set<String> getKeepNames() {
    return null;
  }

  /**
   * Clears both hashed trees regardless of file age, the external one only when storage is
   * available; all exceptions are swallowed.
   */
  public void trimCache() {
    try {
      final Set<String> keepNames = getKeepNames();
      AppUtils.clearDirExcept(internalHashedDir, keepNames);
      if (AppUtils.isSdcardAvailable()) {
        AppUtils.clearDirExcept(externalHashedDir, keepNames);
      }
    } catch (Exception e) {
      // ignore
    }
  }

  /**
   * Runs on the cleanup thread; tmpimages is emptied completely while the hashed trees lose only
   * files older than their day limits.
   */
  protected void clearCache(int cacheDays, int hashedDays) {
    // tmpImages
    try {
      AppUtils.clearDir(tmpImageDir);
    } catch (Exception e) {
      Logger.warn("ImageManager", "clear tmpimages exception: " + e);
    }

    final Set<String> keepNames = getKeepNames();

    // clear files
    clearDirs(cacheDays, new File(externalHashedDir), keepNames);

    // The avatar folder's own files are aged directly rather than its subfolders.
    clearOldFiles(cacheDays, new File(avatarDir), null);

    clearDirs(hashedDays, new File(internalHashedDir), keepNames);
  }

  /**
   * Only one level down is visited: files lying directly in dir are never deleted, only files
   * inside its immediate subfolders.
   */
  private void clearDirs(int ndays, File dir, Set<String> keepNames) {
    if (!dir.exists() || !dir.isDirectory()) {
      return;
    }
    File[] files = dir.listFiles();
    if (files == null || files.length == 0) {
      return;
    }
    for (File f : files) {
      if (f.isDirectory()) {
        clearOldFiles(ndays, f, keepNames);
      }
    }
  }

  private void clearOldFiles(int ndays, File dir, Set<String> keepNames) {
    if (!dir.exists() || !dir.isDirectory()) {
      return;
    }

    File[] files = dir.listFiles();
    if (files == null || files.length == 0) {
      return;
    }
    long now = System.currentTimeMillis();
    // 24 * 3600 is computed in int before the long multiply, e.g. 5 days gives 432000 * 1000L =
    // 432,000,000 ms.
    long ttlCache = ndays * 24 * 3600 * 1000L;
    for (File f : files) {
      if (!f.isFile()) {
        continue;
      }
      String fn = f.getName();
      if (keepNames != null && keepNames.contains(fn)) {
        continue;
      }

      try {
        // File.lastModified returns 0 when it cannot be read, so such files count as expired; the
        // delete result is ignored.
        if (now - f.lastModified() > ttlCache) {
          f.delete();
        }
      } catch (Exception ex) {
        // ignore
      }
    }
  }

  /**
   * 定期(一天一次)清理缓存
   */
  public void scheduleCacheClear() {
    if (clearing) {
      return;
    }

    // Within 86,400,000 ms (24 hours) of the last clear no cleanup runs, but the downloader task
    // is still started right away.
    long last = prefs.getLastClearCacheTime(appContext);
    long now = System.currentTimeMillis();
    if (now - last < 86400000L) {
      try {
        ImageDownloader.getInstance().runTask(this);
      } catch (Exception ex) {
        // ignore
      }
      return;
    }

    // Saved before the work runs, so a clear that throws still blocks another one for the next 24
    // hours.
    prefs.setLastClearCacheTime(appContext, now);
    clearing = true;

    new ThreadPoolRunner("ClearCache") {
      @Override
      public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        Logger.info("ImageManager", "start clearing cache");
        long t = System.currentTimeMillis();
        try {
          // Waits 10 seconds before clearing; t is reset afterwards so the logged time excludes
          // the wait.
          Thread.sleep(10000);
          t = System.currentTimeMillis();
          clearCache(cacheDays, hashedDays);
        } catch (Exception e) {
          Logger.warn("ImageManager", "clear cache exception " + e);
        }
        Logger.info("ImageManager",
            "finish clearing cache, time: " + (System.currentTimeMillis() - t) + " ms");
        try {
          // Runs whether or not clearCache threw, matching the early-return path above.
          ImageDownloader.getInstance().runTask(ImageManager.this);
        } catch (Exception ex) {
          // ignore
        }
      }
    }.execute();
  }

  public void saveToGallery(Context ctx, String cacheKey, String todiskFn) {
    saveToGalleryWithFallback(ctx, cacheKey, todiskFn, null, null);
  }

  /**
   * Search order is primary key external, then internal, then backup key external, then internal;
   * the first regular file wins and its key names the gallery copy.
   */
  public void saveToGalleryWithFallback(Context activity, String cacheKey, String todiskFn, String backupCacheKey,
      String backupToDisk) {
    String path = null;
    File pic = null;
    if (!AppUtils.isSdcardAvailable()) {
      ViewUtils.showToast(activity, R.string.toast_download_sdcard_unavail);
    } else {
      try {
        boolean cached = false;
        if (!StringUtils.isEmpty(cacheKey)) {
          path = externalPathFor(cacheKey);
          pic = new File(path);
          cached = pic.isFile();
          if (!cached) {
            path = internalPathFor(cacheKey);
            pic = new File(path);
            cached = pic.isFile();
          }
        } else {
          // With no primary key the backup key and name are used, so an empty backup key ends in
          // the not-cached toast.
          cacheKey = backupCacheKey;
          todiskFn = backupToDisk;
        }

        if (!cached && !StringUtils.isEmpty(backupCacheKey)) {
          path = externalPathFor(backupCacheKey);
          pic = new File(path);
          cached = pic.isFile();
          if (!cached) {
            path = internalPathFor(backupCacheKey);
            pic = new File(path);
            cached = pic.isFile();
          }
          cacheKey = backupCacheKey;
          todiskFn = backupToDisk;
        }
        if (!cached) {
          ViewUtils.showToast(activity, R.string.toast_download_not_cached);
        } else {
          // The suffix comes from the cached file's content first, and only falls back to
          // todiskFn's extension when the type is unknown.
          String suffix = getImageSuffix(path, todiskFn);
          // Example: key "ab12" with PNG content gives "ab12.png" inside galleryDir.
          final String toFileName = cacheKey + suffix;
          String uDir = getGalleryDir();
          String uName = (uDir.endsWith("/")) ? (uDir + toFileName) : (uDir + "/" + toFileName);
          File to = new File(uName);
          // An existing gallery file of equal byte length is taken as already saved and nothing is
          // copied.
          if (to.isFile() && pic.length() == to.length()) {
            ViewUtils.showToast(activity, R.string.toast_download_successful);
          } else {
            boolean success =
                ImageTypeDetector.saveToDir(ImageTypeDetector.openSource(path), uDir, toFileName);

            if (!success) {
              ViewUtils.showToast(activity, R.string.toast_download_failed);
            } else {
              /** 下载完成, 需要通知相册更新列表 */
              AppUtils.scanMediaFile(activity, uName);
              ViewUtils.showToast(activity, R.string.toast_download_successful);
            }
          }
        }
      } catch (Exception e) {
        // Any failure while probing or copying shows the same failure toast.
        ViewUtils.showToast(activity, R.string.toast_download_failed);
      }
    }
  }

  /**
   * Receives the cached file path as its first argument; ".jpg" is the default, and other detected
   * types keep it since the switch has no default.
   */
  private String getImageSuffix(String cacheKey, String name) {
    String suffix = ".jpg";
    if (name == null && cacheKey == null) {
      return suffix;
    }

    try {
      ImageType type = ImageTypeDetector.detectType(cacheKey);

      switch (type) {
        case GIF:
          suffix = ".gif";
          break;
        case JPG:
          suffix = ".jpg";
          break;
        case PNG:
          suffix = ".png";
          break;
      }
      if (ImageType.UNKNOWN.equals(type)) {
        Uri urlObj = Uri.parse(name);
        String path = urlObj.getPath();
        if (path != null) {
          int pos = path.lastIndexOf('.');
          if (pos > 0 && pos + 1 < path.length()) {
            String ext = path.substring(pos);
            if (ext.equalsIgnoreCase(".jpg")
                || ext.equalsIgnoreCase(".jpeg")
                || ext.equalsIgnoreCase(".png")
                || ext.equalsIgnoreCase(".gif")
                || ext.equalsIgnoreCase(".bmp")) {
              suffix = ext;
            }
          }
        }
      }
    } catch (Exception e) {
      Logger.warn("ImageManager", "getSuffix exception " + e);
    }
    return suffix;
  }

  /**
   * Only externalCacheDir is measured, covering the external hashed and tmpimages folders but not
   * the internal tree; an error leaves 0.
   */
  public long getCacheSize() {
    long size = 0;
    try {
      size += AppUtils.getDirSize(new File(externalCacheDir), false);
    } catch (Throwable th) {
      // ignore
    }
    return size;
  }
}
