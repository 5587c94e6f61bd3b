/*
 * Click listener for the follow button. It disables the button, asks the fragment to subscribe or
 * unsubscribe, and records the matching batch action keyed by the source id as a string.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;

import com.ss.android.application.article.detail.DetailArticleData;
import com.ss.android.application.article.detail.DetailItemView;

class GalleryDetailFragment$21
  implements View.OnClickListener
{
  final GalleryDetailFragment fragment;
  
  GalleryDetailFragment$21(GalleryDetailFragment paramGalleryDetailFragment)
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
      if ((localDetailArticleData != null) && (localDetailArticleData.subscribeInfo != null))
      {
        // This is reached only when the article data has subscribe info; this listener never
        // re-enables the button.
        paramView.setEnabled(false);
        GalleryDetailFragment localGalleryDetailFragment = this.fragment;
        boolean bool;
        if (!localDetailArticleData.following) {
          bool = true;
        } else {
          bool = false;
        }
        localGalleryDetailFragment.requestSubscribe(bool);
        // Example: with following false, requestSubscribe(true) is called and action 23 is
        // recorded; with following true, requestSubscribe(false) is called and action 24 is
        // recorded.
        this.fragment.batchActionManager.recordAction(localDetailArticleData.following ^ true ? 23 : 24, String.valueOf(localDetailArticleData.subscribeInfo.getSourceId()));
      }
    }
  }
}
