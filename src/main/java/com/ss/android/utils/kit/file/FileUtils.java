package com.ss.android.utils.kit.file;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {
    /** Writes data to dir/name, making dir; false when there is no data or the write fails. */
    public static boolean saveToFile(byte[] data, String dir, String name) {
        if (data == null || dir == null || name == null) {
            return false;
        }
        File d = new File(dir);
        if (!d.isDirectory() && !d.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(d, name));
            out.write(data);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }
}
