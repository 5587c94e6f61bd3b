package com.ss.android.framework.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ss.android.utils.kit.string.FileNameUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageInfoTest {

    /** The feed's image object: the cache key follows the uri, the mirrors keep their order. */
    @Test
    public void parsesServerImageObject() throws Exception {
        JSONObject json = new JSONObject("{\"uri\":\"large/1a2b\",\"width\":640,\"height\":360,"
                + "\"url_list\":[{\"url\":\"http://p1.api-host.example/large/1a2b\"},"
                + "{\"url\":\"http://p2.api-host.example/large/1a2b\"}]}");
        ImageInfo info = ImageInfo.parse(json, true);
        assertEquals(FileNameUtils.toFileName("large/1a2b"), info.key);
        assertEquals(2, info.urls.size());
        assertEquals("http://p2.api-host.example/large/1a2b", info.urls.get(1).url);
        assertTrue(info.hasSize() && info.fitWidth);
        // The mirror text travels with the info, e.g. to the full-image loader.
        assertEquals(2, new ImageInfo(info.url, info.extra).urls.size());
    }

    /** A bare url is its own key and mirror; entries with neither uri nor url are dropped. */
    @Test
    public void parseListKeepsOnlyUsableImages() throws Exception {
        List<ImageInfo> list = ImageInfo.parseList(new JSONArray(
                "[{\"url\":\"http://p.api-host.example/a.jpg\"},{\"width\":10}]"), false);
        assertEquals(1, list.size());
        assertEquals(FileNameUtils.toFileName("http://p.api-host.example/a.jpg"), list.get(0).key);
        assertTrue(list.get(0).urls.isEmpty());
        assertNull(ImageInfo.parse(null, false));
    }
}
