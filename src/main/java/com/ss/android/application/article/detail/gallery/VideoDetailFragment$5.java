/*
 * Subscriber for a full comment load. A failure shows a connection error or a generic error in the
 * status view. A success replaces the adapter's list, shows the sofa when the list is empty, sets
 * the footer to "more" or hidden, and syncs the article's comment count. Completion and stream
 * errors are ignored.
 */
package com.ss.android.application.article.detail.gallery;

import com.ss.android.application.article.comment.CommentResult;
import com.ss.android.application.article.detail.DetailViewState;

import reactive.BaseSubscriber;

class VideoDetailFragment$5 extends BaseSubscriber<CommentResult> {
    final VideoDetailFragment fragment;

    VideoDetailFragment$5(VideoDetailFragment fragment) {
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
            if (viewState != null) {
                if (!result.succeeded) {
                    // Error code 12 is the only one mapped to the no-connection message; any other
                    // failure shows the unknown error.
                    if (result.errorCode == 12) {
                        viewState.statusView.showNoConnectionError();
                    } else {
                        viewState.statusView.showUnknownError();
                    }

                } else {
                    viewState.detailPanel.setSofaVisible(result.commentList.comments.isEmpty());
                    viewState.commentAdapter.setCommentList(result.commentList);
                    viewState.commentAdapter.notifyDataSetChanged();
                    if (result.commentList.hasMore) {
                        viewState.statusView.showMore();
                    } else {
                        viewState.statusView.hide();
                    }

                    // The views are refreshed only when the server total differs. For example, a
                    // stored count of 5 and a total of 7 sets the count to 7 and redraws.
                    if (this.fragment.mArticle != null && this.fragment.mArticle.commentCount != result.commentList.total) {
                        this.fragment.mArticle.commentCount = result.commentList.total;
                        this.fragment.refreshArticleViews(this.fragment.mArticle);
                    }

                }
            }
        }
    }
}
