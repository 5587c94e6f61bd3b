/*
 * A DefaultHttpClient whose processor runs the shared RemoteAddressInterceptor before every
 * request, so each execution context ends up carrying the server's IP address.
 */
package com.ss.android.network.client;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;

public class InterceptingHttpClient extends DefaultHttpClient {
    /**
     * Static and shared by all clients; the interceptor keeps no fields, so sharing it across
     * threads changes nothing.
     */
    static final RemoteAddressInterceptor interceptor = new RemoteAddressInterceptor();

    public InterceptingHttpClient(HttpParams httpParams) {
        super(httpParams);
    }

    @Override
    protected BasicHttpProcessor createHttpProcessor() {
        BasicHttpProcessor processor = super.createHttpProcessor();
        processor.addRequestInterceptor(interceptor);
        return processor;
    }
}
