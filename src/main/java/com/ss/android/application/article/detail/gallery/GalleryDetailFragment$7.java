/*
 * Subscriber for comment results that refreshes the current item view. A failure switches the
 * load-state view. A success fills the comment adapter, sets the load-state view to more or
 * hidden, and copies the returned total into the article's comment count.
 */
package com.ss.android.application.article.detail.gallery;

import com.ss.android.application.article.comment.CommentResult;
import com.ss.android.application.article.detail.DetailItemView;

import reactive.BaseSubscriber;

class GalleryDetailFragment$7
  extends BaseSubscriber<CommentResult>
{
  final GalleryDetailFragment fragment;
  
  GalleryDetailFragment$7(GalleryDetailFragment paramGalleryDetailFragment)
  {
    this.fragment = paramGalleryDetailFragment;
  }
  
  @Override
  public void onCompleted() {}
  
  @Override
  public void onError(Throwable paramThrowable) {}
  
  @Override
  public void onNext(CommentResult paramCommentResult)
  {
    if (paramCommentResult != null)
    {
      DetailItemView localDetailItemView = this.fragment.viewHolder;
      if (localDetailItemView != null) {
        // Results arriving while there is no item view are dropped. On failure, error code 12
        // shows the error state and every other code shows loading.
        if (!paramCommentResult.succeeded)
        {
          if (paramCommentResult.errorCode == 12) {
            localDetailItemView.loadStateView.showError();
          } else {
            localDetailItemView.loadStateView.showLoading();
          }
        }
        else
        {
          // The article holder is told whether the returned comment list is empty.
          localDetailItemView.articleHolder.setCommentsEmpty(paramCommentResult.commentList.comments.isEmpty());
          localDetailItemView.commentAdapter.setComments(paramCommentResult.commentList);
          localDetailItemView.commentAdapter.notifyDataSetChanged();
          if (paramCommentResult.commentList.hasMore) {
            localDetailItemView.loadStateView.showMore();
          } else {
            localDetailItemView.loadStateView.hide();
          }
          // Example: with an article count of 10 and a total of 12, the count becomes 12 and
          // onArticleUpdated runs; equal counts skip both steps.
          if ((this.fragment.article != null) && (this.fragment.article.commentCount != paramCommentResult.commentList.total))
          {
            this.fragment.article.commentCount = paramCommentResult.commentList.total;
            this.fragment.onArticleUpdated(this.fragment.article);
          }
        }
      }
    }
  }
}
