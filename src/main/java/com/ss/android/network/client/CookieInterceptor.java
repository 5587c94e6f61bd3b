/*
 * Links Apache HttpClient requests to the client's cookie manager. The request hook works out the
 * full URL, adds the cookies stored for it as a Cookie header and saves that URL in the execution
 * context. The response hook reads the URL back and stores every Set-Cookie value under it. The
 * context attribute is the only state the two hooks share, so the request hook must run first on
 * the same context.
 */
package com.ss.android.network.client;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * Sends the client's WebView cookies for each request URL and stores the Set-Cookie headers of
 * the response under the same URL.
 */
class CookieInterceptor implements HttpRequestInterceptor, HttpResponseInterceptor {
    /**
     * Context attribute linking a request to its response; when the request hook could not resolve
     * a URL it is never set, and the response's cookies are then dropped.
     */
    private static final String URL_KEY = "x-snssdk.cookieurl";
    private final CookieHttpClient client;

    CookieInterceptor(CookieHttpClient client) {
        this.client = client;
    }

    public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
        String url = requestUrl(request, context);
        if (url == null) {
            return;
        }
        // Saved before the cookie lookup, so the response's cookies are stored even when no cookie
        // was sent.
        context.setAttribute(URL_KEY, url);
        String cookie = client.cookieManager.getCookie(url);
        if (cookie != null && cookie.length() > 0) {
            request.addHeader("Cookie", cookie);
        }
    }

    public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {
        Object url = context.getAttribute(URL_KEY);
        if (url == null) {
            return;
        }
        // Each Set-Cookie header is stored separately; a response without any stores nothing.
        for (Header header : response.getHeaders("Set-Cookie")) {
            client.cookieManager.setCookie(url.toString(), header.getValue());
        }
    }

    /**
     * The request line may hold only the path, so the target host from the context completes it.
     */
    private static String requestUrl(HttpRequest request, HttpContext context) {
        String uri = request instanceof HttpUriRequest ? ((HttpUriRequest) request).getURI().toString() : request.getRequestLine().getUri();
        // A relative request line gets the context's target host prepended; with no host known the
        // result is null and both hooks skip cookie handling.
        if (uri.startsWith("/")) {
            HttpHost host = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
            return host != null ? host.toURI() + uri : null;
        }
        return uri;
    }
}
