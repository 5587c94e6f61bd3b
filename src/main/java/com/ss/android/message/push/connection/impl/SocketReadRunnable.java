/*
 * Reading loop for a SocketConnection's socket, run on its own thread. A socket without a channel
 * is read by calling readMessage in a loop while the connection is running; a socket with a
 * channel is watched by a selector, and readMessage runs each time the channel is reported
 * readable. In both modes an unexpected exception goes to handleConnectionError, while a stopped
 * connection ends the loop without an error.
 */
package com.ss.android.message.push.connection.impl;

import com.ss.android.message.PushUtils;
import com.ss.android.utils.kit.Logger;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.Iterator;

class SocketReadRunnable implements Runnable {
    final SocketConnection connection;

    SocketReadRunnable(SocketConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        Thread.currentThread().setName("SocketReadThread");
        if (Logger.isDebug()) {
            Logger.log("PushService", "SocketReadThread : starting");
        }

        // With no socket, the thread exits at once and logs nothing further.
        if (connection.socket != null) {
            SocketChannel channel = connection.socket.getChannel();
            SelectionKey selectionKey = null;
            // Socket.getChannel returns null for a socket not created through a SocketChannel, so
            // such sockets use the plain read loop.
            if (channel == null) {
                try {
                    // Stops on a thread interrupt or when isRunning turns false; isStopped is
                    // checked separately before each read.
                    while (!Thread.interrupted() && connection.isRunning()) {
                        if (connection.isStopped()) {
                            return;
                        }

                        connection.readMessage();
                    }
                } catch (Exception e) {
                    PushUtils.logException(e);
                    SocketConnection.handleConnectionError(connection,
                            "Unexpected exception receiving call responses", true);
                }
            } else {
                // Reset first, so the finally block closes only a selector opened by this run.
                connection.selector = null;

                try {
                    SelectorProvider provider = channel.provider();
                    connection.selector = provider.openSelector();
                    // Interest set 1 is SelectionKey.OP_READ.
                    selectionKey = channel.register(connection.selector, 1);

                    while ((channel != null) && channel.isOpen()) {
                        // Thread.interrupted clears the interrupt flag, so the second call inside
                        // the log message reports false.
                        if (Thread.interrupted()) {
                            if (Logger.isDebug()) {
                                Logger.log("PushService", "selectRead Thread.interrupted() = " + Thread.interrupted());
                            }
                            break;
                        }

                        if (Logger.isDebug()) {
                            Logger.log("PushService", "in selector.select()");
                        }

                        // Blocks until the channel is readable, the selector is woken, or the
                        // thread is interrupted.
                        connection.selector.select();
                        if (Logger.isDebug()) {
                            Logger.log("PushService", "out selector.select()");
                        }

                        Iterator keys = connection.selector.selectedKeys().iterator();

                        while (keys.hasNext()) {
                            SelectionKey key = (SelectionKey) keys.next();
                            // Selected keys must be removed by hand; otherwise the same key is
                            // reported again after the next select.
                            keys.remove();
                            if (key.isReadable()) {
                                if (Logger.isDebug()) {
                                    Logger.log("PushService", "OP_READ HAPPEN");
                                }

                                // Returning here still runs the finally block, which cancels the
                                // key and closes the selector.
                                if (connection.isStopped()) {
                                    return;
                                }

                                connection.readMessage();
                            }
                        }
                    }
                } catch (Exception e) {
                    PushUtils.logException(e);
                    SocketConnection.handleConnectionError(connection,
                            "Unexpected exception receiving call responses", true);
                } finally {
                    // Cleanup runs on every exit path; a failure while closing the selector is
                    // only printed.
                    if (selectionKey != null) {
                        selectionKey.cancel();
                    }

                    if (connection.selector != null) {
                        try {
                            connection.selector.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (Logger.isDebug()) {
                        Logger.log("PushService", "selectRead selector.close()");
                    }

                }
            }

            if (Logger.isDebug()) {
                Logger.log("PushService", "SocketReadThread : stopped");
            }

        }
    }
}
