/*
 * ImageConfig passes size as both width and height to ImageLoader and sets the default drawable
 * before every request. After the inherited loadImage, it replaces the bitmap with a rounded copy.
 * If the load fails, onImageLoaded restores the default drawable.
 */
package com.ss.android.framework.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ss.android.framework.common.DataHelper;

/**
 * Binds small square images (avatars, banners) to views: the default drawable shows until the
 * image loads or when it fails, and loaded bitmaps get rounded corners (or a circle).
 */
public class ImageConfig extends ImageLoader {
  final int defaultResId;
  final int size;
  final int cornerRadius;
  final boolean circular;

  public ImageConfig(int defaultResId, DataHelper releaser, ImageManager manager, int size, boolean fitWidth,
                     int cornerRadius, boolean circular) {
    super(manager.appContext, releaser, 16, 4, 2, manager, size, size, 0, fitWidth);
    this.defaultResId = defaultResId;
    this.size = size;
    this.cornerRadius = cornerRadius;
    this.circular = circular;
  }

  public ImageConfig(int defaultResId, DataHelper releaser, ImageManager manager, int size, boolean fitWidth,
                     int cornerRadius) {
    this(defaultResId, releaser, manager, size, fitWidth, cornerRadius, false);
  }

  public void display(ImageView view, String url) {
    display(view, new ImageInfo(url, null));
  }

  public void display(ImageView view, ImageInfo info) {
    // A defaultResId of zero or less turns off the placeholder, both here and on failure.
    if (view != null && defaultResId > 0) {
      view.setImageResource(defaultResId);
    }
    displayRequest(view, info, false);
  }

  /** Disabled, images are only fetched over Wi-Fi. */
  public void setEnabled(boolean enabled) {
    setLoadPolicy(enabled ? NetworkMode.ALWAYS : NetworkMode.NEVER);
  }

  @Override
  LoadedImage loadImage(String key, ImageInfo info, boolean loadFromNet) {
    LoadedImage image = super.loadImage(key, info, loadFromNet);
    // A failed load, or a config with no rounding, passes through unchanged.
    if (image == null || image.bitmap == null || (cornerRadius <= 0 && !circular)) {
      return image;
    }
    Bitmap bmp = image.bitmap;
    // cornerRadius is given for a bitmap of width size, so it is scaled to the real width. For
    // example, radius 8, size 48 and width 96 give 16. A circular 100x80 bitmap gets 40.
    int radius = circular ? Math.min(bmp.getWidth(), bmp.getHeight()) / 2
        : cornerRadius * bmp.getWidth() / Math.max(size, 1);
    return new LoadedImage(ImageUtils.roundCorners(bmp, radius));
  }

  @Override
  protected void onImageLoaded(String url, ImageView view, boolean result) {
    // On success nothing happens here, so the loaded bitmap that was bound to the view stays.
    if (!result && defaultResId > 0) {
      view.setImageResource(defaultResId);
    }
  }
}
