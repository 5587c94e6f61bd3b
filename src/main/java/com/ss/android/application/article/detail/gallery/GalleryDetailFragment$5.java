/*
 * Click listener that asks the fragment's action handler to load more with an empty key, zero and
 * true; with no handler, the click does nothing.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;

class GalleryDetailFragment$5
  implements View.OnClickListener
{
  final GalleryDetailFragment fragment;
  
  GalleryDetailFragment$5(GalleryDetailFragment paramGalleryDetailFragment)
  {
    this.fragment = paramGalleryDetailFragment;
  }
  
  @Override
  public void onClick(View paramView)
  {
    if (this.fragment.actionHandler != null) {
      this.fragment.actionHandler.loadMore("", 0L, true);
    }
  }
}
