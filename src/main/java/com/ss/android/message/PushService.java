/*
 * Runs the push side of the app in its own service: a bound app hands over its identity through a
 * PushAppCallback, which becomes a PushMessage registered with a PushAppManager and saved into
 * MessageData. On create, the service starts the loopback monitor server and registers again any
 * app saved earlier with a nonzero app id. Start intents then drive the manager: a heartbeat
 * action, a pause flag that disconnects, or a start flag that registers again. handleMessage wraps
 * an incoming message in an intent addressed to the target package.
 */
package com.ss.android.message;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.ss.android.message.http.MonitorHttpServer;
import com.ss.android.message.push.app.PushAppManager;
import com.ss.android.message.push.app.PushFallback;
import com.ss.android.push.PushSettings;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push service, in its own ":push" process. The app binds it and registers a PushAppCallback;
 * the service registers that app on the push connection and passes each message on to the app as
 * a started intent with action com.ss.android.message. The app is kept in MessageData, so a
 * restarted service reconnects without a new bind.
 */
public class PushService extends Service {
    /**
     * Set true in onCreate and false in onDestroy; static and volatile so isRunning can be read
     * from any thread without an instance.
     */
    private static volatile boolean running = false;
    /**
     * Loopback port of the monitor server that web pages ask for the app's ids or to open a url.
     */
    static final int MONITOR_PORT = Integer.getInteger("ss.monitor.port", 10304);
    /**
     * Stays null if the server constructor throws; onDestroy checks for that.
     */
    MonitorHttpServer monitorServer;
    /**
     * Created lazily by the first register call with that app's id; later registrations reuse it,
     * so it keeps the first app's id.
     */
    PushAppManager manager;
    /**
     * Set in register together with manager, so it is non-null whenever manager is, which the
     * onStartCommand branches rely on.
     */
    PushMessage app;

    private final NotifyServiceStub binder = new NotifyServiceStub() {
        @Override
        public void registerCallback(PushAppCallback callback) throws RemoteException {
            if (callback == null) {
                return;
            }
            // Each callback getter is a cross-process call; a RemoteException from any of them
            // leaves this app unregistered and unsaved.
            PushMessage pushApp = new PushMessage(PushService.this);
            pushApp.enabled = callback.isPushEnabled();
            pushApp.appId = callback.getAppId();
            pushApp.clientUdid = callback.getClientId();
            pushApp.deviceId = callback.getDeviceId();
            pushApp.installId = callback.getInstallId();
            pushApp.appName = callback.getPackageName();
            register(pushApp);
            // Saved only after registering, so onCreate can parse the app back after a restart;
            // with no MessageData nothing is saved.
            MessageData data = messageData();
            if (data != null) {
                data.setPushApps(pushApp.toString());
            }
        }

        @Override
        public void unregisterCallback(PushAppCallback callback) throws RemoteException {
            // A call before any registration finds manager null and is ignored.
            if (callback != null && manager != null) {
                manager.unregister(callback.getAppId(), PushService.this);
            }
        }
    };

    public static boolean isRunning() {
        return running;
    }

    public static boolean isPushEnabled() {
        return !PushSettings.disabled;
    }

    /**
     * Returns null when the initializer is not a MessageData, and every caller then skips its
     * saved-state work.
     */
    static MessageData messageData() {
        return MessageInitializerHolder.getInitializer() instanceof MessageData
                ? (MessageData) MessageInitializerHolder.getInitializer() : null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        try {
            // If the port cannot be used, the IOException is logged and the service keeps running
            // without the monitor server.
            monitorServer = new MonitorHttpServer(this, MONITOR_PORT);
            monitorServer.start();
        } catch (IOException e) {
            PushUtils.logException(e);
        }
        MessageData data = messageData();
        if (data != null) {
            data.init(this);
            PushMessage saved = new PushMessage(this);
            saved.parse(data.getPushApps());
            // An app id of 0 means nothing usable was saved, so no connection is made until an app
            // binds.
            if (saved.getAppId() != 0L) {
                register(saved);
            }
        }
    }

    void register(PushMessage pushApp) {
        this.app = pushApp;
        if (manager == null) {
            manager = new PushAppManager(pushApp.getAppId());
        }
        manager.register(pushApp, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MessageData data = messageData();
        // The "loc" extra is stored even before any app is registered.
        if (intent != null && data != null && intent.hasExtra("loc")) {
            data.setLocString(this, intent.getStringExtra("loc"));
        }
        if (intent != null && manager != null) {
            if ("push_heart_beat".equals(intent.getAction())) {
                manager.sendHeartBeat(this, new PushFallback() {
                    @Override
                    public void execute() {
                        manager.register(app, PushService.this);
                    }
                });
            } else if (intent.getBooleanExtra("do_schedule_pause", false)) {
                manager.disconnect();
            } else if (intent.getBooleanExtra("do_schedule_start", false)) {
                manager.register(app, this);
            }
        }
        // START_STICKY lets the system restart the service after it is killed, possibly with a
        // null intent, which the null checks above allow for.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        if (monitorServer != null) {
            monitorServer.stop();
        }
        if (manager != null) {
            manager.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Hands a message to the app whose package is given; from is the push type it came by.
     */
    static void handleMessage(PushService service, JSONObject message, int from, String packageName) {
        if (Logger.isDebug()) {
            Logger.debug("PushService", "handleMessage " + message);
        }
        Intent intent = new Intent("com.ss.android.message");
        intent.putExtra("message_data", message.toString());
        intent.putExtra("message_push_type", String.valueOf(from));
        // The intent is built first, but an empty package name drops the message without starting
        // anything.
        if (StringUtils.isEmpty(packageName)) {
            return;
        }
        intent.setPackage(packageName);
        service.startService(intent);
    }

    /**
     * A message to show when a debug build gets a body it can't read.
     */
    JSONObject createTestMessage() {
        JSONObject message = new JSONObject();
        try {
            // The id is the current time in whole seconds, cast to int.
            message.put("id", (int) (System.currentTimeMillis() / 1000));
            message.put("title", "PushService");
            message.put("content", "test message " + System.currentTimeMillis());
        } catch (JSONException e) {
            PushUtils.logException(e);
        }
        return message;
    }
}
