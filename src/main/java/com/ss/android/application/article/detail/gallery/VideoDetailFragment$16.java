/*
 * Runnable that attaches an inline player into the fragment's detail container using the article's
 * video type. It then reports the fragment to the controller.
 */
package com.ss.android.application.article.detail.gallery;

class VideoDetailFragment$16 implements Runnable {
    final VideoDetailFragment fragment;

    VideoDetailFragment$16(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // mArticle and mDetailViews are read when the runnable runs, not when it is created.
        this.fragment.mVideoController.attachInlinePlayer(this.fragment.getActivity(), this.fragment.mDetailViews.containerView, this.fragment.customViewLayout, 0, this.fragment.mArticle.videoType, new VideoDetailFragment$16$1(this), new VideoDetailFragment$16$2(this), this.fragment.getEventParams());
        this.fragment.mVideoController.reportArticle(this.fragment);
    }
}
