/*
 * Process-wide singleton that forwards message-app operations to a MessageAppAdapter created by
 * reflection from a class name, so every forwarding call does nothing when that class cannot be
 * loaded. Each overridden method calls loadAdapter first. cancelAll, updateBadges, cancelNotify,
 * start and clearMessage also require AppData to report the message app as enabled. configure,
 * setEnabledFlag, bindAppInfo, extractMessage, resume and dismiss forward regardless.
 * onNetworkChanged tracks Wi-Fi state in the started flag and calls resume on each switch back to
 * Wi-Fi.
 */
package com.ss.android.application.app.notify;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ss.android.a.MessageAppAdapter;
import com.ss.android.push.PushConfig;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.framework.ads.AppContext;
import com.ss.android.utils.app.AppInfo;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.Map;

public class MessageAppManager implements MessageAppAdapter {
    /**
     * Set on the first loadAdapter call even if loading fails, so reflection is attempted only
     * once per instance.
     */
    private boolean initialized = false;
    private static MessageAppManager instance;
    private MessageAppAdapter adapter = null;
    /**
     * True once the current Wi-Fi period has triggered resume; cleared whenever the network is not
     * Wi-Fi.
     */
    private boolean started = false;

    private MessageAppManager() {

    }

    public synchronized static MessageAppManager getInstance() {
        if (instance == null) {
            instance = new MessageAppManager();
        }
        return instance;
    }


    /**
     * Class.forName plus newInstance needs an accessible no-arg constructor. Any Throwable, or an
     * object that does not implement MessageAppAdapter, leaves adapter null from then on.
     */
    private void loadAdapter() {
        if (!initialized) {
            initialized = true;
            String message_app_adapter_name = "com.ss.android.a.f";
            if (!StringUtils.isEmpty(message_app_adapter_name)) {
                try {
                    Class<?> cls = Class.forName(message_app_adapter_name);
                    Object apt = cls.newInstance();
                    if (apt instanceof MessageAppAdapter) {
                        adapter = (MessageAppAdapter) apt;
                    }
                } catch (Throwable e) {
                    Logger.d("MessageAppManager", "load MessageAppAdapter exception: " + e);
                }
            }
        }
    }

    @Override
    public void configure(Context context, PushConfig config) {
        loadAdapter();
        if (adapter != null) {
            adapter.configure(context, config);
        }
    }


    @Override
    public void cancelAll() {
        loadAdapter();
        AppData appData = AppData.getInstance();
        if (appData.isMessageAppEnabled() && adapter != null) {
            adapter.cancelAll();
        }
    }

    @Override
    public void updateBadges(Context context, int badge, Map<String, Integer> badges) {
        loadAdapter();
        AppData appData = AppData.getInstance();
        if (appData.isMessageAppEnabled() && adapter != null) {
            adapter.updateBadges(context, badge, badges);
        }
    }

    @Override
    public void setEnabledFlag(Context context, int flag, boolean enable) {
        loadAdapter();
        if (adapter != null) {
            adapter.setEnabledFlag(context, flag, enable);
        }
    }

    @Override
    public void bindAppInfo(AppInfo info) {
        loadAdapter();
        if (adapter != null) {
            adapter.bindAppInfo(info);
        }
    }

    @Override
    public void cancelNotify(Context context, int id) {
        loadAdapter();
        AppData appData = AppData.getInstance();
        if (appData.isMessageAppEnabled() && adapter != null) {
            adapter.cancelNotify(context, id);
        }
    }

    @Override
    public void start(Context context) {
        loadAdapter();
        AppData appData = AppData.getInstance();
        if (appData.isMessageAppEnabled() && adapter != null) {
            adapter.start(context);
        }
    }

    @Override
    public void clearMessage(Context context, String msg) {
        loadAdapter();
        AppData appData = AppData.getInstance();
        if (appData.isMessageAppEnabled() && adapter != null) {
            adapter.clearMessage(context, msg);
        }
    }

    /**
     * Returns null when no adapter is loaded, and MessageHandler passes that null on as the
     * message.
     */
    @Override
    public String extractMessage(Intent data) {
        loadAdapter();
        if (adapter != null) {
            return adapter.extractMessage(data);
        }
        return null;
    }

    /**
     * Returns without effect for a null context or when the message app is disabled. Example:
     * Wi-Fi, then mobile, then Wi-Fi again calls resume twice, while repeated Wi-Fi notifications
     * without a change call it only once.
     */
    public void onNetworkChanged(Context context) {
        if (context == null) {
            return;
        }

        AppData appData = AppData.getInstance();
        if (!appData.isMessageAppEnabled()) {
            return;
        }

        Context appContext = context.getApplicationContext();
        int networkType = AppContext.getNetworkType(3);
        if (ConnectivityManager.TYPE_WIFI != networkType) {
            resetStarted(appContext.getApplicationContext());
            started = false;
        } else if (!started) {
            started = true;
            resume(appContext);
        }
    }


    @Override
    public void resume(Context context) {
        loadAdapter();
        if (adapter != null) {
            adapter.resume(context);
        }
    }

    public void resetStarted(Context context) {
        loadAdapter();
        if (adapter != null) {
            started = false;
        }
    }

    @Override
    public void dismiss(Context context, int id) {
        loadAdapter();
        if (adapter != null) {
            adapter.dismiss(context, id);
        }
    }
}
