package com.ss.android.application.article.detail.gallery;

import com.ss.android.application.article.comment.CommentResult;
import com.ss.android.application.article.detail.DetailViewState;

import reactive.BaseSubscriber;

/**
 * Subscriber for a later comment page. On success it replaces the adapter's list and redraws.
 * Failures, errors and completion change nothing, so the status row is left as it was.
 */
class VideoDetailFragment$6 extends BaseSubscriber<CommentResult> {
    final VideoDetailFragment fragment;

    VideoDetailFragment$6(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(CommentResult result) {
        if (result != null) {
            DetailViewState viewState = this.fragment.mDetailViews;
            // Results that arrive after mDetailViews has become null are dropped.
            if (viewState != null) {
                if (result.succeeded) {
                    viewState.commentAdapter.setCommentList(result.commentList);
                    viewState.commentAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
