/*
 * Callback told when the player enters or leaves fullscreen.
 */
package com.ss.android.application.article.video;

public interface FullscreenListener {
    void onFullscreenChanged(boolean isFullscreen);
}
