/*
 * Retry click listener for one gallery page. It rebinds the captured holder, which hides the retry
 * label, shows progress and starts the image load again.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;

class GalleryPagerAdapter$1
  implements View.OnClickListener
{
  final GalleryPagerAdapter adapter;
  final GalleryItemHolder holder;
  
  GalleryPagerAdapter$1(GalleryPagerAdapter paramGalleryPagerAdapter, GalleryItemHolder paramGalleryItemHolder)
  {
    this.adapter = paramGalleryPagerAdapter;
    this.holder = paramGalleryItemHolder;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.adapter.bindItem(this.holder);
  }
}
