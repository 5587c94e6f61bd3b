package com.ss.android.framework.theme;

import android.content.Context;

/**
 * Process-wide settings read by the framework: the night flag every screen themes itself by, the
 * push switch, the original channel and the login state. AppData writes them as it loads and
 * changes its settings.
 */
public class ThemeManager {
   private static ThemeManager instance;
   public boolean nightMode = false;
   public boolean pushEnabled = true;
   public boolean loggedIn = false;
   public String originalChannel = "";

   public static synchronized ThemeManager getInstance() {
      if(instance == null) {
         instance = new ThemeManager();
      }

      return instance;
   }

   public static ThemeManager getState() {
      return getInstance();
   }

   public boolean isPushEnabled() {
      return this.pushEnabled;
   }

   public String getOriginalChannel() {
      return this.originalChannel;
   }

   public void onLoginStateChanged(boolean loggedIn) {
      this.loggedIn = loggedIn;
   }

   public long getLastClearCacheTime(Context context) {
      return context.getSharedPreferences("app_setting", 0).getLong("last_clear_cache_time", 0L);
   }

   public void setLastClearCacheTime(Context context, long time) {
      context.getSharedPreferences("app_setting", 0).edit().putLong("last_clear_cache_time", time).apply();
   }
}
