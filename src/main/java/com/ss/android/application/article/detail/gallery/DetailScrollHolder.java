/*
 * Status row whose retry action loads the next page of comments for a video detail fragment.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;

import com.ss.android.application.app.appdata.StatusView;

class DetailScrollHolder extends StatusView {
    final VideoDetailFragment fragment;

    public DetailScrollHolder(VideoDetailFragment fragment, View view) {
        super(view);
        this.fragment = fragment;
    }

    @Override
    protected void onRetry() {
        if (this.fragment.mCommentManager != null) {
            // Retry does nothing when no comments remain or a load is already running, so a tap
            // never doubles a request.
            if (this.fragment.mCommentManager.hasMore() && !this.fragment.mCommentManager.isLoading()) {
                this.fragment.loadMoreComments();
            }

        }
    }
}
