/*
 * Holds one pager page's views and the item bound to it. The adapter stores it as the page view's
 * tag, and the dialog and adapter find pages by scanning the pager's children for it. bindViews
 * wires the views once, when a page is inflated.
 */
package com.ss.android.application.article.gallery;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.framework.cache.ImageInfo;
import com.ss.android.uilib.imagezoom.DoubleTapListener;
import com.ss.android.uilib.imagezoom.ImageViewTouch;
import com.ss.android.uilib.utils.ViewUtils;

class PageHolder {
  final FullImageDialog dialog;
  /**
   * Item shown on this page; recycleView sets it to null.
   */
  ImageInfo item;
  /**
   * Key matched against progress messages; it is null when the item has no key.
   */
  String imageKey;
  // UI part.
  ProgressBar progressBar;
  TextView progressText;
  ImageViewTouch imageView;
  View retryButton;
  boolean loaded = false;
  ImageView thumbView;
  ImageInfo thumbItem;

  PageHolder(final FullImageDialog dialog) {
    this.dialog = dialog;
    this.loaded = false;
  }

  public void bindViews(final View view, final boolean fitToScreen) {
    // Tapping the page background or the image closes the dialog through clickListener.
    view.setOnClickListener(dialog.clickListener);
    progressBar = (ProgressBar) view.findViewById(R.id.progress);
    progressText = (TextView) view.findViewById(R.id.progress_text);
    retryButton = view.findViewById(R.id.retry);
    ViewUtils.setViewVisibility(retryButton, View.GONE);
    imageView = (ImageViewTouch) view.findViewById(R.id.full_image);
    thumbView = (ImageView) view.findViewById(R.id.thumb_image);
    // This only switches fit-to-screen on; false leaves the view's default.
    if (fitToScreen) {
      imageView.setFitToScreen(true);
    }
    ViewCompat.setLayerType(imageView, ViewCompat.LAYER_TYPE_SOFTWARE, null);


    // Hidden until bindHolder shows it for a page that has a URL.
    progressBar.setVisibility(View.GONE);
    imageView.setMyOnClickListener(dialog.clickListener);
    imageView.setDoubleTapListener(new DoubleTapListener() {
      @Override
      public void onDoubleTap() {
      }
    });
  }
}
