package com.ss.android.framework.ads;

import org.json.JSONObject;

/**
 * Logs the ad tracking urls the app calls as "Track Url" events, when the server config's
 * track_url_log switch is on.
 */
public class TrackUrlLogger {
   private static final TrackUrlLogger instance = new TrackUrlLogger();

   public static TrackUrlLogger getInstance() {
      return instance;
   }

   public boolean isEnabled() {
      return AppContext.configFlag("track_url_log");
   }

   public void log(JSONObject params) {
      AppContext.logEvent(null, "ad", "Track Url", params != null ? params.toString() : null, null);
   }
}
