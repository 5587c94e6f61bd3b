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
            DetailArticleData data = viewState.detailPanel.detailData;
            if (data != null && data.subscribeSource != null) {
                // The button is disabled before the request so repeated taps can't queue more
                // actions. Code 24 is sent when data.subscribed is true, 23 otherwise.
                view.setEnabled(false);
                this.fragment.updateSubscribeButton(!data.subscribed);
                this.fragment.mBatchAction.sendIdAction(data.subscribed ? 24 : 23, String.valueOf(data.subscribeSource.getSourceId()));

            }
        }
    }
}
