/*
 * Exercises ImageProvider against the shared HTTP server: it builds getimage content URIs,
 * resolves them to cached files and registers a static listener that hears when a queued download
 * ends. The first test needs a fixed order: a resolve that misses, then a wait for the listener,
 * then resolves that hit. The second test checks that the "none" type and a bare "abc" path both
 * resolve to null.
 */
package com.ss.android.application.article.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.ss.android.application.article.detail.gallery.ArticleDetailFragmentTest;
import com.ss.android.framework.cache.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ImageProviderTest {

    /** A getimage URI queues the missing image and tells listeners; then the cache serves it. */
    @Test
    public void getimageUriDownloadsAMissThenServesTheCachedFile() throws Exception {
        // Makes sure the one shared server exists and is installed before any image URL is
        // fetched.
        ArticleDetailFragmentTest.server();
        Context context = RuntimeEnvironment.getApplication();
        ImageInfo image = ImageInfo.parse(new JSONObject().put("url", "http://i.api-host.example/image/2.png"), true);
        Uri uri = ImageProvider.buildImageUri("origin", image, null, 42L, 3, "key");
        assertTrue(uri.toString().startsWith("content://com.ss.android.application.article.detail.ImageProvider/getimage/origin/"));
        List<Map<String, Object>> told = new ArrayList<>();
        // A callback with the wrong download id or key records null, so the extras lookups below
        // would throw instead of passing by chance.
        ImageLoadListener listener = (key, extras, downloadId) -> told.add(downloadId == 42L && "key".equals(key) ? extras : null);
        ImageProvider.addListener(listener);
        try {
            // The image is not cached yet, so this first resolve returns null; the listener firing
            // afterwards shows that a download was queued.
            assertNull(ImageProvider.resolveImageFile(context, uri));
            ArticleDetailFragmentTest.waitFor(() -> !told.isEmpty());
            assertEquals("origin", told.get(0).get("type"));
            assertEquals(3, told.get(0).get("index"));
            File file = ImageProvider.resolveImageFile(context, uri);
            assertTrue(file.isFile());
            // The url in the listener's extras is another route to the same cached file.
            assertEquals(file, ImageProvider.resolveImageFile(context, Uri.parse((String) told.get(0).get("url"))));
            assertNotNull(context.getContentResolver().openFileDescriptor(uri, "r"));
        } finally {
            // The listener list is static, so removing the listener in finally keeps it from
            // hearing downloads in later tests even when an assertion fails.
            ImageProvider.removeListener(listener);
        }
    }

    /** "none" never downloads, and a URI of the wrong shape names no file. */
    @Test
    public void noneModeAndMalformedUrisGiveNoFile() throws Exception {
        ArticleDetailFragmentTest.server();
        Context context = RuntimeEnvironment.getApplication();
        ImageInfo image = ImageInfo.parse(new JSONObject().put("url", "http://i.api-host.example/image/1.png?none"), true);
        Uri none = ImageProvider.buildImageUri("none", image, null, 42L, 0, "key");
        assertNull(ImageProvider.resolveImageFile(context, none));
        // Gives any download that "none" might have started time to finish, so a null from the
        // origin URI next shows that nothing was fetched.
        Thread.sleep(500);
        assertNull(ImageProvider.resolveImageFile(context, ImageProvider.buildImageUri("origin", image, null, 0L, 0, "key")));
        assertNull(ImageProvider.resolveImageFile(context,
                Uri.parse("content://com.ss.android.application.article.detail.ImageProvider/getimage/origin/abc")));
    }
}
