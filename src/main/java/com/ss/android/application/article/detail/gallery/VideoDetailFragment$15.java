/*
 * Runnable that scrolls the video detail fragment to its top when run.
 */
package com.ss.android.application.article.detail.gallery;

class VideoDetailFragment$15 implements Runnable {
    final VideoDetailFragment fragment;

    VideoDetailFragment$15(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.scrollToTop();
    }
}
