/*
 * Keeps the apps registered on one push connection, keyed by app id, and drives that connection
 * through its stages. register stores an app and calls connectIfNeeded, which builds a
 * SocketConnection lazily and starts it when it is disconnected. Once the connection reaches
 * HANDSSHAKEED or REGISTERED, sendRegister reports every stored app. sendHandShake, sendHeartBeat
 * and sendRegister act only in suitable connection states and otherwise run the caller's
 * PushFallback. State changes from the connection arrive in onConnectionStateChanged, which
 * records them in the static connectionState and forwards them to each app.
 */
package com.ss.android.message.push.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;

import com.ss.android.message.PushService;
import com.ss.android.message.MessageData;
import com.ss.android.message.PushUtils;
import com.ss.android.message.push.connection.ConnectionState;
import com.ss.android.message.push.connection.ConnectionStateListener;
import com.ss.android.message.push.connection.ConnectionStateUpdate;
import com.ss.android.message.push.connection.PushConnection;
import com.ss.android.message.push.connection.impl.SocketConnection;
import com.ss.android.message.push.connection.impl.protocol.AppRegisterItem;
import com.ss.android.message.push.connection.impl.protocol.HandshakeRequest;
import com.ss.android.message.push.connection.impl.protocol.RegisterRequest;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PushAppManager implements ConnectionStateListener {
    /**
     * Last state passed to onConnectionStateChanged on any instance, since the field is static; it
     * reads SOCKET_DISCONNECTED until the first callback.
     */
    public static ConnectionState connectionState = ConnectionState.SOCKET_DISCONNECTED;
    /**
     * Guards the lazy creation of connection in connect; being static, it is shared by every
     * instance.
     */
    static final Object lock = new Object();
    /**
     * Id of the app whose identity fields are sent in the handshake.
     */
    final long appId;
    /**
     * Registered apps keyed by their getAppId value; registering a second app with the same id
     * replaces the first.
     */
    @SuppressLint({"UseSparseArrays"})
    private final Map<Long, PushApp> apps;
    /**
     * Null until connect creates it and again after disconnect, so the next connect builds a fresh
     * SocketConnection.
     */
    private PushConnection connection;

    public PushAppManager(final long appId) {
        apps = new HashMap();
        connection = null;
        this.appId = appId;
    }

    /**
     * Creates the connection if needed, then starts it when it is disconnected and the network is
     * available, or re-sends the registration list when it is already HANDSSHAKEED or REGISTERED.
     * In any other state the connection is left alone, and nothing happens at all when push is
     * disabled.
     */
    private void connect(final Context context) throws IOException {
        if (Logger.isDebug()) {
            Logger.log("PushService", "startConnection");
        }

        if (PushService.isPushEnabled()) {
            synchronized (lock) {
                if (connection == null) {
                    connection = new SocketConnection(context.getApplicationContext(), this);
                }
            }

            if ((connection.getState() == ConnectionState.SOCKET_DISCONNECTED) && NetworkUtils.isNetworkAvailable(context)) {
                if (Logger.isDebug()) {
                    Logger.log("PushService", "connect");
                }

                connection.connect();
                // Removing before adding keeps this manager from being registered twice as a
                // listener when connect runs again on the same connection.
                connection.removeListener(ConnectionState.ALL, PushAppManager.this);
                connection.addListener(ConnectionState.ALL, PushAppManager.this);
            } else if ((connection.getState() == ConnectionState.HANDSSHAKEED) || (connection
                    .getState() == ConnectionState.REGISTERED)) {
                // sendRegister checks the state again; if it no longer allows registering, the
                // fallback calls connectIfNeeded instead.
                sendRegister(context, new PushFallback() {
                    @Override
                    public void execute() {
                        connectIfNeeded(context);
                    }
                });
            }
        }

    }

    /**
     * Tears down the connection and drops the reference, so a later connectIfNeeded starts from a
     * new SocketConnection.
     */
    public void disconnect() {
        if (connection != null) {
            if (Logger.isDebug()) {
                Logger.log("PushService", "closeConnection");
            }

            connection.disconnect();
            connection = null;
        }
    }

    /**
     * Sends a heartbeat only while the state's getValue lies from SOCKET_CONNECTED inclusive up to
     * SOCKET_DISCONNECTING exclusive; with no connection or any other state the fallback runs. An
     * IOException from the send is only logged and does not trigger the fallback.
     */
    public void sendHeartBeat(Context context, final PushFallback fallback) {
        if (context != null && PushService.isPushEnabled()) {
            if (Logger.isDebug()) {
                Logger.log("PushService", " PushAppManager sendHeartBeat");
            }

            if ((connection != null) && (connection
                    .getState()
                    .getValue() >= ConnectionState.SOCKET_CONNECTED.getValue()) && (connection
                    .getState()
                    .getValue() < ConnectionState.SOCKET_DISCONNECTING.getValue())) {
                try {
                    connection.sendHeartbeat();
                } catch (IOException e) {
                    PushUtils.logException(e);
                }
            } else if (fallback != null) {
                fallback.execute();
            }
        }

    }

    /**
     * Builds a handshake from the app stored under appId and sends it only when the connection is
     * exactly SOCKET_CONNECTED; with no connection or any other state the fallback runs. If no app
     * is stored under appId, nothing is sent and the fallback does not run.
     */
    public void sendHandShake(Context context, final PushFallback fallback) {
        if (context != null && PushService.isPushEnabled()) {
            if (Logger.isDebug()) {
                Logger.log("PushService", " PushAppManager sendHandShake");
            }

            if ((connection != null) && (connection.getState() == ConnectionState.SOCKET_CONNECTED)) {
                PushApp app = (PushApp) apps.get(appId);
                if (app != null) {
                    try {
                        HandshakeRequest request = new HandshakeRequest();
                        request.type = 1;
                        request.networkType = (byte) NetworkUtils.getNetworkType(context).getType();
                        String key = app.getClientUdid();
                        String deviceId = app.getDeviceId();
                        long appKey = app.getAppId();
                        long installId = app.getInstallId();
                        // An empty client udid, or a zero app id or install id, means the identity
                        // is not ready yet, so the handshake is skipped without running the
                        // fallback.
                        if (!StringUtils.isEmpty(key) && 0L != appKey && 0L != installId) {
                            if (Logger.isDebug()) {
                                Logger.log("PushService", "AppLog.KEY_CLIENTUDID " + key + "_" + appKey);
                            }

                            if (Logger.isDebug()) {
                                Logger.log("PushService", "AppLog.KEY_DEVICE_ID " + deviceId);
                            }

                            // deviceId must parse as a long; a null or non-numeric value throws,
                            // and the outer catch logs it, so no handshake is sent.
                            request.deviceId = Long.parseLong(deviceId);
                            // The key joins the udid and the app id with an underscore; for
                            // example, udid abc and app id 12 give abc_12.
                            request.appKey = key + "_" + appKey;
                            request.installId = installId;
                            Pair loc = null;

                            try {
                                loc = MessageData.getInstance().getLoc();
                            } catch (Exception e) {
                            }

                            // When the location lookup fails or returns null, both coordinates are
                            // sent as 0.0; otherwise first is latitude and second is longitude.
                            request.latitude = loc == null ? 0.0D : ((Double) loc.first).doubleValue();
                            request.longitude = loc == null ? 0.0D : ((Double) loc.second).doubleValue();
                            connection.sendHandshake(request);
                        } else if (Logger.isDebug()) {
                            Logger.log("PushService", "Applog not ready");
                        }
                    } catch (Exception e) {
                        PushUtils.logException(e);
                    }
                }
            } else if (fallback != null) {
                fallback.execute();
            }
        }

    }

    /**
     * Stores the app and starts the connection if it is not already up; when push is disabled or
     * an argument is null, it only logs.
     */
    public void register(PushApp app, Context context) {
        if (Logger.isDebug()) {
            Logger.log("PushService", "register");
        }

        if (app != null && context != null) {
            if (!PushService.isPushEnabled()) {
                if (Logger.isDebug()) {
                    Logger.log("PushService", "Not Allow Push Service");
                }

            } else {
                try {
                    if (Logger.isDebug()) {
                        Logger.log("PushService", "openConnection");
                    }

                    // The app must be stored first, because connectIfNeeded connects only when the
                    // map is non-empty.
                    this.apps.put(app.getAppId(), app);
                    this.connectIfNeeded(context);
                } catch (Exception e) {
                    PushUtils.logException(e);
                }

            }
        } else {
            if (Logger.isDebug()) {
                Logger.log("PushService", "app == null || context == null");
            }

        }
    }

    /**
     * Removes the app, then re-sends the registration list of the remaining apps, with a reconnect
     * as fallback; when no app remains, it closes the connection instead.
     */
    public void unregister(long appId, final Context context) {
        this.apps.remove(appId);
        if (this.apps != null && !this.apps.isEmpty()) {
            this.sendRegister(context, new PushFallback() {
                @Override
                public void execute() {
                    connectIfNeeded(context);
                }
            });
        } else {
            this.disconnect();
        }

    }

    /**
     * Sends one RegisterRequest listing every stored app with its id, install id and enabled flag,
     * but only when the connection is HANDSSHAKEED or REGISTERED; otherwise the fallback runs. Any
     * exception raised while building or sending is logged and swallowed.
     */
    public void sendRegister(final Context context, final PushFallback fallback) {
        if (context != null && PushService.isPushEnabled()) {
            try {
                if ((connection != null) && ((connection.getState() == ConnectionState.HANDSSHAKEED) || (connection
                        .getState() == ConnectionState.REGISTERED))) {
                    RegisterRequest request = new RegisterRequest();
                    Iterator iterator = apps.values().iterator();

                    while (iterator.hasNext()) {
                        final PushApp app = (PushApp) iterator.next();
                        // Each item is built with the request it belongs to and is then appended
                        // to request.items below.
                        AppRegisterItem item = new AppRegisterItem(request);
                        item.appId = app.getAppId();
                        item.installId = app.getInstallId();
                        item.enabled = app.isEnabled();
                        if (Logger.isDebug()) {
                            Logger.log("PushService", "register app :  app_id : " + item.appId + " install_id : " + String
                                    .valueOf(item.installId) + " enable : " + String.valueOf(item.enabled));
                        }

                        request.items.add(item);
                    }

                    connection.sendRegister(request);
                } else if (fallback != null) {
                    fallback.execute();
                }
            } catch (NullPointerException e) {
                PushUtils.logException(e);
            } catch (Exception e) {
                PushUtils.logException(e);
            }

        }
    }

    /**
     * Connects only when there is no connection or it is SOCKET_DISCONNECTED, and at least one app
     * is registered; every other state is left untouched.
     */
    final void connectIfNeeded(Context context) {
        if (context != null && PushService.isPushEnabled()) {
            if (Logger.isDebug() && connection != null) {
                Logger.log("PushService", "Current Connection State = " + connection.getState());
            }

            if ((connection == null) || (connection
                    .getState() == ConnectionState.SOCKET_DISCONNECTED)) {
                try {
                    if ((apps != null) && !apps.isEmpty()) {
                        connect(context);
                    }
                } catch (IOException e) {
                    PushUtils.logException(e);
                }
            }
        }

    }

    /**
     * Hands a message to the app registered under appId; an unknown id drops the message silently,
     * and an exception from the app is logged.
     */
    public void dispatchMessage(long appId, byte[] bytes) {
        PushApp app = (PushApp) apps.get(appId);
        if (app != null) {
            try {
                app.onMessage(bytes);
            } catch (Exception e) {
                PushUtils.logException(e);
            }
        }

    }

    /**
     * Records the new state in the static field before notifying each registered app, so an app
     * that reads connectionState during its callback sees the new value.
     */
    @Override
    public void onConnectionStateChanged(ConnectionStateUpdate stateUpdate) {
        connectionState = stateUpdate.getCurrentState();
        Iterator iterator = apps.values().iterator();

        while (iterator.hasNext()) {
            PushApp app = (PushApp) iterator.next();
            app.onConnectionStateChanged(stateUpdate);
        }

    }
}
