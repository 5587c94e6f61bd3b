package com.ss.android.utils.kit.string;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class FileNameUtilsTest {

    /** Cache keys are the hex md5 of the url, so they stay the same across runs and processes. */
    @Test
    public void keyIsStableMd5OfUrlAndOfFileBytes() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileNameUtils.toFileName("abc"));
        assertNull(FileNameUtils.toFileName(""));
        File f = File.createTempFile("fname", ".dat");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("abc".getBytes("UTF-8"));
        }
        assertEquals(FileNameUtils.toFileName("abc"), FileNameUtils.readFile(f));
        assertEquals("00ff10", FileNameUtils.encodeBytes(new byte[]{9, 0, -1, 16, 7}, 1, 3));
        f.delete();
    }
}
