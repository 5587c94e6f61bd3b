/*
 * Tracks the device's current network type for a Context. The constructor registers a receiver for
 * connectivity-change broadcasts and reads the initial type. Each broadcast, and each refresh()
 * call, recomputes the type through NetworkUtils.getNetworkType. The getters only read the cached
 * value. Callers must call unregister to release the receiver; after that only refresh() updates
 * the type.
 */
package com.ss.android.network.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ss.android.utils.kit.Logger;

public class NetworkStateMonitor {
    final Context context;
    boolean registered = false;
    BroadcastReceiver receiver;
    /**
     * MOBILE is only a placeholder; the constructor overwrites it before returning.
     */
    NetworkType networkType = NetworkType.MOBILE;

    public NetworkStateMonitor(Context context) {
        this.context = context;

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    NetworkStateMonitor.this.networkType = NetworkUtils.getNetworkType(context);
                    Logger.log("NetworkStateMonitor", "network type changed: " + NetworkStateMonitor.this.networkType);
                }
            }
        };

        registered = true;
        this.context.registerReceiver(receiver, filter);

        //init network type
        this.networkType = NetworkUtils.getNetworkType(context);
    }

    public void refresh() {
        this.networkType = NetworkUtils.getNetworkType(context);
    }

    public void unregister() {
        // The flag makes unregister idempotent, so a second call does not unregister the receiver
        // twice.
        if(registered) {
            registered = false;
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public NetworkType getNetworkType() {
        return this.networkType;
    }

    public boolean isWifi() {
        return NetworkType.WIFI == networkType;
    }

    /**
     * Any type other than NONE counts as available, so the answer is only as fresh as the last
     * broadcast or refresh.
     */
    public boolean isNetworkAvailable() {
        return NetworkType.NONE != networkType;
    }
}
