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
                // A failure changes only the footer; the shown comments stay as they were. Error
                // code 12 shows no-network, and any other code shows a generic error.
                if (!result.succeeded) {
                    if (result.errorCode == 12) {
                        viewState.actionBar.showNoNetwork();
                    } else {
                        viewState.actionBar.showError();
                    }

                } else {
                    viewState.detailView.setNoComment(result.commentList.comments.isEmpty());
                    viewState.commentView.setData(result.commentList);
                    viewState.commentView.notifyDataSetChanged();
                    // The footer offers loading more only while the server reports more pages.
                    if (result.commentList.hasMore) {
                        viewState.actionBar.showLoadMore();
                    } else {
                        viewState.actionBar.showEnd();
                    }

                    // The count is updated and listeners are notified only when the server total
                    // differs from the article's count.
                    if (this.fragment.mArticle != null && this.fragment.mArticle.commentCount != result.commentList.totalCount) {
                        this.fragment.mArticle.commentCount = result.commentList.totalCount;
                        this.fragment.onArticleChanged(this.fragment.mArticle);
                    }

                }
            }
        }
    }
}
