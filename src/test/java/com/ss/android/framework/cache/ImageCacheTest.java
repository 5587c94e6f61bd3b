/*
 * Checks ImageManager's cache path layout and ImageDownloader's mirror fallback against a JDK
 * HttpServer bound to loopback on a free port. The server answers /a.png with a few fixed bytes
 * and returns 404 for every other path. The listed mirror therefore fails, and the download must
 * fall back to the image's own url. hasCached must then find the file written into the key's
 * hashed folder, and its bytes are read back and compared.
 */
package com.ss.android.framework.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ss.android.utils.kit.string.FileNameUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageCacheTest {

    /** A url's key names one .dat file; a download into its folders is then found as cached. */
    @Test
    public void downloadedImageIsFoundUnderItsKey() throws Exception {
        final byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // Port 0 lets the system pick a free port, which getAddress reports below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            int status = ex.getRequestURI().getPath().equals("/a.png") ? 200 : 404;
            // A length of -1 tells HttpServer the response has no body, which fits the 404.
            ex.sendResponseHeaders(status, status == 200 ? png.length : -1);
            try (OutputStream out = ex.getResponseBody()) {
                if (status == 200) out.write(png);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            ImageManager manager = new ImageManager(RuntimeEnvironment.getApplication());
            // The key is derived from the full url; the expected path uses its first two
            // characters as the subfolder.
            String key = FileNameUtils.toFileName(base + "/a.png");
            String path = manager.externalPathFor(key);
            assertEquals(manager.hashedDirFor(key) + "/" + manager.datName(key), path);
            assertTrue(path.endsWith("/hashedimages/" + key.substring(0, 2) + "/" + key + ".dat"));
            // Nothing has been downloaded yet, so the key is not cached.
            assertFalse(manager.hasCached(key));

            // The mirror is tried first and fails (404), then the own url.
            assertTrue(ImageDownloader.download(null, -1, base + "/a.png",
                    Collections.singletonList(new NameValueParams(base + "/gone.png")),
                    manager.hashedDirFor(key), manager.internalHashedDirFor(key), manager.datName(key),
                    null, key, null));
            // The download wrote the file into the external hashed folder under the key's .dat
            // name.
            assertTrue(manager.hasCached(key));
            assertArrayEquals(png, Files.readAllBytes(new File(path).toPath()));
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }
}
