/*
 * Fragment base that tracks resumed, view-ready and destroyed flags and forwards lifecycle events
 * to registered LifecycleCallbacks. onCreate resets all three flags; viewReady is true from
 * onViewCreated until onDestroyView or onDestroy, and resumed is true from onResume until onStop.
 * onDestroy notifies callbacks and then empties the list, so each registration lasts at most until
 * the fragment is destroyed. Null entries in the list are skipped.
 */
package com.ss.android.framework.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ss.android.utils.kit.collection.ListenerList;

public abstract class BaseFragment extends Fragment implements FragmentHost {
   protected boolean resumed;
   protected boolean viewReady;
   protected boolean destroyed;
   private ListenerList<LifecycleCallback> callbacks = new ListenerList<>();

   /**
    * No duplicate check is made here, and a callback registered after onDestroy stays in the list.
    */
   public void registerLifeCycleMonitor(LifecycleCallback callback) {
      this.callbacks.add(callback);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.resumed = false;
      this.viewReady = false;
      this.destroyed = false;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.viewReady = true;
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      if(outState != null) {
         // The marker is written before the superclass saves its own state; a null bundle is
         // passed through unchanged.
         outState.putBoolean("WORKAROUND_FOR_BUG_19917_KEY", true);
      }

      super.onSaveInstanceState(outState);
   }

   @Override
   public void onResume() {
      super.onResume();
      // The flag is set before callbacks run, so they already see isResumed2 return true.
      this.resumed = true;
      if(!this.callbacks.isEmpty()) {
         for(LifecycleCallback callback : this.callbacks) {
            if(callback != null) {
               callback.onResume();
            }
         }
      }

   }

   @Override
   public void onPause() {
      // resumed is not cleared on pause, so isActive stays true until onStop.
      super.onPause();
      if(!this.callbacks.isEmpty()) {
         for(LifecycleCallback callback : this.callbacks) {
            if(callback != null) {
               callback.onPause();
            }
         }
      }

   }

   @Override
   public void onStop() {
      super.onStop();
      this.resumed = false;
      if(!this.callbacks.isEmpty()) {
         for(LifecycleCallback callback : this.callbacks) {
            if(callback != null) {
               callback.onStop();
            }
         }
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.viewReady = false;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      this.viewReady = false;
      // destroyed is set before notifying, so callbacks observe the fragment as destroyed.
      this.destroyed = true;
      if(!this.callbacks.isEmpty()) {
         for(LifecycleCallback callback : this.callbacks) {
            if(callback != null) {
               callback.onDestroy();
            }
         }

         // Clearing after notification releases the callbacks; an empty list needs no clearing.
         this.callbacks.clear();
      }

   }

   @Override
   public boolean isResumed2() {
      return this.resumed;
   }

   @Override
   public boolean isViewReady() {
      return this.viewReady;
   }

   public boolean isActive() {
      return this.resumed;
   }

   public boolean isViewValid() {
      return this.viewReady;
   }

   public boolean isDestroyed() {
      return this.destroyed;
   }
}
