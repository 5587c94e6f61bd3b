/*
 * Full-screen dialog that shows one or more images in a swipeable pager, with a page counter and a
 * save button. Callers pass items through setItems or showImage before showing the dialog. On
 * show, refreshPages copies pageItems into the ImagePagerAdapter and jumps to initialIndex. The
 * adapter builds a PageHolder page for each item and asks the LargeImageLoader callback to load
 * its URL; results come back through onImageLoaded. Progress reported to onProgress is posted
 * through the handler, and handleMsg then updates the matching pages. onStop empties the items and
 * resets the images of the pages still attached.
 */
package com.ss.android.application.article.gallery;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.common.cache.MemoryCache;
import com.ss.android.framework.cache.ImageInfo;
import com.ss.android.framework.cache.ImageLoader;
import com.ss.android.framework.cache.ImageManager;
import com.ss.android.framework.cache.LargeImageLoader;
import com.ss.android.framework.cache.LoadCallback;
import com.ss.android.framework.download.ProgressListener;
import com.ss.android.uilib.base.ImageViewTouchViewPager;
import com.ss.android.utils.kit.string.FileNameUtils;
import com.ss.android.utils.kit.string.StringUtils;

import pl.droidsonroids.gif.GifDrawable;

import java.util.ArrayList;
import java.util.List;

public class FullImageDialog extends Dialog implements MessageCallback, LoadCallback, ProgressListener<String> {

  /**
   * Message code for download progress; handleMsg ignores any other code.
   */
  private static final int MSG_PROGRESS = 257;

  /**
   * Carries MSG_PROGRESS messages from onProgress to handleMsg.
   */
  final MessageHandler handler = new MessageHandler(this);
  final Context context;
  final ImageManager shareHelper;
  final boolean fitToWidth;
  /**
   * Loader asked for each page's full image; while it is null, bindHolder treats a page with no
   * cached bitmap as a failed load.
   */
  LargeImageLoader callback;
  /**
   * Bitmaps keyed by URL, checked by bindHolder before any load is requested; showImage seeds it
   * with a bitmap the caller already holds.
   */
  MemoryCache<String, Bitmap> bitmapCache;
  ImageViewTouchViewPager pager;
  ImagePagerAdapter adapter;
  /**
   * When set and a page has a thumbItem, bindHolder shows that thumbnail while the full image
   * loads.
   */
  ImageLoader downloadHelper;
  View saveButton;
  TextView pageNumberView;
  /**
   * Items for the pager; the adapter keeps its own copy taken in refreshPages, but bindView
   * indexes this list, so both must hold the same items while pages are bound.
   */
  final List<ImageInfo> pageItems = new ArrayList<>();
  /**
   * Optional thumbnails matched to pageItems by position; a page with no entry at its index gets
   * no thumbnail.
   */
  final List<ImageInfo> thumbItems = new ArrayList<ImageInfo>();
  /**
   * Page to open on the next refreshPages; it is reset to -1 after use, so later refreshes keep
   * the current page.
   */
  int initialIndex = -1;
  /**
   * Last selected page, used by onPageChanged to find the page being left; it stays -1 until the
   * first selection.
   */
  int currentIndex = -1;
  private boolean counterEnabled = true;

  public FullImageDialog(final Context context, final ImageManager manager, final boolean fitToWidth) {
    // The platform no-title theme lets the pager fill the window without a title bar.
    super(context, android.R.style.Theme_NoTitleBar);
    this.context = context;
    this.shareHelper = manager;
    this.fitToWidth = fitToWidth;
    this.bitmapCache = new MemoryCache<>();
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.full_image_dlg);
    this.setCancelable(true);

    saveButton = findViewById(R.id.save_textview);
    pageNumberView = (TextView) findViewById(R.id.page_number);
    pager = (ImageViewTouchViewPager) findViewById(R.id.image_pager);
    adapter = new ImagePagerAdapter(this, context);
    pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(final int position) {
        onPageChanged(position);
      }
    });
    pager.setAdapter(adapter);
    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        saveImage();
      }
    });
    // Pages are filled only when the dialog is shown, so items set before show() take effect at
    // that point.
    this.setOnShowListener(new OnShowListener() {
      @Override
      public void onShow(final DialogInterface dialog) {
        refreshPages();
      }
    });
  }

  public void setCallback(final LargeImageLoader callback) {
    this.callback = callback;
  }

  /**
   * Shows a single image; a null url gives an empty list and so no pages. The bitmap is cached
   * under the url, so bindHolder displays it at once without calling the loader.
   */
  public void showImage(final String url, final String extra, final Bitmap bmp) {
    final List<ImageInfo> items = new ArrayList<>();
    if (url != null) {
      items.add(new ImageInfo(url, extra));
    }
    setItems(items, 0);
    if (bmp != null && !StringUtils.isEmpty(url)) {
      bitmapCache.put(url, bmp);
    }
  }

  /**
   * Copies the list, so later changes to the caller's list do not reach the dialog; index is
   * applied on the next refreshPages only if it is in range.
   */
  public void setItems(final List<ImageInfo> items, final int index) {
    this.pageItems.clear();
    if (items != null) {
      this.pageItems.addAll(items);
    }
    this.initialIndex = index;
  }

  public void onDismiss() {
  }

  /**
   * Attached by PageHolder to every page and its image view, so a tap on a page closes the dialog.
   */
  final View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(final View view) {
      FullImageDialog.this.dismiss();
    }
  };

  /**
   * Resets the zoom of the page being left and restarts a GIF on the page now shown. Pages are
   * found by comparing holder.item by reference with the adapter's items, so only pages still
   * attached to the pager are affected.
   */
  void onPageChanged(final int pos) {
    if (pager == null) {
      return;
    }
    updateCounter(pos);
    int pagePos = currentIndex;
    currentIndex = pos;
    // On the first selection the previous index is -1, so only the counter is updated.
    if (pagePos < 0 || pagePos >= adapter.getCount()) {
      return;
    }
    ImageInfo item = adapter.getItem(pagePos);
    ImageInfo newItem = adapter.getItem(pos);
    if (item == null || newItem == null) {
      return;
    }
    PageHolder holder = null;
    PageHolder newHolder = null;
    final int count = pager.getChildCount();
    for (int i = 0; i < count; i++) {
      final Object tag = pager.getChildAt(i).getTag();
      final PageHolder currentHolder = tag instanceof PageHolder ? (PageHolder) tag : null;
      if (currentHolder == null) {
        continue;
      }
      if (currentHolder.item == item) {
        holder = currentHolder;
      }
      if (currentHolder.item == newItem) {
        newHolder = currentHolder;
      }
    }
    if (holder != null) {
      if (holder.imageView.getDrawable() != null) {
        // Zooms back to scale 1.0, so returning to this page shows it unzoomed.
        holder.imageView.zoomTo(1.0f, 300);
      }
    }
    if (newHolder != null) {
      if (newHolder.imageView.getDrawable() != null
          && newHolder.imageView.getDrawable() instanceof GifDrawable) {
        // Errors from reset or start are swallowed, so a bad GIF cannot break paging.
        try {
          ((GifDrawable) newHolder.imageView.getDrawable()).reset();
          ((GifDrawable) newHolder.imageView.getDrawable()).start();
        } catch (Throwable t) {
          // ignore error
        }
      }
    }
  }

  void refreshPages() {
    if (pager == null) {
      return;
    }
    // Emptying the adapter first makes getItemPosition return POSITION_NONE for every existing
    // page. The pager then destroys them all and rebinds from pageItems instead of keeping stale
    // pages.
    adapter.setItems(null);
    adapter.notifyDataSetChanged();

    adapter.setItems(pageItems);
    adapter.notifyDataSetChanged();

    final int count = adapter.getCount();
    // An out-of-range index is ignored and the pager stays on its current page.
    if (initialIndex >= 0 && initialIndex < count) {
      pager.setCurrentItem(initialIndex, false);
    }
    updateCounter(pager.getCurrentItem());
    initialIndex = -1;

    //Show "save" button here
    if (count > 0) {
      saveButton.setVisibility(View.VISIBLE);
    } else {
      saveButton.setVisibility(View.GONE);
    }
  }

  void updateCounter(final int pos) {
    if (adapter == null || pageNumberView == null || !counterEnabled) {
      return;
    }
    final int size = adapter.getCount();
    // Shows the one-based position over the total, e.g. pos 2 with 5 items gives "3/5"; the text
    // is blank when pos is out of range or there are no items.
    String text = pos + 1 > 0 && pos + 1 <= size && size > 0 ? "" + (pos + 1) + '/' + size : "";
    pageNumberView.setText(text);
  }

  /**
   * Save current image.
   */
  void saveImage() {
    // Saves the current page's image through ImageManager.saveToGallery under a file name derived
    // from its URL. It does nothing when there is no page or no URL.
    if (pager == null) {
      return;
    }
    final int index = pager.getCurrentItem();
    final ImageInfo item = adapter.getItem(index);
    if (item == null) {
      return;
    }
    String url = item.url;
    if (StringUtils.isEmpty(url)) {
      return;
    }
    String name = FileNameUtils.toFileName(url);
    shareHelper.saveToGallery(context, name, url);
  }

  /**
   * Progress update callback.
   */
  @Override
  public void onProgress(final int progress, final String key) {
    // Only posts the values through the handler; handleMsg applies them to the views.
    final Message message = handler.obtainMessage(MSG_PROGRESS);
    message.arg1 = progress;
    message.obj = key;
    handler.sendMessage(message);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // pager is still null if onCreate never ran, and then there is nothing to clear.
    if (pager == null) {
      return;
    }
    //Change items to empty.
    pageItems.clear();
    adapter.setItems(pageItems);
    adapter.notifyDataSetChanged();
    //Recycle recyclable views.
    final int count = pager.getChildCount();
    for (int i = 0; i < count; i++) {
      final Object tag = pager.getChildAt(i).getTag();
      final PageHolder holder = tag instanceof PageHolder ? (PageHolder) tag : null;
      if (holder == null || holder.item == null || holder.item.url == null) {
        continue;
      }
      holder.imageView.resetImage();
    }
  }

  @Override
  public void handleMsg(final Message msg) {
    switch (msg.what) {
      case MSG_PROGRESS:
        if (pager != null && adapter != null) {
          int progress = msg.arg1;
          final String key = msg.obj instanceof String ? (String) msg.obj : null;
          if (key != null && isShowing()) {
            // Clamps to 0..99, e.g. 120 is shown as 99%, so the bar never reads 100% before
            // showLoadedImage hides it.
            if (progress < 0) {
              progress = 0;
            }
            if (progress >= 100) {
              progress = 99;
            }
            final int count = pager.getChildCount();
            for (int i = 0; i < count; i++) {
              final Object tag = pager.getChildAt(i).getTag();
              final PageHolder holder = tag instanceof PageHolder ? (PageHolder) tag : null;
              // Matches on imageKey, which bindView sets from datName(item.key); pages whose item
              // has no key never get progress.
              if (holder != null && key.equals(holder.imageKey)) {
                holder.progressBar.setProgress(progress);
                holder.progressText.setText("" + progress + "%");
              }
            }
          }
        }
        break;
      default:
        // ignore message
        break;
    }
  }

  // images callback
  @Override
  public void onImageLoaded(final String url, final Object bitmap) {
    // Results that arrive after the dialog is hidden are dropped. bitmap may be a Bitmap or a
    // GifDrawable, and null is shown as a failure.
    if (isShowing() && adapter != null) {
      adapter.setLoadedImage(url, bitmap);
    }
  }


  /**
   * A null view is ignored, and setEnabled is called only when the state actually changes.
   */
  void setViewEnabled(final View v, final boolean enabled) {
    if (v == null) {
      return;
    }
    if (v.isEnabled() != enabled) {
      v.setEnabled(enabled);
    }
  }
}
