/*
 * Pager adapter that turns ImageInfo items into page views and reuses the views it destroys.
 * instantiateItem takes a recycled view if there is one, and bindView fills its PageHolder.
 * bindHolder then shows a cached bitmap, shows a failure, or starts a load through the dialog's
 * callback. Loaded images come back through setLoadedImage, which finds the attached page by URL
 * and shows the image with showLoadedImage. The adapter reads the dialog's fields directly,
 * including pageItems, thumbItems, the bitmap cache and the save button.
 */
package com.ss.android.application.article.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ss.android.article.base.R;
import com.ss.android.framework.cache.ImageInfo;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import pl.droidsonroids.gif.GifDrawable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class ImagePagerAdapter extends PagerAdapter {

  final FullImageDialog dialog;
  /**
   * Views removed by destroyItem; addFirst and removeFirst make the most recently destroyed view
   * the next one reused.
   */
  final LinkedList<View> recycledViews = new LinkedList<View>();
  final List<ImageInfo> items = new ArrayList<ImageInfo>();
  LayoutInflater inflater;

  public ImagePagerAdapter(final FullImageDialog dialog, final Context context) {
    this.dialog = dialog;
    this.inflater = LayoutInflater.from(context);
  }

  void setItems(final List<ImageInfo> items) {
    this.items.clear();
    if (items != null) {
      this.items.addAll(items);
    }
  }

  public ImageInfo getItem(final int index) {
    return index < 0 || index >= items.size() ? null : items.get(index);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public int getItemPosition(final Object object) {
    // With no items every page reports POSITION_NONE, so notifyDataSetChanged removes them all.
    // Otherwise the default keeps existing pages in place.
    return items.isEmpty() ? POSITION_NONE : super.getItemPosition(object);
  }

  @Override
  public boolean isViewFromObject(final View view, final Object object) {
    return view == object;
  }

  @Override
  public Object instantiateItem(final ViewGroup container, final int position) {
    final View view = bindView(position, recycledViews.size() > 0 ? recycledViews.removeFirst() : null, container);
    container.addView(view);
    return view;
  }

  @Override
  public void destroyItem(final ViewGroup container, final int position, final Object object) {
    if (object == null) {
      return;
    }
    final View view = (View) object;
    container.removeView(view);
    // Before reuse the view's item and imageKey are cleared and its image reset, so it shows
    // nothing stale.
    recycledViews.addFirst(view);
    recycleView(view);
  }

  /**
   * Inflates a new page with a fresh PageHolder stored as its tag, or takes the holder tagged on a
   * recycled view, then rebinds it to position.
   */
  View bindView(final int position, final View reuse, final ViewGroup parent) {
    PageHolder holder = null;
    View view = reuse;
    if (view == null) {
      holder = new PageHolder(dialog);
      view = inflater.inflate(R.layout.full_image_page, parent, false);
      holder.bindViews(view, dialog.fitToWidth);
      view.setTag(holder);
    } else {
      holder = (PageHolder) view.getTag();
    }
    // Indexes dialog.pageItems, not this adapter's copy, so position must also be valid in that
    // list.
    final ImageInfo item = dialog.pageItems.get(position);
    holder.loaded = false;
    holder.item = item;
    holder.imageKey = null;
    // thumbItem is set only when thumbItems has an entry at this position, e.g. two thumbnails and
    // position 2 give null.
    holder.thumbItem = (dialog.thumbItems != null && dialog.thumbItems.size() >= position + 1) ? dialog.thumbItems.get(position) : null;
    if (item.key != null) {
      holder.imageKey = dialog.shareHelper.datName(item.key);
    }
    bindHolder(holder);
    return view;
  }

  void recycleView(final View reuse) {
    if (reuse == null) {
      return;
    }
    Object tag = reuse.getTag();
    final PageHolder holder = tag instanceof PageHolder ? (PageHolder) tag : null;
    if (holder != null) {
      holder.item = null;
      holder.imageKey = null;
      //Recycle image view here...
      holder.imageView.resetImage();
    }
  }

  /**
   * The full image stays hidden until it is shown. A cached bitmap wins first; with no loader the
   * page is shown as failed; otherwise the thumbnail is shown and a load is requested. The save
   * button stays disabled until showLoadedImage enables it.
   */
  void bindHolder(final PageHolder holder) {
    holder.imageView.setVisibility(View.GONE);
    // An item without a URL shows neither progress nor image.
    if (holder.item == null || holder.item.url == null) {
      holder.progressBar.setVisibility(View.GONE);
    } else {
      holder.progressBar.setVisibility(View.VISIBLE);
      holder.progressBar.setProgress(0);
      holder.progressText.setVisibility(View.VISIBLE);
      holder.progressText.setText("");
      dialog.setViewEnabled(dialog.saveButton, false);
      Bitmap bmp = dialog.bitmapCache != null ? dialog.bitmapCache.get(holder.item.url) : null;
      if (bmp != null) {
        showLoadedImage(holder, bmp);
      } else if (dialog.callback == null) {
        showLoadedImage(holder, null);
      } else {
        if (dialog.downloadHelper != null && holder.thumbItem != null) {
          ViewUtils.setViewVisibility(holder.thumbView, View.VISIBLE);
          holder.thumbView.setImageDrawable(null);
          dialog.downloadHelper.displayRequest(holder.thumbView, holder.thumbItem, false);
        } else {
          ViewUtils.setViewVisibility(holder.thumbView, View.GONE);
        }
        dialog.callback.load(holder.item.url, holder.item.extra);
      }
    }
  }

  /**
   * Searches only the pages attached to the pager and returns the first whose item URL matches, so
   * with duplicate URLs only that page is updated.
   */
  PageHolder findHolder(final String url) {
    if (dialog.pager == null || StringUtils.isEmpty(url)) {
      return null;
    }
    PageHolder holder = null;
    final int count = dialog.pager.getChildCount();
    for (int i = 0; i < count; i++) {
      final Object tag = dialog.pager.getChildAt(i).getTag();
      holder = tag instanceof PageHolder ? (PageHolder) tag : holder;
      if (holder != null && holder.item != null && url.equals(holder.item.url)) {
        return holder;
      }
    }
    return null;
  }

  void setLoadedImage(final String url, final Object bitmap) {
    final PageHolder holder = findHolder(url);
    showLoadedImage(holder, bitmap);
  }

  /**
   * A null holder, such as a page already scrolled away, is ignored. A null bitmap means failure:
   * the image is hidden, saving is disabled and a toast is shown.
   */
  void showLoadedImage(final PageHolder holder, final Object bitmap) {
    if (holder == null) {
      return;
    }
    holder.progressBar.setVisibility(View.GONE);
    holder.progressText.setVisibility(View.GONE);
    if (bitmap == null) {
      holder.imageView.setVisibility(View.GONE);
      dialog.setViewEnabled(dialog.saveButton, false);
      Toast.makeText(dialog.context, R.string.image_loaded_failure, Toast.LENGTH_SHORT).show();
    } else {
      holder.imageView.setVisibility(View.VISIBLE);
      holder.thumbView.setVisibility(View.GONE);
      dialog.setViewEnabled(dialog.saveButton, true);

      // Objects other than Bitmap or GifDrawable leave the view's current image in place.
      if (bitmap instanceof Bitmap) {
        holder.imageView.setImageBitmap((Bitmap) bitmap);
      } else if (bitmap instanceof GifDrawable) {
        holder.imageView.setImageDrawable((GifDrawable) bitmap);
      }
    }
  }
}
