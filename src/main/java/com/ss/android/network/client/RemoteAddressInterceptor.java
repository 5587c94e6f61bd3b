/*
 * Request interceptor that copies the connected peer's IP address into the execution context under
 * a custom attribute key. Any code holding the same context can then see which server address the
 * request went to. Failures never abort the request.
 */
package com.ss.android.network.client;

import java.io.IOException;
import java.net.InetAddress;

import org.apache.http.HttpException;
import org.apache.http.HttpInetConnection;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

import com.ss.android.utils.kit.Logger;

class RemoteAddressInterceptor implements HttpRequestInterceptor {

    public void process(HttpRequest httpRequest, HttpContext httpContext) throws HttpException, IOException {
        // Null arguments are ignored silently rather than rejected.
        if (httpRequest == null || httpContext == null) {
            return;
        }
        try {
            // "http.connection" is the standard HttpClient context key for the connection in use;
            // anything other than an HttpInetConnection is skipped.
            Object connection = httpContext.getAttribute("http.connection");
            if (connection instanceof HttpInetConnection) {
                HttpInetConnection con = (HttpInetConnection) connection;
                InetAddress address = con.getRemoteAddress();
                String addr = address.getHostAddress();
                // An empty or missing host address leaves the attribute unset, so readers must
                // handle its absence.
                if (addr != null && addr.length() > 0) {
                    httpContext.setAttribute("x-snssdk.remoteaddr", addr);
                }
            }
        } catch (Exception e) {
            // Any exception, including a null remote address on an unbound connection, is only
            // logged and the request proceeds.
            Logger.log("MyResponseInterceptor", "get remote address exception: " + e);
        }
    }
}
