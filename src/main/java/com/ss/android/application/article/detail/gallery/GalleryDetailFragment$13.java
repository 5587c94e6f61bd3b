/*
 * Dialog button listener that deletes the comment captured at creation, through the fragment's
 * deleteComment.
 */
package com.ss.android.application.article.detail.gallery;

import android.content.DialogInterface;

import com.ss.android.application.article.comment.Comment;

class GalleryDetailFragment$13
  implements DialogInterface.OnClickListener
{
  final GalleryDetailFragment fragment;
  final Comment comment;
  
  GalleryDetailFragment$13(GalleryDetailFragment paramGalleryDetailFragment, Comment paramComment)
  {
    this.fragment = paramGalleryDetailFragment;
    this.comment = paramComment;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The button index is not checked, so any button this listener is attached to triggers the
    // delete.
    this.fragment.deleteComment(this.comment);
  }
}
