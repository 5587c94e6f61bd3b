package com.ss.android.utils.kit.string;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** Cache keys and file names: the hex md5 of the url or key text. */
public class FileNameUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** Hex md5 of the UTF-8 text; null for a null or empty text. */
    public static String toFileName(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return encodeBytes(digest, 0, digest.length);
        } catch (Exception e) {
            return null;
        }
    }

    /** Hex md5 of the file's bytes; null when it cannot be read. */
    public static String readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            byte[] digest = md.digest();
            return encodeBytes(digest, 0, digest.length);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Lower-case hex of len bytes from offset. */
    public static String encodeBytes(byte[] bytes, int offset, int len) {
        char[] out = new char[len * 2];
        for (int i = 0; i < len; i++) {
            int b = bytes[offset + i] & 0xff;
            out[i * 2] = HEX[b >>> 4];
            out[i * 2 + 1] = HEX[b & 0xf];
        }
        return new String(out);
    }
}
