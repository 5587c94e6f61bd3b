/*
 * Click listener shared by the write-comment layout and the back button. It dispatches on the
 * clicked view's id to writeComment or handleBack and ignores any other view.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;

import com.ss.android.article.base.R;

class GalleryDetailFragment$17
  implements View.OnClickListener
{
  final GalleryDetailFragment fragment;
  
  GalleryDetailFragment$17(GalleryDetailFragment paramGalleryDetailFragment)
  {
    this.fragment = paramGalleryDetailFragment;
  }
  
  @Override
  public void onClick(View paramView)
  {
    if (paramView.getId() == R.id.write_comment_layout) {
      this.fragment.writeComment();
    } else if (paramView.getId() == R.id.back) {
      this.fragment.handleBack();
    }
  }
}
