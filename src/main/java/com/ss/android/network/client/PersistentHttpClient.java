/*
 * Supplies a client whose cookies persist across runs through loopj's PersistentCookieStore when a
 * Context is given. With freeIdleConnection true, getInstance creates the shared client lazily
 * under the class lock and makes sure an IdleConnectionMonitor is sweeping its connection manager.
 * That means starting the monitor the first time, or waking it when it already exists. With false,
 * every call builds and stores a fresh client, outside the lock and without touching the monitor.
 */
package com.ss.android.network.client;

import android.content.Context;

import com.loopj.android.http.PersistentCookieStore;
import com.ss.android.network.connection.IdleConnectionMonitor;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class PersistentHttpClient extends DefaultHttpClient {
    private Context context;
    private static PersistentHttpClient instance;
    private static IdleConnectionMonitor idleMonitor = null;

    public static PersistentHttpClient getInstance(Context context, HttpParams params, boolean freeIdleConnection) {
        if (freeIdleConnection) {
            synchronized (PersistentHttpClient.class) {
                if (instance == null) {
                    instance = new PersistentHttpClient(context, params);
                    // The monitor is tied to this instance's connection manager, so it only sweeps
                    // connections of the shared client.
                    idleMonitor = new IdleConnectionMonitor(instance.getConnectionManager());
                    idleMonitor.start();
                } else {
                    if (idleMonitor == null) {
                        idleMonitor = new IdleConnectionMonitor(instance.getConnectionManager());
                        idleMonitor.start();
                    } else {
                        // Waking resets the monitor to six more 5-second sweeps; without it a
                        // monitor that went dormant after its cycles would stop closing idle
                        // connections.
                        idleMonitor.wake();
                    }
                }
            }
        } else {
            instance = new PersistentHttpClient(context, params);
        }
        return instance;
    }

    private PersistentHttpClient(Context context, HttpParams params) {
        super(params);
        this.context = context;
    }

    @Override
    protected CookieStore createCookieStore() {
        // Without a Context, this falls back to the library's in-memory store, so cookies then
        // last only as long as the client.
        return this.context != null ? new PersistentCookieStore(this.context, "SSMessageCookiePrefsFile") : super.createCookieStore();
    }
}
