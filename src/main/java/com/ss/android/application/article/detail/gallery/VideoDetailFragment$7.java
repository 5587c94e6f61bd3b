/*
 * Runnable that moves the fragment's detail list to a position fixed when the runnable is built.
 */
package com.ss.android.application.article.detail.gallery;

class VideoDetailFragment$7 implements Runnable {
    final VideoDetailFragment fragment;
    final int position;

    VideoDetailFragment$7(VideoDetailFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        // mDetailViews is read when the runnable runs, not when it is built.
        this.fragment.mDetailViews.listView.setSelection(this.position);
    }
}
