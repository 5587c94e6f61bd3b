/*
 * Delayed reconnect task for a SocketConnection.
 */
package com.ss.android.message.push.connection.impl;

import com.ss.android.message.push.connection.ConnectionState;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.kit.Logger;

class ServerScheduleRunnable implements Runnable {
    final SocketConnection connection;

    ServerScheduleRunnable(SocketConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        if (Logger.isDebug()) {
            Logger.log("PushService", "ServerSheduleRunnable execut");
        }

        // Reconnects only when the socket is disconnected and the network is available; otherwise
        // this run does nothing.
        if ((this.connection.state == ConnectionState.SOCKET_DISCONNECTED) && NetworkUtils
                .isNetworkAvailable(this.connection.context)) {
            this.connection.connect();
        }

        // The task reference is cleared whether or not a connect was attempted.
        this.connection.serverScheduleTask = null;
    }
}
