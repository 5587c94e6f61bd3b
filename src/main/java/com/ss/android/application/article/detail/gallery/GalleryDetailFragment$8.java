/*
 * Subscriber for comment results that, on success, replaces the comments in the current item
 * view's adapter and refreshes the list.
 */
package com.ss.android.application.article.detail.gallery;

import com.ss.android.application.article.comment.CommentResult;
import com.ss.android.application.article.detail.DetailItemView;

import reactive.BaseSubscriber;

class GalleryDetailFragment$8
  extends BaseSubscriber<CommentResult>
{
  final GalleryDetailFragment fragment;
  
  GalleryDetailFragment$8(GalleryDetailFragment paramGalleryDetailFragment)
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
      // Failed results, and results arriving with no item view, leave the list and load-state view
      // untouched; errors and completion are ignored too.
      if ((localDetailItemView != null) && (paramCommentResult.succeeded))
      {
        localDetailItemView.commentAdapter.setComments(paramCommentResult.commentList);
        localDetailItemView.commentAdapter.notifyDataSetChanged();
      }
    }
  }
}
