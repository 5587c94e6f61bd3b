package com.ss.android.application.article.detail.gallery;

import android.view.View;

import com.ss.android.application.article.detail.DetailArticleData;
import com.ss.android.application.article.detail.DetailViewState;

/**
 * Bury button handler that asks the fragment to set the bury to the opposite of the current
 * userBury.
 */
class VideoDetailFragment$22 implements View.OnClickListener {
    final VideoDetailFragment fragment;

    VideoDetailFragment$22(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DetailViewState viewState = this.fragment.mDetailViews;
        if (viewState != null) {
            DetailArticleData data = viewState.detailPanel.detailData;
            // Does nothing until the detail data has loaded. detailPanel is assumed non-null
            // whenever mDetailViews is set.
            if (data != null) {
                this.fragment.onBury(!data.userBury);
            }
        }

    }
}
