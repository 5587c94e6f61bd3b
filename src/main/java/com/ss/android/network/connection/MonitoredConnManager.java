/*
 * A ThreadSafeClientConnManager that, when Logger.isDebug() is true at the moment its operator is
 * created, wraps that operator in LoggingConnectionOperator. Each opened connection is then
 * logged; otherwise the manager behaves exactly like its superclass.
 */
package com.ss.android.network.connection;

import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

import com.ss.android.utils.kit.Logger;

class MonitoredConnManager extends ThreadSafeClientConnManager {

    public MonitoredConnManager(HttpParams params, SchemeRegistry schreg) {
        super(params, schreg);
    }

    @Override
    protected ClientConnectionOperator createConnectionOperator(SchemeRegistry sr) {
        ClientConnectionOperator operator = super.createConnectionOperator(sr);
        // A null operator from the superclass is returned as is rather than wrapped.
        return Logger.isDebug() && operator != null ? new LoggingConnectionOperator(operator) : operator;
    }
}
