/*
 * Click listener that hands the fragment's article to the action helper and hides the helper's
 * bottom bar. It acts only while the fragment is not destroyed, has an article and has a helper.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;

class GalleryDetailFragment$4
  implements View.OnClickListener
{
  final GalleryDetailFragment fragment;
  
  GalleryDetailFragment$4(GalleryDetailFragment paramGalleryDetailFragment)
  {
    this.fragment = paramGalleryDetailFragment;
  }
  
  @Override
  public void onClick(View paramView)
  {
    if ((!this.fragment.isDestroyed()) && (this.fragment.getArticle() != null) && (this.fragment.articleActionHelper != null))
    {
      this.fragment.articleActionHelper.setArticle(this.fragment.article);
      this.fragment.articleActionHelper.setBottomBarVisible(false);
    }
  }
}
