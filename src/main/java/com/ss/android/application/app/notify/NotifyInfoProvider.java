/*
 * Supplies the push layer's configuration by implementing PushConfig as a lazily created
 * singleton. Each getter reads its value live from AppData, AppContext or the system's secure
 * settings on every call instead of caching it. Push mode is fixed at 0, and the install id is
 * looked up by key in an id map that AppContext fills fresh on each call.
 */
package com.ss.android.application.app.notify;

import android.provider.Settings;

import com.ss.android.push.PushConfig;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.framework.ads.AppContext;

import java.util.HashMap;
import java.util.Map;

public class NotifyInfoProvider implements PushConfig {

    private static NotifyInfoProvider instance;

    private NotifyInfoProvider() {
    }

    /**
     * Synchronized so that two threads making the first call at the same time still end up sharing
     * one instance.
     */
    public synchronized static NotifyInfoProvider getInstance() {
        if (instance == null) {
            instance = new NotifyInfoProvider();
        }
        return instance;
    }

    @Override
    public boolean isPushEnabled() {
        return AppData.getInstance().isPushEnabled();
    }

    @Override
    public int getPushMode() {
        return 0;
    }

    @Override
    public long getAppId() {
        return AppContext.getAppId();
    }

    @Override
    public String getDeviceId() {
        return AppContext.getDeviceId();
    }

    /**
     * The openudid: the device's ANDROID_ID.
     */
    @Override
    public String getClientId() {
        // Reads through the application context held by AppData's app info, so AppData must
        // already be initialised with that info before push code asks for the client id.
        return Settings.Secure.getString(AppData.getInstance().getAppInfo().getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    @Override
    public String getInstallId() {
        // A new map is filled on each call; the result is null when the loaded map has no
        // "install_id" entry.
        Map<String, String> ids = new HashMap<>();
        AppContext.loadIdMap(ids);
        return ids.get("install_id");
    }

    @Override
    public String getAppVersion() {
        return AppContext.getAppVersion();
    }

    @Override
    public String getChannel() {
        return AppContext.getChannel();
    }

    @Override
    public String getPackageName() {
        return AppData.getInstance().getPackageName();
    }
}
