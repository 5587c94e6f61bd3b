/*
 * Click listener that asks the host to refresh its view, then toggles the current item view's
 * comment panel between visible and gone.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;

import com.ss.android.application.article.detail.ArticleDetailView;
import com.ss.android.uilib.utils.ViewUtils;

class GalleryDetailFragment$16
  implements View.OnClickListener
{
  final GalleryDetailFragment fragment;
  
  GalleryDetailFragment$16(GalleryDetailFragment paramGalleryDetailFragment)
  {
    this.fragment = paramGalleryDetailFragment;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // While the comment bar is showing (0 is View.VISIBLE), the click is ignored entirely, so the
    // panel never toggles while the comment bar is open.
    if ((this.fragment.viewHolder != null) && (this.fragment.viewHolder.commentBar != null) && (this.fragment.viewHolder.commentBar.getVisibility() == 0)) {
      return;
    }
    ArticleDetailView localArticleDetailView = this.fragment.getHost();
    if (localArticleDetailView != null) {
      localArticleDetailView.refreshView();
    }
    // The panel still toggles when no host is present.
    if ((this.fragment.viewHolder != null) && (this.fragment.viewHolder.commentPanel != null))
    {
      if (this.fragment.viewHolder.commentPanel.getVisibility() == 0) {
        ViewUtils.setVisibility(this.fragment.viewHolder.commentPanel, 8);
      } else {
        ViewUtils.setVisibility(this.fragment.viewHolder.commentPanel, 0);
      }
    }
  }
}
