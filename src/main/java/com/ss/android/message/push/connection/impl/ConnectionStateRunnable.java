/*
 * Timeout check for the handshake and register stages of a SocketConnection.
 */
package com.ss.android.message.push.connection.impl;

import com.ss.android.message.push.connection.ConnectionState;
import com.ss.android.utils.kit.Logger;

class ConnectionStateRunnable implements Runnable {
    final SocketConnection connection;

    ConnectionStateRunnable(SocketConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        if (Logger.isDebug()) {
            Logger.log("PushService", "ConnectionStateRunnable execut");
        }

        // If the connection is still HANDSSHAKEING or REGISTERING when this runs, the stage did
        // not complete in time, so it is reported as a connection error and the task reference is
        // cleared; in any other state nothing happens.
        if ((this.connection.state == ConnectionState.HANDSSHAKEING) || (this.connection.state == ConnectionState.REGISTERING)) {
            SocketConnection.handleConnectionError(this.connection,
                    "Server Connection Exception", true);
            this.connection.connectionStateTask = null;
        }

    }
}
