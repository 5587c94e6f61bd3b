/*
 * Holds the views of one gallery page (a zoomable image, a progress bar and a retry label)
 * together with the ImageItem shown there. GalleryPagerAdapter stores it as the page view's tag
 * and reuses it whenever that view is recycled.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.application.article.detail.ImageItem;
import com.ss.android.article.base.R;
import com.ss.android.uilib.imagezoom.ImageViewTouch;

class GalleryItemHolder
{
  public ImageViewTouch imageView;
  public ImageItem item;
  public ProgressBar progressBar;
  public TextView retryView;
  final GalleryPagerAdapter owner;
  
  GalleryItemHolder(GalleryPagerAdapter paramGalleryPagerAdapter)
  {
    this.owner = paramGalleryPagerAdapter;
  }
  
  public void bindViews(View paramView, boolean paramBoolean)
  {
    this.imageView = ((ImageViewTouch)paramView.findViewById(R.id.imageview_touch));
    this.progressBar = ((ProgressBar)paramView.findViewById(R.id.progress));
    this.retryView = ((TextView)paramView.findViewById(R.id.retry));
    // This method only ever switches fit-to-screen on, never off.
    if (paramBoolean) {
      this.imageView.setFitToScreen(paramBoolean);
    }
  }
}
