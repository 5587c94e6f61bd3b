package com.ss.android.application.article.detail.gallery;

import android.view.View;

import com.ss.android.application.article.detail.DetailArticleData;
import com.ss.android.application.article.detail.DetailViewState;

class VideoDetailFragment$20 implements View.OnClickListener {
    final VideoDetailFragment fragment;

    VideoDetailFragment$20(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DetailViewState viewState = this.fragment.mDetailViews;
        if (viewState != null) {
            DetailArticleData data = viewState.detailView.detailData;
            if (data != null && data.subscribeInfo != null) {
                // The button is disabled before the request so repeated taps can't queue more
                // actions. Code 24 is sent when data.following is true, 23 otherwise.
                view.setEnabled(false);
                VideoDetailFragment.access$5800(this.fragment, !data.following);
                this.fragment.mBatchAction.addAction(data.following ? 24 : 23, String.valueOf(data.subscribeInfo.getSourceId()));

            }
        }
    }
}
