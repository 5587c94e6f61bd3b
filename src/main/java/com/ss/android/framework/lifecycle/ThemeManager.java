package com.ss.android.framework.lifecycle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Foreground tracker: BaseActivity reports every start and stop; the first start after none
 * brings the app to the foreground, the last stop sends it to the background.
 */
public class ThemeManager {
   private static final ThemeManager instance = new ThemeManager();
   private final CopyOnWriteArrayList<LifecycleListener> listeners = new CopyOnWriteArrayList<>();
   private int startedCount;

   public static ThemeManager getInstance() {
      return instance;
   }

   public void addListener(LifecycleListener listener) {
      if(listener != null) {
         this.listeners.addIfAbsent(listener);
      }

   }

   public void activityStarted() {
      if(++this.startedCount == 1) {
         for(LifecycleListener listener : this.listeners) {
            listener.onForeground();
         }
      }

   }

   public void activityStopped() {
      if(this.startedCount > 0 && --this.startedCount == 0) {
         for(LifecycleListener listener : this.listeners) {
            listener.onBackground();
         }
      }

   }
}
