/*
 * Leech listener bound to one article. On failure, if that article is a youtube leech, it rebuilds
 * the fragment's video controller around the youtube delegate and reloads the article; otherwise
 * nothing happens.
 */
package com.ss.android.application.article.detail.gallery;

import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.video.LeechListener;
import com.ss.android.uilib.utils.ViewUtils;

class VideoDetailFragment$14 implements LeechListener {
    final VideoDetailFragment fragment;
    final Article article;

    VideoDetailFragment$14(VideoDetailFragment fragment, Article article) {
        this.fragment = fragment;
        this.article = article;
    }

    @Override
    public void onLeechFailed() {
        // fall back to the youtube player
        if (this.article.isYoutubeLeech()) {
            this.fragment.mVideoController.useYoutubeDelegate();
            // The steps run in order: switch the delegate, attach the player, report the fragment,
            // then load. loadVideo comes last so it runs on the player just attached.
            this.fragment.mVideoController.attachPlayer(this.fragment.getActivity(), this.fragment.mDetailViews.containerView, this.fragment.customViewLayout, 0, "youtube", new VideoDetailFragment$14$1(this), new VideoDetailFragment$14$2(this), this.fragment.getEventParams());
            this.fragment.mVideoController.reportArticle(this.fragment);
            // The width is the full screen width, and the height is the fragment's stored
            // mVideoHeight.
            this.fragment.mVideoController.loadVideo(this.article, ViewUtils.getScreenWidth(this.fragment.mContext), this.fragment.mVideoHeight, true, null);
        }

    }
}
