/*
 * Writes a 4x4 image in each of three formats with ImageIO into temp files named .dat. It then
 * checks that the detector's type and GIF flag follow the file contents.
 */
package com.ss.android.utils.kit.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImageTypeDetectorTest {

    /** Cache files are all named .dat, so the type comes from the bytes ImageIO really wrote. */
    @Test
    public void detectsTypeFromContentNotName() throws Exception {
        BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        String[][] cases = {{"gif", "GIF"}, {"png", "PNG"}, {"jpg", "JPG"}};
        for (String[] c : cases) {
            File f = File.createTempFile("img", ".dat");
            assertTrue(ImageIO.write(img, c[0], f));
            // The second column names the expected ImageType constant.
            assertEquals(ImageType.valueOf(c[1]), ImageTypeDetector.detectType(f.getPath()));
            assertEquals("GIF".equals(c[1]), ImageTypeDetector.isGif(f));
            f.delete();
        }
        // This text begins with the letters GIF and has a .gif name, yet it still detects as
        // UNKNOWN. So detection needs more than those three bytes.
        File text = File.createTempFile("txt", ".gif");
        Files.write(text.toPath(), "GIF is a word".getBytes("UTF-8"));
        assertEquals(ImageType.UNKNOWN, ImageTypeDetector.detectType(text.getPath()));
        assertFalse(ImageTypeDetector.isGif(text));
        text.delete();
    }
}
