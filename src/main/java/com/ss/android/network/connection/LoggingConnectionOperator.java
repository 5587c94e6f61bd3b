/*
 * Every method forwards its arguments to the wrapped operator unchanged, so connection behaviour
 * is exactly the delegate's. The log line is written only after the delegate's openConnection
 * returns. A failed open therefore throws without logging, and only connections that actually
 * opened appear in the log.
 */
package com.ss.android.network.connection;

import java.io.IOException;
import java.net.InetAddress;

import org.apache.http.HttpHost;
import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

import com.ss.android.utils.kit.Logger;

/**
 * Delegating connection operator that logs each opened connection.
 */
class LoggingConnectionOperator implements ClientConnectionOperator {
    private final ClientConnectionOperator delegate;

    public LoggingConnectionOperator(ClientConnectionOperator delegate) {
        this.delegate = delegate;
    }

    public OperatedClientConnection createConnection() {
        return delegate.createConnection();
    }

    public void openConnection(OperatedClientConnection conn, HttpHost target, InetAddress local, HttpContext context, HttpParams params) throws IOException {
        delegate.openConnection(conn, target, local, context, params);
        try {
            // A failure while building or writing the log line is swallowed, so logging can never
            // fail a connection that is already open.
            Logger.log("NetworkUtils", "openConnection: " + target.toURI());
        } catch (Exception e) {
        }
    }

    public void updateSecureConnection(OperatedClientConnection conn, HttpHost target, HttpContext context, HttpParams params) throws IOException {
        delegate.updateSecureConnection(conn, target, context, params);
    }
}
