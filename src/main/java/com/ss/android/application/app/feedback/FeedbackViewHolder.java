/*
 * Holds one feedback row's views, its bound item and its night-mode state, and turns taps on the
 * attached image into a submit callback carrying that item's image URL.
 */
package com.ss.android.application.app.feedback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FeedbackViewHolder {
  public ImageView avatarLeft;
  public ImageView feedbackImage;
  public TextView textView;
  public TextView timeView;
  public LinearLayout contentArea;
  public View rightMargin;
  public View leftMargin;
  public View topMarginLayout;
  public View bottomPadding;
  public ImageView avatarRight;
  /**
   * Records the theme last applied to this row; FeedbackAdapter compares it with the current theme
   * to decide whether to restyle.
   */
  public boolean nightMode = false;
  public FeedbackItem item;
  FeedbackSubmitListener listener;
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // Reads item at click time, so the latest bind decides which URL is sent. The text is always
      // null, and a bitmap is passed only when the image currently shows a BitmapDrawable.
      if (item != null && listener != null && feedbackImage != null) {
        Bitmap bitmap = null;
        Drawable drawable = feedbackImage.getDrawable();
        if (drawable instanceof BitmapDrawable) {
          bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        listener.onFeedbackSubmit(item.imageUrl, null, bitmap);
      }
    }
  };

  public FeedbackViewHolder(FeedbackSubmitListener listener) {
    this.listener = listener;
  }

  /**
   * feedbackImage must be assigned before bind for the click to be wired; setting the same
   * listener again on each bind leaves one handler in place.
   */
  public void bind(FeedbackItem feedbackItem) {
    this.item = feedbackItem;
    if (feedbackImage != null) {
      feedbackImage.setOnClickListener(clickListener);
    }
  }
}
