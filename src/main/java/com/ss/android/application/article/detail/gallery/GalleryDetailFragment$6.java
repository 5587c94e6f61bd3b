/*
 * Scroll listener for the comment list inside an item view. Each scroll updates the fragment's
 * comment panel, detail scroll and comment scroll for that item view. Reaching the end of the list
 * loads the next page of comments, and any scroll-state change marks the item's comment adapter as
 * scrolled.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ss.android.application.article.detail.DetailItemView;
import com.ss.android.network.connection.NetworkUtils;

class GalleryDetailFragment$6
  implements AbsListView.OnScrollListener
{
  final GalleryDetailFragment fragment;
  
  GalleryDetailFragment$6(GalleryDetailFragment paramGalleryDetailFragment)
  {
    this.fragment = paramGalleryDetailFragment;
  }
  
  // The item view is tagged on the grandparent of the list.
  private DetailItemView findItemView(AbsListView paramAbsListView)
  {
    // Returns null when the list has no grandparent view or the grandparent's tag is not a
    // DetailItemView; both callbacks then skip all work.
    DetailItemView localDetailItemView = null;
    ViewParent localViewParent = paramAbsListView.getParent();
    if (localViewParent != null) {
      localViewParent = localViewParent.getParent();
    }
    View localView;
    if ((localViewParent instanceof View)) {
      localView = (View)localViewParent;
    } else {
      localView = null;
    }
    if (localView != null)
    {
      Object localObject = localView.getTag();
      if ((localObject instanceof DetailItemView)) {
        localDetailItemView = (DetailItemView)localObject;
      }
    }
    return localDetailItemView;
  }
  
  @Override
  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    DetailItemView localDetailItemView = findItemView(paramAbsListView);
    if (localDetailItemView != null)
    {
      this.fragment.updateCommentPanel(localDetailItemView);
      this.fragment.updateDetailScroll(localDetailItemView);
      this.fragment.updateCommentScroll(localDetailItemView);
      // The end is reached when the first visible index plus the visible count covers the total;
      // for example, 10 + 5 >= 15.
      if (paramInt1 + paramInt2 >= paramInt3)
      {
        if ((paramAbsListView instanceof ListView))
        {
          ListView localListView = (ListView)paramAbsListView;
          // A ListView that holds only headers and footers has no comments yet, so nothing is
          // loaded; for example, one header, one footer and a total of 2.
          if (paramInt3 <= localListView.getHeaderViewsCount() + localListView.getFooterViewsCount()) {
            return;
          }
        }
        // Paging needs a network connection and a comment manager that has more and is not already
        // loading, so repeated scroll events do not start parallel loads.
        if ((NetworkUtils.isNetworkAvailable(this.fragment.activityContext)) && (this.fragment.commentManager != null) && (this.fragment.commentManager.hasMore()) && (!this.fragment.commentManager.isLoading())) {
          this.fragment.loadNextComments();
        }
      }
    }
  }
  
  @Override
  public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    DetailItemView localDetailItemView = findItemView(paramAbsListView);
    if (localDetailItemView != null) {
      if (!localDetailItemView.commentAdapter.scrolled) {
        localDetailItemView.commentAdapter.scrolled = true;
      }
    }
  }
}
