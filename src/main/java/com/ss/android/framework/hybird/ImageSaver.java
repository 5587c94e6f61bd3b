/*
 * Checks its inputs and storage on the caller's thread and builds the directory, file name and
 * request headers. It then downloads and renames the file on a cached pool thread and posts the
 * outcome toast back through a main-looper Handler.
 */
package com.ss.android.framework.hybird;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ss.android.framework.R;
import com.ss.android.framework.download.DownloadUtils;
import com.ss.android.framework.download.ProgressListener;
import com.ss.android.network.thread.ThreadPoolRunner;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.image.ImageType;
import com.ss.android.utils.kit.image.ImageTypeDetector;
import com.ss.android.utils.kit.string.FileNameUtils;
import com.ss.android.utils.kit.string.StringUtils;

import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves a web page's image into a folder of external storage and tells the media scanner.
 */
public class ImageSaver {

  /**
   * Downloads on a pool thread into external storage + folder, named name (md5 of the url when
   * null) plus the suffix of the detected type, then toasts the result on the main thread.
   */
  public static void saveImage(final Context context, final String url, String folder, String userAgent,
                               String referer, String name, final ProgressListener<String> listener) {
    // A missing context or url returns silently, with no toast.
    if (context == null || StringUtils.isEmpty(url)) {
      return;
    }
    if (!AppUtils.isSdcardAvailable()) {
      Toast.makeText(context, R.string.toast_download_sdcard_unavail, Toast.LENGTH_SHORT).show();
      return;
    }
    // folder is appended as is, so it needs a leading separator, e.g. "/Pictures".
    final String dir = Environment.getExternalStorageDirectory().getPath() + folder;
    final String fileName = name != null ? name : FileNameUtils.toFileName(url);
    // Each header is added only when its value is non-empty.
    final List<BasicNameValuePair> headers = new ArrayList<>();
    if (!StringUtils.isEmpty(userAgent)) {
      headers.add(new BasicNameValuePair("User-Agent", userAgent));
    }
    if (!StringUtils.isEmpty(referer)) {
      headers.add(new BasicNameValuePair("Referer", referer));
    }
    // Created here on the caller's thread and bound to the main looper, so the pool thread can
    // show the toast.
    final Handler main = new Handler(Looper.getMainLooper());
    ThreadPoolRunner.executeCached(new Runnable() {
      @Override
      public void run() {
        File file = new File(dir, fileName);
        // maxSize 0 means no size limit, a null altDir gives no fallback folder, a null task means
        // it cannot be stopped, and the url is the progress tag.
        boolean ok = DownloadUtils.downloadFile(0, url, dir, null, fileName, listener, url, null, headers, null, null);
        if (ok) {
          ImageType type = ImageTypeDetector.detectType(file.getPath());
          // Anything not detected as GIF or PNG, including an unrecognised type, gets ".jpg".
          String suffix = type == ImageType.GIF ? ".gif" : type == ImageType.PNG ? ".png" : ".jpg";
          File named = new File(dir, fileName + suffix);
          // Removes an earlier save under the suffixed name so the rename can take its place.
          named.delete();
          // If the rename fails, the file keeps its unsuffixed name and that path is scanned
          // instead.
          if (file.renameTo(named)) {
            file = named;
          }
          AppUtils.scanMediaFile(context, file.getPath());
        }
        // A toast follows every download, whether it succeeded or failed.
        final int msg = ok ? R.string.toast_download_successful : R.string.toast_download_failed;
        main.post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
          }
        });
      }
    });
  }
}
