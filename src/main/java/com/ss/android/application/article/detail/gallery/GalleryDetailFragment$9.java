/*
 * Animation listener that, when the animation starts, hides the host's bottom bar and menu and the
 * captured item view's comment panel; GalleryDetailFragment$10 restores these when its animation
 * ends.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.animation.Animation;

import com.ss.android.application.article.detail.ArticleDetailView;
import com.ss.android.application.article.detail.DetailItemView;
import com.ss.android.uilib.utils.ViewUtils;

class GalleryDetailFragment$9
  implements Animation.AnimationListener
{
  final GalleryDetailFragment fragment;
  final DetailItemView holder;
  
  GalleryDetailFragment$9(GalleryDetailFragment paramGalleryDetailFragment, DetailItemView paramDetailItemView)
  {
    this.fragment = paramGalleryDetailFragment;
    this.holder = paramDetailItemView;
  }
  
  @Override
  public void onAnimationEnd(Animation paramAnimation) {}
  
  @Override
  public void onAnimationRepeat(Animation paramAnimation) {}
  
  @Override
  public void onAnimationStart(Animation paramAnimation)
  {
    // With no host, only the comment panel is hidden; 8 is View.GONE.
    ArticleDetailView localArticleDetailView = this.fragment.getHost();
    if (localArticleDetailView != null)
    {
      localArticleDetailView.setBottomBarVisible(false);
      localArticleDetailView.setMenuVisible(false);
    }
    ViewUtils.setVisibility(this.holder.commentPanel, 8);
  }
}
