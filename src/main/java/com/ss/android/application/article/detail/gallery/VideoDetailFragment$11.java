/*
 * Fullscreen listener that ties the detail fragment's player to its toolbar and holds no state
 * beyond the fragment reference.
 */
package com.ss.android.application.article.detail.gallery;

import com.ss.android.application.article.video.FullscreenListener;

class VideoDetailFragment$11 implements FullscreenListener {
    final VideoDetailFragment fragment;

    VideoDetailFragment$11(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        // Forwards every fullscreen change, both entering and leaving, to updateToolbarForFullscreen.
        this.fragment.updateToolbarForFullscreen(fullscreen);
    }
}
