/*
 * Stand-in for the news API server that the app calls on its placeholder hosts
 * (*.api-host.example, http and https). It is not part of the app: the launcher and the tests start
 * it on a free loopback port and point the JVM's proxy settings at it (install()), so the app's own
 * URLs stay as they are. Plain http requests arrive in absolute form; https ones arrive as CONNECT
 * tunnels and are served over TLS with a certificate made at start for *.api-host.example, which
 * install() makes the JVM's trust store. Articles come from the data file articles.json beside this
 * class; what the app posts (comments, actions, favourites, follows...) is kept in memory, so later
 * answers reflect earlier requests.
 */
package newsapi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.json.JSONObject;

public class NewsApiServer {

    /** One request as the app sent it. */
    public static class Request {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        /** Query parameters, then form fields of an urlencoded body. */
        public String param(String name) {
            String v = query.get(name);
            if (v == null && headers.getOrDefault("content-type", "").contains("urlencoded")) {
                v = parseQuery(bodyText()).get(name);
            }
            return v;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JSONObject bodyJson() {
            try {
                return new JSONObject(bodyText());
            } catch (Exception e) {
                return new JSONObject();
            }
        }
    }

    /** One answer. */
    public static class Response {
        public int status = 200;
        public String type = "application/json; charset=utf-8";
        public byte[] body = new byte[0];
        public final Map<String, String> headers = new LinkedHashMap<>();

        public static Response json(Object json) {
            Response r = new Response();
            r.body = json.toString().getBytes(StandardCharsets.UTF_8);
            return r;
        }

        public static Response status(int status) {
            Response r = new Response();
            r.status = status;
            r.type = "text/plain";
            return r;
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private final Map<String, Handler> routes = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Every request served, oldest first, so tests and the launcher can see what reached here. */
    public final List<Request> log = new CopyOnWriteArrayList<>();
    public final NewsData data;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final java.util.Set<Socket> open = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private ServerSocket serverSocket;
    private SSLContext tls;
    private File trustStore;

    public NewsApiServer() throws IOException {
        data = NewsData.load();
        NewsRoutes.register(this);
    }

    /** Serves path (or, for a path ending in "/", every path under it). Later routes win. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** Requests served on a path (prefix match), oldest first. */
    public List<Request> requests(String pathPrefix) {
        List<Request> out = new ArrayList<>();
        for (Request r : log) {
            if (r.path.startsWith(pathPrefix)) {
                out.add(r);
            }
        }
        return out;
    }

    public NewsApiServer start() throws Exception {
        makeTls();
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket s = serverSocket.accept();
                    open.add(s);
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    return;
                }
            }
        }, "NewsApiServer");
        t.setDaemon(true);
        t.start();
        return this;
    }

    /** Points the JVM's http and https proxies at this server and trusts its certificate. */
    public NewsApiServer install() {
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", host);
            System.setProperty(scheme + ".proxyPort", String.valueOf(port()));
        }
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return this;
    }

    /** Closes the port and every connection still open, so no client keeps talking to it. */
    public void stop() throws IOException {
        serverSocket.close();
        for (Socket s : open) {
            s.close();
        }
        pool.shutdownNow();
    }

    private void makeTls() throws Exception {
        // The build makes the key and points the JVM's trust store at its certificate from the
        // start (see pom.xml), so clients set up before install() trust it too.
        String made = System.getProperty("newsapi.keystore");
        if (made != null && new File(made).isFile()) {
            trustStore = new File(System.getProperty("javax.net.ssl.trustStore"));
            useKeys(new File(made));
            return;
        }
        File dir = File.createTempFile("newsapi", "");
        dir.delete();
        dir.mkdirs();
        File keys = new File(dir, "server.p12");
        File cert = new File(dir, "server.cer");
        trustStore = new File(dir, "trust.p12");
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        run(keytool, "-genkeypair", "-alias", "api", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=api-host.example", "-ext", "SAN=dns:*.api-host.example,dns:api-host.example",
                "-validity", "3650", "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "changeit");
        run(keytool, "-exportcert", "-alias", "api", "-keystore", keys.getPath(), "-storepass", "changeit",
                "-file", cert.getPath());
        run(keytool, "-importcert", "-noprompt", "-alias", "api", "-file", cert.getPath(),
                "-storetype", "PKCS12", "-keystore", trustStore.getPath(), "-storepass", "changeit");
        useKeys(keys);
    }

    private void useKeys(File keys) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
    }

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + String.join(" ", cmd));
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String tunnelHost = null;
            while (true) {
                Request req = read(in);
                if (req == null) {
                    return;
                }
                if ("CONNECT".equals(req.method)) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    tunnelHost = req.path.split(":")[0];
                    SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, tunnelHost, s.getPort(), true);
                    ssl.setUseClientMode(false);
                    in = ssl.getInputStream();
                    out = ssl.getOutputStream();
                    continue;
                }
                if (req.host == null) {
                    req.host = tunnelHost != null ? tunnelHost : req.headers.getOrDefault("host", "");
                }
                log.add(req);
                write(out, dispatch(req));
                if ("close".equalsIgnoreCase(req.headers.get("connection"))) {
                    return;
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            open.remove(socket);
        }
    }

    private Response dispatch(Request req) {
        Handler h = routes.get(req.path);
        if (h == null) {
            String best = null;
            synchronized (routes) {
                for (String p : routes.keySet()) {
                    if (p.endsWith("/") && req.path.startsWith(p) && (best == null || p.length() > best.length())) {
                        best = p;
                    }
                }
            }
            h = best == null ? null : routes.get(best);
        }
        if (h == null) {
            return Response.status(404);
        }
        try {
            Response r = h.handle(req);
            return r == null ? Response.status(404) : r;
        } catch (Exception e) {
            Response r = Response.status(500);
            r.body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            return r;
        }
    }

    private static Request read(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null || line.isEmpty()) {
            return null;
        }
        String[] parts = line.split(" ");
        Request req = new Request();
        req.method = parts[0];
        String target = parts.length > 1 ? parts[1] : "/";
        for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
            int c = h.indexOf(':');
            if (c > 0) {
                req.headers.put(h.substring(0, c).trim().toLowerCase(Locale.US), h.substring(c + 1).trim());
            }
        }
        if ("CONNECT".equals(req.method)) {
            req.path = target;
            return req;
        }
        if (target.startsWith("http://") || target.startsWith("https://")) {
            URI uri = URI.create(target);
            req.host = uri.getHost();
            target = uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
        }
        int q = target.indexOf('?');
        req.path = q < 0 ? target : target.substring(0, q);
        if (q >= 0) {
            req.query.putAll(parseQuery(target.substring(q + 1)));
        }
        byte[] body = new byte[0];
        if (req.headers.containsKey("content-length")) {
            body = in.readNBytes(Integer.parseInt(req.headers.get("content-length")));
        } else if ("chunked".equalsIgnoreCase(req.headers.get("transfer-encoding"))) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; ) {
                buf.write(in.readNBytes(n));
                readLine(in);
            }
            readLine(in);
            body = buf.toByteArray();
        }
        if ("gzip".equalsIgnoreCase(req.headers.get("content-encoding")) && body.length > 0) {
            body = new GZIPInputStream(new java.io.ByteArrayInputStream(body)).readAllBytes();
        }
        req.body = body;
        return req;
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String kv : query.split("&")) {
            if (kv.isEmpty()) {
                continue;
            }
            int e = kv.indexOf('=');
            String k = e < 0 ? kv : kv.substring(0, e);
            String v = e < 0 ? "" : kv.substring(e + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return c == -1 && sb.length() == 0 ? null : sb.toString();
    }

    private static void write(OutputStream out, Response r) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(r.status).append(r.status < 400 ? " OK" : " Error")
                .append("\r\nContent-Type: ").append(r.type)
                .append("\r\nContent-Length: ").append(r.body.length).append("\r\n");
        for (Map.Entry<String, String> h : r.headers.entrySet()) {
            head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(r.body);
        out.flush();
    }
}
