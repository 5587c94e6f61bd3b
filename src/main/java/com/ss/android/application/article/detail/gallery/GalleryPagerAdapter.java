/*
 * Feeds a ViewPager with gallery pages and recycles their views. items2 holds the ImageItem list
 * and sets the count, while items is a pool of detached page views. instantiateItem takes a pooled
 * view or inflates one, binds it to its position and adds it; destroyItem resets the view and
 * returns it to the pool. setImageForUrl delivers an image, or a failure, to the attached page
 * that shows that url.
 */
package com.ss.android.application.article.detail.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.article.detail.ImageItem;
import com.ss.android.article.base.R;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class GalleryPagerAdapter
  extends PagerAdapter
{
  private LayoutInflater inflater;
  final List<ImageItem> items2 = new ArrayList<>();
  final LinkedList<View> items = new LinkedList<>();
  final GalleryDetailFragment owner;
  
  public GalleryPagerAdapter(GalleryDetailFragment paramGalleryDetailFragment, Context paramContext)
  {
    this.owner = paramGalleryDetailFragment;
    this.inflater = LayoutInflater.from(paramContext);
  }
  
  /**
   * Only the pager's current child views are scanned, so an empty url, or a url whose page is not
   * attached, yields null. If two attached pages share a url, the first child wins.
   */
  GalleryItemHolder findHolderByUrl(String paramString)
  {
    if ((this.owner.viewHolder != null) && (this.owner.viewHolder.viewPager != null) && (!StringUtils.isEmpty(paramString)))
    {
      int j = this.owner.viewHolder.viewPager.getChildCount();
      for (int i = 0; i < j; i++)
      {
        Object localObject = this.owner.viewHolder.viewPager.getChildAt(i).getTag();
        if ((localObject instanceof GalleryItemHolder))
        {
          GalleryItemHolder localGalleryItemHolder = (GalleryItemHolder)localObject;
          if ((localGalleryItemHolder.item != null) && (paramString.equals(localGalleryItemHolder.item.image.url))) {
            return localGalleryItemHolder;
          }
        }
      }
    }
    return null;
  }
  
  /**
   * The items are copied into the adapter's own list, and a null list clears it.
   */
  public void setItems(List<ImageItem> paramList)
  {
    this.items2.clear();
    if (paramList != null) {
      this.items2.addAll(paramList);
    }
  }
  
  /**
   * Starts or restarts a page's image load. The image view is hidden until setItemImage receives
   * an image. With a url, progress is shown and the url with its extra goes to the fragment's
   * large-image loader. With no loader, the url is reported with a null image at once, which shows
   * the retry label. With no item or url, the page is left blank.
   */
  void bindItem(GalleryItemHolder paramGalleryItemHolder)
  {
    ViewUtils.setVisibility(paramGalleryItemHolder.imageView, 8);
    if ((paramGalleryItemHolder.item != null) && (paramGalleryItemHolder.item.image.url != null))
    {
      ViewUtils.setVisibility(paramGalleryItemHolder.retryView, 8);
      ViewUtils.setVisibility(paramGalleryItemHolder.progressBar, 0);
      if (this.owner.largeImageLoader == null)
      {
        setImageForUrl(paramGalleryItemHolder.item.image.url, null);
        return;
      }
      this.owner.largeImageLoader.load(paramGalleryItemHolder.item.image.url, paramGalleryItemHolder.item.image.extra);
      return;
    }
    ViewUtils.setVisibility(paramGalleryItemHolder.progressBar, 8);
    ViewUtils.setVisibility(paramGalleryItemHolder.retryView, 8);
  }
  
  @Override
  public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
  {
    if ((paramObject instanceof View))
    {
      View localView = (View)paramObject;
      // The view goes to the front of the pool, so the page view destroyed most recently is the
      // next one reused.
      this.items.addFirst(localView);
      paramViewGroup.removeView(localView);
      recycleView(localView);
    }
  }
  
  /**
   * A null view means a fresh page is inflated with a new holder as its tag; otherwise the pooled
   * view's tag is its earlier holder. The item and all three listeners are set again on every
   * bind.
   */
  View createView(View paramView, int paramInt, ViewGroup paramViewGroup)
  {
    GalleryItemHolder localGalleryItemHolder;
    if (paramView == null)
    {
      paramView = this.inflater.inflate(R.layout.gallery_item_layout, paramViewGroup, false);
      localGalleryItemHolder = new GalleryItemHolder(this);
      localGalleryItemHolder.bindViews(paramView, true);
      paramView.setTag(localGalleryItemHolder);
    }
    else
    {
      localGalleryItemHolder = (GalleryItemHolder)paramView.getTag();
    }
    localGalleryItemHolder.item = this.items2.get(paramInt);
    localGalleryItemHolder.retryView.setOnClickListener(new GalleryPagerAdapter$1(this, localGalleryItemHolder));
    localGalleryItemHolder.imageView.setMyOnClickListener(this.owner.imageClickListener);
    localGalleryItemHolder.imageView.setOnLongClickListener(new GalleryPagerAdapter$2(this));
    bindItem(localGalleryItemHolder);
    return paramView;
  }
  
  @Override
  public int getCount()
  {
    return this.items2.size();
  }
  
  public ImageItem getItem(int paramInt)
  {
    // Out-of-range positions, negative ones included, return null instead of throwing.
    if ((paramInt >= 0) && (paramInt < getCount()) && (this.items2 != null)) {
      return this.items2.get(paramInt);
    }
    return null;
  }
  
  @Override
  public Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
  {
    // Example: after pages 0 and then 1 are destroyed, the pool holds view 1 before view 0, so the
    // next page reuses view 1.
    View localView = createView(this.items.size() > 0 ? this.items.removeFirst() : null, paramInt, paramViewGroup);
    paramViewGroup.addView(localView);
    return localView;
  }
  
  @Override
  public boolean isViewFromObject(View paramView, Object paramObject)
  {
    // Each page is keyed by its own view, since instantiateItem returns that view.
    return paramView == paramObject;
  }
  
  void recycleView(View paramView)
  {
    if ((paramView != null) && ((paramView.getTag() instanceof GalleryItemHolder)))
    {
      GalleryItemHolder localGalleryItemHolder = (GalleryItemHolder)paramView.getTag();
      // The image is reset and progress and retry are hidden, so a reused view shows nothing from
      // its previous page.
      localGalleryItemHolder.imageView.resetImage();
      ViewUtils.setVisibility(localGalleryItemHolder.progressBar, 8);
      ViewUtils.setVisibility(localGalleryItemHolder.retryView, 8);
    }
  }
  
  public void setImageForUrl(String paramString, Object paramObject)
  {
    setItemImage(findHolderByUrl(paramString), paramObject);
  }
  
  public void setItemImage(GalleryItemHolder paramGalleryItemHolder, Object paramObject)
  {
    if (paramGalleryItemHolder == null) {
      return;
    }
    ViewUtils.setVisibility(paramGalleryItemHolder.progressBar, 8);
    // A null image means a failed load: the image stays hidden and the retry label appears.
    if (paramObject == null)
    {
      ViewUtils.setVisibility(paramGalleryItemHolder.imageView, 8);
      ViewUtils.setVisibility(paramGalleryItemHolder.retryView, 0);
      return;
    }
    ViewUtils.setVisibility(paramGalleryItemHolder.imageView, 0);
    ViewUtils.setVisibility(paramGalleryItemHolder.retryView, 8);
    // Bitmaps and GIF drawables are set directly on the image view.
    if ((paramObject instanceof Bitmap))
    {
      paramGalleryItemHolder.imageView.setImageBitmap((Bitmap)paramObject);
      return;
    }
    if ((paramObject instanceof pl.droidsonroids.gif.GifDrawable))
    {
      paramGalleryItemHolder.imageView.setImageDrawable((pl.droidsonroids.gif.GifDrawable)paramObject);
      return;
    }
  }
}
