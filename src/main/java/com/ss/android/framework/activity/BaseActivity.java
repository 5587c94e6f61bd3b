package com.ss.android.framework.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.ss.android.framework.lifecycle.ThemeManager;

import java.util.ArrayList;

/**
 * Base of the app's activities: tracks resumed and destroyed state, relays lifecycle events to
 * registered monitors, reports creation and destruction to the process observer, and finishes on
 * the local exit_app broadcast.
 */
public class BaseActivity extends AppCompatActivity implements FragmentHost {
   public static final String ACTION_EXIT_APP = "com.ss.android.common.app.action.exit_app";
   /**
    * Kind of activity, set by subclasses before super.onCreate (1 for the splash).
    */
   public int activityType = 0;
   protected boolean resumed;
   protected boolean destroyed;
   private final ArrayList<LifecycleCallback> monitors = new ArrayList<>();
   private FinishReceiver finishReceiver;
   private ProgressDialog progressDialog;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.finishReceiver = new FinishReceiver(this);
      LocalBroadcastManager.getInstance(this).registerReceiver(this.finishReceiver, new IntentFilter(ACTION_EXIT_APP));
      ActivityObserver observer = ObserverHolder.getObserver();
      if(observer != null) {
         observer.onActivityCreate(this);
      }

   }

   @Override
   protected void onStart() {
      super.onStart();
      ThemeManager.getInstance().activityStarted();
   }

   @Override
   protected void onResume() {
      super.onResume();
      this.resumed = true;
      for(LifecycleCallback monitor : new ArrayList<>(this.monitors)) {
         monitor.onResume();
      }

   }

   @Override
   protected void onPause() {
      super.onPause();
      for(LifecycleCallback monitor : new ArrayList<>(this.monitors)) {
         monitor.onPause();
      }

   }

   @Override
   protected void onStop() {
      super.onStop();
      ThemeManager.getInstance().activityStopped();
      // Like BaseFragment, an activity stays "resumed" until it is stopped.
      this.resumed = false;
      for(LifecycleCallback monitor : new ArrayList<>(this.monitors)) {
         monitor.onStop();
      }

   }

   @Override
   protected void onDestroy() {
      this.destroyed = true;
      for(LifecycleCallback monitor : new ArrayList<>(this.monitors)) {
         monitor.onDestroy();
      }

      this.monitors.clear();
      if(this.progressDialog != null && this.progressDialog.isShowing()) {
         this.progressDialog.dismiss();
      }

      if(this.finishReceiver != null) {
         LocalBroadcastManager.getInstance(this).unregisterReceiver(this.finishReceiver);
      }

      ActivityObserver observer = ObserverHolder.getObserver();
      if(observer != null) {
         observer.onActivityDestroy(this);
      }

      super.onDestroy();
   }

   /**
    * Adds a monitor that gets this activity's resume, pause, stop and destroy; dropped on destroy.
    */
   public void registerLifeCycleMonitor(LifecycleCallback monitor) {
      if(monitor != null && !this.monitors.contains(monitor)) {
         this.monitors.add(monitor);
      }

   }

   @Override
   public boolean isResumed2() {
      return this.resumed;
   }

   public boolean isActive() {
      return this.resumed;
   }

   @Override
   public boolean isViewReady() {
      return !this.destroyed;
   }

   public boolean isViewValid() {
      return !this.destroyed;
   }

   public boolean isActivityDestroyed() {
      return this.destroyed;
   }

   public boolean isDestroyedOrFinishing() {
      return this.destroyed || this.isFinishing();
   }

   /** The splash screen overrides these two; every other screen may be left at once. */
   protected boolean isSplashSkippable() {
      return true;
   }

   protected boolean isWelcomeDone() {
      return true;
   }

   public void showToast(String text) {
      Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
   }

   /**
    * Shows one non-cancelable progress dialog; it is dismissed when the activity is destroyed.
    */
   public void showProgressDialog(String message) {
      if(this.isDestroyedOrFinishing()) {
         return;
      }

      if(this.progressDialog == null) {
         this.progressDialog = new ProgressDialog(this);
         this.progressDialog.setCancelable(false);
      }

      this.progressDialog.setMessage(message);
      this.progressDialog.show();
   }

   /**
    * The launch intent, or null when it is missing or, with checkExtras, its extras can't be read
    * (a bad parcel throws on first access).
    */
   public Intent getSafeIntent(boolean checkExtras) {
      Intent intent = this.getIntent();
      if(intent != null && checkExtras) {
         try {
            intent.getExtras();
         } catch (RuntimeException e) {
            return null;
         }
      }

      return intent;
   }
}
