/*
 * Tests NetworkUtils' GET and POST helpers against a JDK HttpServer bound to a loopback port
 * chosen at start. The server answers "hello" by default, answers with status N for /status/N, and
 * echoes the request body on /echo, gunzipping it when the request says gzip. failureCode turns
 * each expected exception into the numeric error code from NetworkUtils.getErrorCode. The gzip
 * test shows that a compressed POST body arrives intact.
 */
package com.ss.android.network.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkUtilsTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base below is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // /status/N answers N; /echo answers the gunzipped request body.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = "hello".getBytes("UTF-8");
            // "/status/" is eight characters, so "/status/503" parses to 503; any other path gets
            // 200.
            int status = path.startsWith("/status/") ? Integer.parseInt(path.substring(8)) : 200;
            if (path.equals("/echo")) {
                InputStream in = exchange.getRequestBody();
                // Only decompress when the client declared gzip; otherwise the body is echoed as
                // sent.
                if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                    in = new GZIPInputStream(in);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toByteArray();
            }
            // The declared length must equal the bytes written, or the client sees a truncated or
            // hanging response.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * fail throws AssertionError, an Error that this catch does not take, so a GET that succeeds
     * fails the test; the trailing return exists because every path must return a value.
     */
    private int failureCode(int maxLength, String url) {
        try {
            NetworkUtils.executeGet(maxLength, url, false, false);
            fail("expected a failure");
        } catch (Exception e) {
            return NetworkUtils.getErrorCode(null, e);
        }
        return -1;
    }

    @Test
    public void getReturnsBodyAndMapsFailuresToCodes() throws Exception {
        assertEquals("hello", NetworkUtils.executeGet(-1, base + "/ok", false, false));
        // Status 503 maps to 19 and 404 to 16; a maxLength of 3 against the five-byte "hello" maps
        // to 20.
        assertEquals(19, failureCode(-1, base + "/status/503"));
        assertEquals(16, failureCode(-1, base + "/status/404"));
        assertEquals(20, failureCode(3, base + "/ok"));
    }

    @Test
    public void gzipPostBodyArrives() throws Exception {
        String json = "{\"comment_id\":7}";
        // The echo only equals the JSON if the client both gzips the body and sends the matching
        // Content-Encoding header.
        assertEquals(json, NetworkUtils.executePost(-1, base + "/echo", json.getBytes("UTF-8"),
                ContentEncoding.GZIP, "application/json; charset=utf-8"));
    }
}
