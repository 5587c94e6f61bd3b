/*
 * Animation listener that, once the animation ends, hides the captured item view's comment bar,
 * brings back the host's bottom bar and menu, and shows the comment panel, reversing what
 * GalleryDetailFragment$9 does when its animation starts.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.animation.Animation;

import com.ss.android.application.article.detail.ArticleDetailView;
import com.ss.android.application.article.detail.DetailItemView;
import com.ss.android.uilib.utils.ViewUtils;

class GalleryDetailFragment$10
  implements Animation.AnimationListener
{
  final GalleryDetailFragment fragment;
  final DetailItemView holder;
  
  GalleryDetailFragment$10(GalleryDetailFragment paramGalleryDetailFragment, DetailItemView paramDetailItemView)
  {
    this.fragment = paramGalleryDetailFragment;
    this.holder = paramDetailItemView;
  }
  
  @Override
  public void onAnimationEnd(Animation paramAnimation)
  {
    ViewUtils.setVisibility(this.holder.commentBar, 8);
    ArticleDetailView localArticleDetailView = this.fragment.getHost();
    // With no host only the two item views change; 8 is View.GONE and 0 is View.VISIBLE.
    if (localArticleDetailView != null)
    {
      localArticleDetailView.setBottomBarVisible(true);
      localArticleDetailView.setMenuVisible(true);
    }
    ViewUtils.setVisibility(this.holder.commentPanel, 0);
  }
  
  @Override
  public void onAnimationRepeat(Animation paramAnimation) {}
  
  @Override
  public void onAnimationStart(Animation paramAnimation) {}
}
