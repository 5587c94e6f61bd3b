/*
 * Page-change listener for the image pager that reacts only to page selection, forwarding the
 * newly selected index to updatePageIndicator; scroll offsets and scroll-state changes are
 * ignored.
 */
package com.ss.android.application.article.detail.gallery;

import android.support.v4.view.ViewPager;

class GalleryDetailFragment$18
  implements ViewPager.OnPageChangeListener
{
  final GalleryDetailFragment fragment;
  
  GalleryDetailFragment$18(GalleryDetailFragment paramGalleryDetailFragment)
  {
    this.fragment = paramGalleryDetailFragment;
  }
  
  @Override
  public void onPageScrollStateChanged(int paramInt) {}
  
  @Override
  public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {}
  
  @Override
  public void onPageSelected(int paramInt)
  {
    this.fragment.updatePageIndicator(paramInt);
  }
}
