package com.ss.android.utils.app;

import android.content.Context;

/** The app's identity and version data, given by the Application to the network and push code. */
public interface AppInfo {
    Context getContext();

    String getAppName();

    String getAppId();

    String getAppSecret();

    String getChannel();

    String getResolvedChannel();

    int getVersionCode();

    /** Not named getDeviceId: Context has an int getDeviceId() since API 34. */
    String getDeviceIdentifier();

    int getAppType();

    int getUpdateVersionCode();

    int getPackageVersionCode();

    String getVersionName();
}
