/*
 * Long-click listener for gallery images that opens a SavePictureDialog for the image url of the
 * pager's current item.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;

import com.ss.android.application.article.detail.ImageItem;
import com.ss.android.application.article.detail.SavePictureDialog;

class GalleryPagerAdapter$2
  implements View.OnLongClickListener
{
  final GalleryPagerAdapter adapter;
  
  GalleryPagerAdapter$2(GalleryPagerAdapter paramGalleryPagerAdapter)
  {
    this.adapter = paramGalleryPagerAdapter;
  }
  
  @Override
  public boolean onLongClick(View paramView)
  {
    boolean bool2 = false;
    boolean bool1 = bool2;
    if (this.adapter.owner.viewHolder != null)
    {
      bool1 = bool2;
      if (this.adapter.owner.viewHolder.viewPager != null)
      {
        // The item comes from the pager's current index, not from the pressed view. The click
        // counts as consumed only when a dialog is shown; with no view holder, pager or item, it
        // returns false.
        ImageItem localImageItem = this.adapter.getItem(this.adapter.owner.viewHolder.viewPager.getCurrentItem());
        bool1 = bool2;
        if (localImageItem != null)
        {
          new SavePictureDialog(this.adapter.owner.getActivity(), localImageItem.image.url).show();
          bool1 = true;
        }
      }
    }
    return bool1;
  }
}
