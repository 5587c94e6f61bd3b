/*
 * Click listener for the digg button. It reads the current item view's article data and calls
 * applyDigg with the opposite of its digged flag, toggling it on each tap.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;

import com.ss.android.application.article.detail.DetailArticleData;
import com.ss.android.application.article.detail.DetailItemView;

class GalleryDetailFragment$22
  implements View.OnClickListener
{
  final GalleryDetailFragment fragment;
  
  GalleryDetailFragment$22(GalleryDetailFragment paramGalleryDetailFragment)
  {
    this.fragment = paramGalleryDetailFragment;
  }
  
  @Override
  public void onClick(View paramView)
  {
    DetailItemView localDetailItemView = this.fragment.viewHolder;
    if (localDetailItemView != null)
    {
      DetailArticleData localDetailArticleData = localDetailItemView.articleHolder.articleData;
      // Nothing happens without an item view or article data.
      if (localDetailArticleData != null) {
        this.fragment.applyDigg(localDetailArticleData.digged ^ true);
      }
    }
  }
}
