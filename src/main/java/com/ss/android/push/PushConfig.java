package com.ss.android.push;

/**
 * What the push service asks the app about itself.
 */
public interface PushConfig {
    boolean isPushEnabled();

    int getPushMode();

    long getAppId();

    String getClientId();

    String getDeviceId();

    String getInstallId();

    String getAppVersion();

    String getChannel();

    String getPackageName();
}
