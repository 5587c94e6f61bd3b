/*
 * Singleton that holds the update download's state. startDownload sets the downloading flag and
 * zeroes progress under the progress lock, then starts DownloadThread and ProgressPollThread;
 * onDownloadStart and onDownloadProgress fill the shared DownloadProgress, which getProgress
 * copies out under the same lock. Update details are read from UpdateChecker's updateInfo under
 * the checker's lock. handleMsg runs on the main looper and turns messages into notifications
 * through notification and notify.
 */
package com.ss.android.framework.upgrade;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.ss.android.framework.R;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.File;

/**
 * Downloads the APK of the update UpdateChecker found (DownloadThread, polled by
 * ProgressPollThread) and shows its progress and result as notifications that open
 * UpgradeActivity. Handler messages: 3 start, 5 progress, 1 done, 4 failed, 13 cancelled.
 */
public class UpgradeHelper implements MessageCallback {
  private static final String CHANNEL = "upgrade";
  private static UpgradeHelper instance;

  final UpdateChecker checker;
  final Context context;
  final Handler handler;
  final DownloadProgress progress = new DownloadProgress();
  final NotificationManager notificationManager;
  String dir;
  String url;
  String downloadPath;
  String apkPath;
  String incrementalDownloadPath;
  String incrementalApkPath;
  boolean downloading;
  boolean incrementalDownloading;
  private DownloadThread downloadThread;
  private ProgressPollThread pollThread;

  private UpgradeHelper(UpdateChecker checker) {
    this.checker = checker;
    // The application context keeps the singleton from holding on to an activity.
    this.context = checker.context.getApplicationContext();
    // Bound to the main looper, so handleMsg always runs on the main thread whichever thread sends
    // the message.
    this.handler = new MessageHandler(Looper.getMainLooper(), this);
    this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Gives external storage + "/Android/data/" + package name + "/cache/update".
    this.dir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/"
        + context.getPackageName() + "/cache/update";
  }

  public static synchronized UpgradeHelper getInstance() {
    if (instance == null) {
      instance = new UpgradeHelper(UpdateChecker.getInstance());
    }
    return instance;
  }

  public String getCurrentVersion() {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (Exception e) {
      // A failed lookup yields an empty string instead of an exception.
      return "";
    }
  }

  public String getLatestVersion() {
    synchronized (checker) {
      return checker.updateInfo.versionId;
    }
  }

  public String getReleaseNotes() {
    synchronized (checker) {
      return checker.updateInfo.message;
    }
  }

  /** Turns the escaped line breaks the server sends into real ones. */
  public static String formatReleaseNotes(String notes) {
    // Replaces each two-character backslash-n sequence with a newline, then trims; e.g. "a\nb "
    // with a literal backslash becomes "a", newline, "b".
    return notes == null ? null : notes.replace("\\n", "\n").trim();
  }

  public boolean hasUpdate() {
    synchronized (checker) {
      return !StringUtils.isEmpty(checker.updateInfo.url);
    }
  }

  public boolean isDownloading() {
    synchronized (progress) {
      return downloading;
    }
  }

  /** The APK of the latest version, once fully downloaded; null otherwise. */
  public File getDownloadedFile() {
    // Returns null without an update or during a download; otherwise returns the file only when
    // the versioned APK is a regular file.
    if (!hasUpdate() || isDownloading()) {
      return null;
    }
    File apk = new File(dir, apkName());
    return apk.isFile() ? apk : null;
  }

  private String apkName() {
    // E.g. package p and version 2.0 give "p_2.0.apk", so a new version id changes the file looked
    // for.
    return context.getPackageName() + "_" + getLatestVersion() + ".apk";
  }

  public void startDownload() {
    // The check and the set share the progress lock, so two concurrent calls start only one pair
    // of threads.
    synchronized (progress) {
      if (downloading || !hasUpdate()) {
        return;
      }
      downloading = true;
      progress.current = 0;
      progress.total = 0;
    }
    downloadThread = new DownloadThread(this, false);
    downloadThread.start();
    pollThread = new ProgressPollThread(this);
    pollThread.start();
  }

  public void stopDownload() {
    // The null checks cover a call before any download was started.
    if (downloadThread != null) {
      downloadThread.cancel();
    }
    if (pollThread != null) {
      pollThread.cancel();
    }
  }

  /** The "update available" notification the auto check posts; it opens UpgradeActivity. */
  public void notifyUpdateAvailable() {
    // Auto cancel removes the notification once it is tapped.
    notify(R.id.ssl_notify_update_avail, notification(context.getString(R.string.ssl_notify_avail_fmt, getLatestVersion()),
        android.R.drawable.stat_notify_sync).setTicker(context.getString(R.string.ssl_notify_avail_ticker)).setAutoCancel(true));
  }

  public void cancelNotification() {
    // The ongoing download notification is left alone; handleMsg clears it on messages 1, 4 and
    // 13.
    notificationManager.cancel(R.id.ssl_notify_update_avail);
    notificationManager.cancel(R.id.ssl_notify_download_ok);
    notificationManager.cancel(R.id.ssl_notify_download_fail);
  }

  /** Counts as the user having seen this update, so the auto check stays quiet for a while. */
  public void saveUpdateState() {
    checker.saveState();
  }

  public void getProgress(DownloadProgress out) {
    synchronized (progress) {
      out.current = progress.current;
      out.total = progress.total;
    }
  }

  boolean canDownload() {
    // All three must hold: an update url, available storage and a network.
    return hasUpdate() && AppUtils.isSdcardAvailable() && NetworkUtils.isNetworkAvailable(context);
  }

  /**
   * Fixes the url and paths for this version and removes any partial file left by an earlier run:
   * UpdateDownloader appends to it and resumes only from bytes written in the same run.
   */
  boolean prepareDownload() {
    synchronized (checker) {
      url = checker.updateInfo.url;
    }
    // For apkPath X.apk, the paths become X.apk.tmp, X.apk.patch and X.apk.patch.tmp.
    apkPath = new File(dir, apkName()).getPath();
    downloadPath = apkPath + ".tmp";
    incrementalApkPath = apkPath + ".patch";
    incrementalDownloadPath = incrementalApkPath + ".tmp";
    File partial = new File(downloadPath);
    // False only when a stale partial file exists and cannot be deleted.
    return !partial.exists() || partial.delete();
  }

  void onDownloadStart(int total, String etag, boolean incremental) {
    // An incremental download leaves the shown progress untouched.
    if (!incremental) {
      synchronized (progress) {
        progress.current = 0;
        progress.total = total;
      }
    }
  }

  void onDownloadProgress(int current, int total) {
    // Both values change under one lock, so getProgress never copies a current from one update and
    // a total from another.
    synchronized (progress) {
      progress.current = current;
      progress.total = total;
    }
  }

  @Override
  public void handleMsg(Message msg) {
    switch (msg.what) {
      case 3:
      case 5:
        // Messages 3 and 5 share one ongoing notification id with a maximum of 100; 5 shows arg1
        // as the percent, 3 shows 0.
        String title = context.getString(R.string.ssl_notify_download_fmt, getLatestVersion());
        notify(R.id.ssl_notify_downloading, notification(title, android.R.drawable.stat_sys_download)
            .setOngoing(true).setProgress(100, msg.what == 5 ? msg.arg1 : 0, false));
        break;
      case 1:
        // The ongoing notification is removed first, so only the result stays visible.
        notificationManager.cancel(R.id.ssl_notify_downloading);
        notify(R.id.ssl_notify_download_ok,
            notification(context.getString(R.string.ssl_notify_ready_fmt, getLatestVersion()),
                android.R.drawable.stat_sys_download_done)
                .setTicker(context.getString(R.string.ssl_notify_ready_ticker)).setAutoCancel(true));
        break;
      case 4:
        notificationManager.cancel(R.id.ssl_notify_downloading);
        notify(R.id.ssl_notify_download_fail, notification(context.getString(R.string.ssl_download_fail),
            android.R.drawable.stat_notify_error).setAutoCancel(true));
        break;
      case 13:
        notificationManager.cancel(R.id.ssl_notify_downloading);
        break;
    }
  }

  private NotificationCompat.Builder notification(String title, int icon) {
    // NEW_TASK is needed because the activity is started from the application context.
    Intent intent = new Intent(context, UpgradeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // All notifications use request code 0, so UPDATE_CURRENT makes them share one intent;
    // FLAG_IMMUTABLE is required on newer platform versions.
    PendingIntent open = PendingIntent.getActivity(context, 0, intent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    return new NotificationCompat.Builder(context, CHANNEL).setSmallIcon(icon)
        .setContentTitle(title).setContentIntent(open);
  }

  private void notify(int id, NotificationCompat.Builder builder) {
    // From API 26 a notification needs its channel to exist before it is posted; low importance
    // keeps it silent.
    if (Build.VERSION.SDK_INT >= 26) {
      notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL,
          context.getString(R.string.ssl_update_title), NotificationManager.IMPORTANCE_LOW));
    }
    notificationManager.notify(id, builder.build());
  }
}
