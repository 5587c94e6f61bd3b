/*
 * Batch-action result listener that acts on follow and unfollow results only. It passes success
 * and the follow state to the fragment's subscribe handler, tagged with the "NatantView" source.
 */
package com.ss.android.application.article.detail.gallery;

import com.ss.android.application.app.batchaction.ActionRecord;
import com.ss.android.application.app.batchaction.ActionResultListener;
import com.ss.android.application.article.detail.DetailArticleData;
import com.ss.android.application.article.detail.DetailViewState;

class VideoDetailFragment$18 implements ActionResultListener {
    final VideoDetailFragment fragment;

    VideoDetailFragment$18(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActionResult(boolean success, ActionRecord record) {
        // 23 = follow, 24 = unfollow
        if (record.actionCode == 23 || record.actionCode == 24) {
            // Results that arrive after mDetailViews has become null are dropped.
            DetailViewState viewState = this.fragment.mDetailViews;
            if (viewState != null) {
                // detailPanel is read without a null check, so this assumes it is set whenever
                // mDetailViews is.
                DetailArticleData data = viewState.detailPanel.detailData;
                // Skipped when no subscription source is loaded. The follow state passed is the
                // inverse of the current data.subscribed.
                if (data != null && data.subscribeSource != null) {
                    this.fragment.onSubscribeResult(success, !data.subscribed, "NatantView");
                }
            }

        }
    }
}
