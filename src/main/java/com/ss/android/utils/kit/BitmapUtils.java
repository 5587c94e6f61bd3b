package com.ss.android.utils.kit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {
    /**
     * Decodes the file with the largest power-of-two sample size that keeps it at least
     * maxWidth wide and maxHeight high (a bound of 0 or less is no bound). A null config keeps
     * the default. Returns null when the file cannot be decoded or memory runs out.
     */
    public static Bitmap decodeSampled(String path, int maxWidth, int maxHeight, Bitmap.Config config) {
        if (path == null) {
            return null;
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            while ((maxWidth > 0 || maxHeight > 0)
                    && (maxWidth <= 0 || opts.outWidth / (sample * 2) >= maxWidth)
                    && (maxHeight <= 0 || opts.outHeight / (sample * 2) >= maxHeight)) {
                sample *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
            if (config != null) {
                opts.inPreferredConfig = config;
            }
            return BitmapFactory.decodeFile(path, opts);
        } catch (Throwable t) {
            return null;
        }
    }
}
