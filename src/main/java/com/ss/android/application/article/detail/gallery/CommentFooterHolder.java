package com.ss.android.application.article.detail.gallery;

import android.view.View;

import com.ss.android.application.app.appdata.StatusView;

/**
 * Status view at the bottom of the video detail's comment list.
 */
class CommentFooterHolder extends StatusView {
    final VideoDetailFragment fragment;

    CommentFooterHolder(VideoDetailFragment fragment, View view) {
        super(view);
        this.fragment = fragment;
    }

    @Override
    protected void onRetry() {
        if (fragment.mCommentManager != null && fragment.mCommentManager.hasMore() && !fragment.mCommentManager.isLoading()) {
            fragment.loadMoreComments();
        }
    }
}
