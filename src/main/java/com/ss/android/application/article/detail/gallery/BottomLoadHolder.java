/*
 * Status view whose retry action asks the owning fragment for more comments.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;

import com.ss.android.application.app.appdata.StatusView;

class BottomLoadHolder extends StatusView {
    final ArticleDetailFragment owner;

    public BottomLoadHolder(ArticleDetailFragment fragment, View view) {
        super(view);
        this.owner = fragment;
    }

    @Override
    protected void onRetry() {
        // Same guard as the scroll listener: a manager must exist, have more comments and not be
        // loading already.
        if (this.owner.commentManager != null && this.owner.commentManager.hasMore() && !this.owner.commentManager.isLoading()) {
            this.owner.refreshComments();
        }
    }
}
