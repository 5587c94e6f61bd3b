/*
 * Routes cookie handling away from HttpClient's own cookie store and toward an injected Android
 * CookieManager. Every new execution context has its COOKIE_STORE attribute removed, so the
 * library's built-in cookie processing finds no store. When a manager is supplied, the processor
 * also gets one CookieInterceptor, built with this client, registered both before requests and
 * after responses. Without a manager, no interceptor is added and no cookies are handled at all.
 */
package com.ss.android.network.client;

import android.webkit.CookieManager;

import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;

public class CookieHttpClient extends DefaultHttpClient {
    final CookieManager cookieManager;

    public CookieHttpClient(HttpParams httpParams, CookieManager cookieManager) {
        super(httpParams);
        this.cookieManager = cookieManager;
    }

    public CookieHttpClient(ClientConnectionManager connectionManager, HttpParams httpParams, CookieManager cookieManager) {
        super(connectionManager, httpParams);
        this.cookieManager = cookieManager;
    }

    @Override
    protected HttpContext createHttpContext() {
        HttpContext context = super.createHttpContext();
        if(context != null) {
            // Removing the store here, rather than clearing it, leaves the client's cookie store
            // untouched while hiding it from this request's context.
            context.removeAttribute(ClientContext.COOKIE_STORE);
        }
        return context;
    }

    @Override
    protected BasicHttpProcessor createHttpProcessor() {
        BasicHttpProcessor processor = super.createHttpProcessor();
        if(cookieManager != null) {
            // One instance serves both directions, so any state it keeps is shared between the
            // request and response sides.
            CookieInterceptor interceptor = new CookieInterceptor(this);
            processor.addRequestInterceptor(interceptor);
            processor.addResponseInterceptor(interceptor);
        }
        return processor;
    }
}
