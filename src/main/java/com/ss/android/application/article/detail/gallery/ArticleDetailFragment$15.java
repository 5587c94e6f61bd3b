/*
 * Subscriber that only replaces and redraws the comment list on a successful result. Unlike the
 * fuller handler, it leaves the toolbar, the empty-list marker and the article's comment count as
 * they are, and it ignores failures and errors.
 */
package com.ss.android.application.article.detail.gallery;

import com.ss.android.application.article.comment.CommentResult;
import com.ss.android.application.article.detail.DetailViewHolder;

import reactive.BaseSubscriber;

class ArticleDetailFragment$15 extends BaseSubscriber<CommentResult> {
    final ArticleDetailFragment this$0;

    ArticleDetailFragment$15(ArticleDetailFragment articleDetailFragment) {
        this.this$0 = articleDetailFragment;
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
            DetailViewHolder holder = this.this$0.detailViews;
            if (holder != null && result.succeeded) {
                holder.commentView.setCommentList(result.commentList);
                holder.commentView.notifyDataSetChanged();
            }
        }
    }
}
