package com.ss.android.framework.appconfig;

/**
 * How the splash welcomes a first launch.
 */
public enum WelcomeMode {
   FULL_SCREEN_WELCOME,
   NO_WELCOME
}
