package com.ss.android.framework.appconfig;

/**
 * Build-wide switches.
 */
public class AppConfig {
   /**
    * Push heartbeats use the RTC alarm when true, RTC_WAKEUP otherwise.
    */
   public static boolean rtcWakeup = false;
   /**
    * Whether the welcome dialog shows its "remind me" box.
    */
   public static boolean remindVisible = true;
   public static WelcomeMode welcomeMode = WelcomeMode.FULL_SCREEN_WELCOME;
}
