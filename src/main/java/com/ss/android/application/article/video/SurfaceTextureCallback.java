/*
 * Receives texture availability, size changes and destruction from a video surface such as
 * GifVideoView.
 */
package com.ss.android.application.article.video;

import android.graphics.SurfaceTexture;

public interface SurfaceTextureCallback {

    void onTextureAvailable(SurfaceTexture surface, int width, int height);

    void onTextureSizeChanged(SurfaceTexture surface, int format, int width, int height);

    void onTextureDestroyed(SurfaceTexture surface);
}
