/*
 * Status row whose retry action reloads the comments of the owning gallery detail fragment.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;

import com.ss.android.application.app.appdata.StatusView;

public class DetailBottomHolder extends StatusView {
    final GalleryDetailFragment fragment;

    public DetailBottomHolder(GalleryDetailFragment fragment, View view) {
        super(view);
        this.fragment = fragment;
    }

    @Override
    protected void onRetry() {
        if (this.fragment.commentManager != null) {
            // Retry refreshes only when more comments exist and none are loading, so repeated taps
            // during a load start no second request.
            if (this.fragment.commentManager.hasMore() && !this.fragment.commentManager.isLoading()) {
                this.fragment.refreshComments();
            }

        }
    }
}
