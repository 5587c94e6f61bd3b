/*
 * Fullscreen listener for the inline player that the enclosing runnable attaches. It reaches the
 * fragment through that runnable's fragment field.
 */
package com.ss.android.application.article.detail.gallery;

import com.ss.android.application.article.video.FullscreenListener;

class VideoDetailFragment$16$1 implements FullscreenListener {
    final VideoDetailFragment$16 outer;

    VideoDetailFragment$16$1(VideoDetailFragment$16 outer) {
        this.outer = outer;
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        // Forwards every fullscreen change, both entering and leaving, to updateToolbarForFullscreen.
        this.outer.fragment.updateToolbarForFullscreen(fullscreen);
    }
}
