/*
 * Connection setup for a SocketConnection, run on its own thread. While holding a wake lock, it
 * moves the state to SOCKET_CONNECTING, clears the connecting flag and the retry count, fills the
 * server address list on first use, and then starts socket I/O through startIo. Any failure is
 * logged and passed to handleConnectionError, and the finally block releases the wake lock on
 * every path.
 */
package com.ss.android.message.push.connection.impl;

import com.ss.android.message.PushUtils;
import com.ss.android.message.push.app.PushLogHelper;
import com.ss.android.message.push.connection.ConnectionState;
import com.ss.android.utils.kit.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SocketConnectRunnable implements Runnable {
    final SocketConnection connection;

    SocketConnectRunnable(SocketConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        Thread.currentThread().setName("SocketConnectionThread");
        if (Logger.isDebug()) {
            Logger.log("PushService", "invoke setupSocketConnect current thread " + Thread.currentThread().getName());
        }

        try {
            // A stopped connection skips all setup.
            if (!this.connection.isStopped()) {
                PushUtils.acquireWakeLock(this.connection.context);
                SocketConnection.updateState(this.connection,
                        ConnectionState.SOCKET_CONNECTING);
                // Atomically clears the connecting flag, and only if it was set.
                this.connection.connecting.compareAndSet(true, false);
                this.connection.retryCount.getAndSet(0);
                // Fetched addresses are cached in addressEntries, so later runs reuse the list and
                // fetch again only when it is null or empty.
                if (this.connection.addressEntries == null || this.connection.addressEntries.isEmpty()) {
                    List serverAddresses;
                    SocketAddressEntry entry;
                    if (Logger.isDebug()) {
                        Logger.log("PushService", "get mPushConnectionIds");
                    }

                    if (this.connection.addressEntries == null) {
                        this.connection.addressEntries = new ArrayList();
                    }

                    serverAddresses = this.connection.fetchServerAddresses();
                    // A null or empty server list becomes an IOException, which reaches
                    // handleConnectionError in the catch below.
                    if (serverAddresses == null || serverAddresses.isEmpty()) {
                        throw new IOException("push server list is null");
                    }

                    Iterator iterator = serverAddresses.iterator();

                    while (iterator.hasNext()) {
                        InetSocketAddress serverAddress = (InetSocketAddress) iterator.next();
                        // Every fetched server gets the same 60000 ms timeout.
                        entry = new SocketAddressEntry(serverAddress, 60000);
                        this.connection.addressEntries.add(entry);
                    }

                    // Called after the address list has been rebuilt, and only then.
                    this.connection.resetAddressIndex();
                }

                PushLogHelper.stop(this.connection.context, "setupConnect");
                this.connection.startIo();
            }
        } catch (IOException e) {
            PushUtils.logException(e);
            // All three catches do the same thing: log the exception and report it as a connection
            // error with its message.
            SocketConnection.handleConnectionError(this.connection, e.getMessage(), true);
        } catch (InterruptedException e) {
            PushUtils.logException(e);
            SocketConnection.handleConnectionError(this.connection, e.getMessage(), true);
        } catch (Exception e) {
            PushUtils.logException(e);
            SocketConnection.handleConnectionError(this.connection, e.getMessage(), true);
        } finally {
            PushUtils.releaseWakeLock();
        }

    }
}
