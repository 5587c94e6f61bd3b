/*
 * Singleton that schedules location uploads through a main-looper handler. tryStartUpload checks
 * interval and retry timing, and startUpload either requests a location and delays the upload by
 * 60 seconds or uploads at once. Message 2 runs a LocationUploadTask on a thread pool, and
 * messages 3 and 4 pass the result string to the UploadCallback. The uploading flag blocks
 * overlapping starts, and cancelPending clears it along with every queued message.
 */
package com.ss.android.framework.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.network.thread.ThreadPoolRunner;
import com.ss.android.utils.kit.Logger;

public class LocationUploadHelper implements MessageCallback {
   private static LocationUploadHelper instance;
   final LocationFetcher locationFetcher;
   boolean uploading;
   long locationTime;
   private boolean uploadEnabled = true;
   /**
    * Set when each upload starts and used as the base for both interval and retry timing.
    */
   long lastUploadTime;
   private boolean requestGps;
   /**
    * In seconds, so the default of 600 is ten minutes; tryStartUpload multiplies it by 1000.
    */
   private int uploadInterval = 10 * 60;
   Context context;
   private boolean retryPending;
   private int retryCount;
   private long retryWindowStart;
   private UploadCallback callback;
   final MessageHandler handler;

   /**
    * Package-level access to the private retry counter for another object's helper instance.
    */
   static void countRetryFor(LocationUploadHelper helper, long time) {
      helper.countRetry(time);
   }

   private LocationUploadHelper(Context context) {
      this.context = context;
      this.locationFetcher = LocationFetcher.getInstance(this.context);
      // Using the main looper makes handleMsg, and so the UploadCallback, run on the main thread
      // whatever thread sends the messages.
      this.handler = new MessageHandler(Looper.getMainLooper(), this);
   }

   public static synchronized LocationUploadHelper getInstance(Context context) {
      if(instance == null) {
         // The application context is kept so the singleton does not hold an activity; later
         // callers' contexts are ignored.
         instance = new LocationUploadHelper(context.getApplicationContext());
      }

      return instance;
   }

   public void setCallback(UploadCallback callback) {
      this.callback = callback;
   }

   private void startUpload() {
      if(this.uploadEnabled && NetworkUtils.isNetworkAvailable(this.context) && !this.uploading) {
         // Clearing queued messages first keeps an earlier delayed upload from firing along with
         // the new one.
         this.cancelPending();
         // A pending retry skips the location request and uploads immediately.
         if(!this.retryPending && !this.hasFreshLocation()) {
            // Request a location first and upload after one minute.
            this.uploading = true;
            this.handler.sendEmptyMessage(1);
            this.handler.sendEmptyMessageDelayed(2, 60000L);
         } else {
            this.uploading = true;
            this.handler.sendEmptyMessage(2);
         }
      }

   }

   private boolean hasFreshLocation() {
      // Fresh when either the fetcher or the LocationProvider reports a valid location for
      // locationTime.
      return !this.uploadEnabled || this.locationFetcher.hasValidLocation(this.locationTime)
            || LocationProvider.getInstance(this.context).isValidAt(this.locationTime);
   }

   private void cancelPending() {
      this.uploading = false;
      // A null token removes every callback and message on this handler, including the delayed
      // upload.
      this.handler.removeCallbacksAndMessages((Object)null);
   }

   private void doUpload() {
      // Recorded when the attempt starts, not when it finishes, so the next interval counts from
      // the attempt.
      this.lastUploadTime = System.currentTimeMillis();
      LocationUploadTask task = new LocationUploadTask(this, this.lastUploadTime);
      (new ThreadPoolRunner(task, "loc_uplode", true)).execute();
   }

   // Allows up to three quick retries within each 15-minute window.
   private void countRetry(long time) {
      // Example: the first call after the 900000 ms window opens a new window and raises the count
      // to 1; calls two and three reach 3; a fourth call in the same window clears retryPending
      // until the window expires.
      if(time > this.retryWindowStart + 900000L) {
         this.retryPending = true;
         this.retryCount = 0;
         this.retryWindowStart = time;
      }

      if(this.retryCount < 3) {
         ++this.retryCount;
         this.retryPending = true;
      } else {
         this.retryPending = false;
      }

   }

   @Override
   public void handleMsg(Message message) {
      // 1: request a location, 2: upload, 3 and 4: upload succeeded or failed.
      switch(message.what) {
      case 1:
         if(this.uploadEnabled) {
            this.locationFetcher.requestLocation(this.requestGps);
         }

         return;
      case 2:
         // Case 2 falls through into default, which only returns.
         this.doUpload();
      default:
         return;
      case 3:
         // Results whose obj is not a String are dropped without calling the callback.
         if(message.obj instanceof String) {
            String response = (String)message.obj;
            if(this.callback != null) {
               this.callback.onUploaded(true, response);
            }
         }

         return;
      case 4:
         if(message.obj instanceof String) {
            String response = (String)message.obj;
            if(this.callback != null) {
               this.callback.onUploaded(false, response);
            }
         }
      }

   }

   public void loadConfig(Bundle bundle) {
      // Missing keys keep the defaults: upload on, no GPS request, 600 seconds.
      this.uploadEnabled = bundle.getBoolean("is_sys_locale_upload", true);
      this.requestGps = bundle.getBoolean("is_locale_request_gps", false);
      this.uploadInterval = bundle.getInt("locale_upload_interval", 600);
   }

   public void tryStartUpload() {
      if(Logger.isDebug()) {
         Logger.debug("LocationUploadHelper", "tryStartUploadJob");
      }

      long now = System.currentTimeMillis();
      // Example: with an interval of 600, an upload is due 600000 ms after lastUploadTime.
      if(now >= this.lastUploadTime + (long)(this.uploadInterval * 1000)) {
         this.startUpload();
         // A regular interval upload supersedes any pending retry.
         this.retryPending = false;
      } else if(this.retryPending && now >= this.lastUploadTime + this.retryCount * 60000L) {
         // Retries are spaced one more minute apart each time.
         this.startUpload();
      }

   }

   public void stop() {
      // Only queued handler messages are removed; a task already running on the thread pool is not
      // touched here.
      this.cancelPending();
   }
}
