/*
 * Result of a background image load: either a decoded bitmap, or only a file path left for the
 * fit-width or fit-height hooks.
 */
package com.ss.android.framework.cache;

import android.graphics.Bitmap;

class LoadedImage {
    public final boolean hasBitmap;
    public final Bitmap bitmap;
    public final String path;

    public LoadedImage(Bitmap bitmap) {
        this.hasBitmap = true;
        this.bitmap = bitmap;
        this.path = null;
    }

    public LoadedImage(String path) {
        this.hasBitmap = false;
        this.bitmap = null;
        this.path = path;
    }
}
