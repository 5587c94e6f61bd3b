/*
 * Exercises AppUtils' JSON merge, URL check and directory helpers, using Robolectric and a real
 * temp directory. The directory steps depend on their order: the size is counted first, then
 * clearDirExcept and clearDir each change the tree that the next assert reads.
 */
package com.ss.android.utils.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppUtilsTest {

    /** The added object wins, the base is filled in place, and log_extra text that is no JSON adds nothing. */
    @Test
    public void mergeJsonFillsBaseWithAddedKeys() throws Exception {
        JSONObject base = new JSONObject("{\"a\":1,\"b\":1}");
        assertSame(base, AppUtils.mergeJson(base, new JSONObject("{\"b\":2,\"c\":3}")));
        assertEquals("{\"a\":1,\"b\":2,\"c\":3}", base.toString());
        assertSame(base, AppUtils.mergeJson(base, "{not json"));
        // Base still holds a, b and c, since the unparseable text changed nothing. This call adds
        // d and overwrites a, giving four keys with a at 0.
        assertEquals(4, AppUtils.mergeJson(base, "{\"d\":4,\"a\":0}").length());
        assertEquals(0, base.getInt("a"));
        // A null base with text yields a new object parsed from that text.
        assertEquals("{\"x\":1}", AppUtils.mergeJson(null, "{\"x\":1}").toString());
        assertNull(AppUtils.mergeJson(null, (JSONObject) null));
    }

    @Test
    public void httpUrlCheckAndClearDirKeepingNames() throws Exception {
        // An upper-case scheme still passes, so the check ignores case; a custom scheme does not
        // pass.
        assertTrue(AppUtils.isHttpUrl("HTTPS://a.api-host.example/x"));
        assertFalse(AppUtils.isHttpUrl("sslocal://detail?id=1"));

        File dir = Files.createTempDirectory("cache").toFile();
        File sub = new File(dir, "ab");
        sub.mkdirs();
        Files.write(new File(sub, "keep.dat").toPath(), new byte[10]);
        Files.write(new File(sub, "drop.dat").toPath(), new byte[5]);
        // Gives 10 + 5 bytes from the nested folder, so subfolders are counted.
        assertEquals(15, AppUtils.getDirSize(dir, false));
        // Keeping is matched by file name, since keep.dat sits one level down.
        AppUtils.clearDirExcept(dir.getPath(), Collections.singleton("keep.dat"));
        assertTrue(new File(sub, "keep.dat").exists());
        assertFalse(new File(sub, "drop.dat").exists());
        AppUtils.clearDir(dir.getPath());
        assertEquals(0, AppUtils.getDirSize(dir, false));
    }
}
