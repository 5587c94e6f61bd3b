/*
 * Finds a file's image type by reading up to 8 leading bytes and matching them against the GIF,
 * JPEG and PNG signatures. It also opens and copies image streams.
 */
package com.ss.android.utils.kit.image;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Tells an image's type from its first bytes, whatever the file is named. */
public class ImageTypeDetector {
    public static ImageType detectType(String path) {
        if (path == null) {
            return ImageType.UNKNOWN;
        }
        byte[] head = new byte[8];
        int n = 0;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            int r;
            // One read may return fewer bytes than asked, so the loop keeps reading until 8 bytes
            // are in or the stream ends.
            while (n < head.length && (r = in.read(head, n, head.length - n)) > 0) {
                n += r;
            }
        } catch (Exception e) {
            // A missing or unreadable file counts as UNKNOWN rather than throwing.
            return ImageType.UNKNOWN;
        } finally {
            close(in);
        }
        // Each n check stops a short file from matching against the zeros left unfilled in head.
        if (n >= 6 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8'
                && (head[4] == '7' || head[4] == '9') && head[5] == 'a') {
            return ImageType.GIF;
        }
        if (n >= 3 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8 && (head[2] & 0xff) == 0xff) {
            return ImageType.JPG;
        }
        // The full 8-byte PNG signature is required, so a file must have all 8 bytes to match.
        if (n >= 8 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G'
                && head[4] == '\r' && head[5] == '\n' && head[6] == 0x1a && head[7] == '\n') {
            return ImageType.PNG;
        }
        return ImageType.UNKNOWN;
    }

    public static boolean isGif(File file) {
        return file != null && detectType(file.getPath()) == ImageType.GIF;
    }

    /** The file's stream, or null when it cannot be opened. */
    public static InputStream openSource(String path) {
        try {
            return new FileInputStream(path);
        } catch (Exception e) {
            return null;
        }
    }

    /** Copies the stream into dir/name (making dir) and closes it; false on any failure. */
    public static boolean saveToDir(InputStream in, String dir, String name) {
        if (in == null || dir == null || name == null) {
            // The stream is closed even on bad arguments, so the caller hands over the stream in
            // every case.
            close(in);
            return false;
        }
        OutputStream out = null;
        try {
            File d = new File(dir);
            if (!d.isDirectory() && !d.mkdirs()) {
                // The finally block still closes the input stream on this early return.
                return false;
            }
            out = new FileOutputStream(new File(d, name));
            byte[] buf = new byte[8192];
            int r;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((r = in.read(buf)) > 0) {
                out.write(buf, 0, r);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Errors on closing are ignored, so a failed close never changes the result.
     */
    private static void close(java.io.Closeable c) {
        try {
            if (c != null) c.close();
        } catch (Exception ignored) {
        }
    }
}
