/*
 * Applies a comment fetch result to the detail page: it fills the comment list, shows the
 * empty-list marker, and sets the toolbar to "more", hidden or an error. When the server total
 * differs from the article's comment count, it also updates the count.
 */
package com.ss.android.application.article.detail.gallery;

import com.ss.android.application.article.comment.CommentResult;
import com.ss.android.application.article.detail.DetailViewHolder;

import reactive.BaseSubscriber;

class ArticleDetailFragment$14 extends BaseSubscriber<CommentResult> {
    final ArticleDetailFragment this$0;

    ArticleDetailFragment$14(ArticleDetailFragment articleDetailFragment) {
        this.this$0 = articleDetailFragment;
    }

    /**
     * Completion needs no UI work.
     */
    @Override
    public void onCompleted() {
    }

    /**
     * Errors are swallowed, so a failed stream leaves the comment UI as it was.
     */
    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(CommentResult result) {
        if (result != null) {
            DetailViewHolder holder = this.this$0.detailViews;
            // Results that arrive after the detail views are gone are dropped.
            if (holder == null) {
                return;
            }
            if (result.succeeded) {
                // The empty-list marker shows only when the returned list has no comments.
                holder.pageLoader.setSofaVisible(result.commentList.comments.isEmpty());
                holder.commentView.setCommentList(result.commentList);
                holder.commentView.notifyDataSetChanged();
                if (result.commentList.hasMore) {
                    holder.toolbar.showMore();
                } else {
                    holder.toolbar.hide();
                }
                // The count is only written and announced when it differs, e.g. a stored 5 against
                // a total of 7 becomes 7 and triggers notifyArticleChanged; equal values cause no
                // notification.
                if (this.this$0.currentArticle != null && this.this$0.currentArticle.commentCount != result.commentList.total) {
                    this.this$0.currentArticle.commentCount = result.commentList.total;
                    this.this$0.notifyArticleChanged(this.this$0.currentArticle);
                }
            } else if (result.errorCode == 12) {
                holder.toolbar.showNoConnectionError();
            } else {
                holder.toolbar.showUnknownError();
            }
        }
    }
}
