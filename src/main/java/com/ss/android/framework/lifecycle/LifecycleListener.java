package com.ss.android.framework.lifecycle;

/**
 * Told when the app's first activity starts and when its last one stops.
 */
public interface LifecycleListener {
   void onForeground();

   void onBackground();
}
