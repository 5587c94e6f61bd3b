/*
 * Click listener for the bury button. It reads the current item view's article data and calls
 * applyBury with the opposite of its buried flag, so each tap flips the state.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;

import com.ss.android.application.article.detail.DetailArticleData;
import com.ss.android.application.article.detail.DetailItemView;

class GalleryDetailFragment$2
  implements View.OnClickListener
{
  final GalleryDetailFragment fragment;
  
  GalleryDetailFragment$2(GalleryDetailFragment paramGalleryDetailFragment)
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
      // Without an item view or article data, the tap does nothing.
      if (localDetailArticleData != null) {
        this.fragment.applyBury(localDetailArticleData.buried ^ true);
      }
    }
  }
}
