/*
 * Receives the resume, pause, stop and destroy events forwarded by BaseFragment.
 */
package com.ss.android.framework.activity;

public interface LifecycleCallback {
   void onResume();

   void onPause();

   void onStop();

   void onDestroy();
}
