/*
 * ImageViewTouch calls it on each double tap, before it zooms.
 */
package com.ss.android.uilib.imagezoom;

public interface DoubleTapListener {
    void onDoubleTap();
}
