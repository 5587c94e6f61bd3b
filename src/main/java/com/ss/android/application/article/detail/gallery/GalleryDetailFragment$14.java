/*
 * Click listener that flags a pending login in the user settings, then asks the action handler,
 * when there is one, to load more with an empty key, zero and true.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;

class GalleryDetailFragment$14
  implements View.OnClickListener
{
  final GalleryDetailFragment fragment;
  
  GalleryDetailFragment$14(GalleryDetailFragment paramGalleryDetailFragment)
  {
    this.fragment = paramGalleryDetailFragment;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.fragment.userSettings.setLoginPending(true);
    if (this.fragment.actionHandler != null) {
      this.fragment.actionHandler.loadMore("", 0L, true);
    }
  }
}
