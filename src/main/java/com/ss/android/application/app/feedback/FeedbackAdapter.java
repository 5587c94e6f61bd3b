/*
 * Supplies rows for an adapter view showing a feedback conversation, turning each FeedbackItem
 * into a chat bubble: items of type 0 sit on the right with a loaded avatar, and all others sit on
 * the left with the app icon. Rows are recycled through FeedbackViewHolder, which holds the row's
 * views and passes image taps back to this adapter as a FeedbackSubmitListener. The adapter
 * forwards those taps to the listener given at construction only while resumed. Avatars and
 * attached images load through two loaders that share one DataHelper, and the lifecycle callbacks
 * resume, pause and finally destroy them. Night-mode colours are tracked per holder, so a row is
 * restyled only when the theme has changed since it was last styled.
 */
package com.ss.android.application.app.feedback;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.LifecycleCallback;
import com.ss.android.framework.common.DataHelper;
import com.ss.android.framework.cache.ImageConfig;
import com.ss.android.framework.cache.ImageLoader;
import com.ss.android.framework.cache.ImageManager;
import com.ss.android.framework.cache.ImageUtils;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.utils.compat.ClipboardCompat;
import com.ss.android.utils.kit.string.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Backed by one list that only setItems replaces; getCount, getItem, getItemId and getView all
 * index that same list by position.
 */
@SuppressWarnings({"unchecked"})
public class FeedbackAdapter extends BaseAdapter implements FeedbackSubmitListener, LifecycleCallback {

  private LayoutInflater inflater;
  // Shared by both loaders built in the constructor and released in onDestroy after they are
  // destroyed.
  private DataHelper imageLoader;
  private ColorFilter nightColorFilter;
  private List<FeedbackItem> items = new ArrayList();
  private Context context;
  private ImageConfig avatarLoader;
  private ImageLoader progressLoader;
  private SimpleDateFormat dateFormat;
  private FeedbackSubmitListener listener;
  private int imageWidth;
  // Passed to the attached-image loader together with imageWidth.
  private int imageSizeLimit = 20000;
  private int userTextColor;
  private int contentTextColor;

  private int userNightTextColor;
  private int contentNightTextColor;

  private int itemMarginLeft;
  private int itemMarginRight;

  // Overwritten from a resource in the constructor; when false, backgrounds and placeholders keep
  // their day variants and applyNightTheme does nothing.
  private boolean useNightMode = true;

  // Set by onResume and cleared only by onStop, so it stays true while paused; it gates
  // onFeedbackSubmit.
  private boolean resumed = false;

  public FeedbackAdapter(Context context, FeedbackSubmitListener listener) {
    inflater = LayoutInflater.from(context);
    dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    imageLoader = new DataHelper();
    this.context = context;
    nightColorFilter = AppData.getNightColorFilter();
    this.listener = listener;

    Resources resources = context.getResources();
    boolean makeRound = resources.getBoolean(R.bool.feedback_avatar_make_circular);
    int avatarSize = resources.getDimensionPixelSize(R.dimen.feedback_avatar_size);
    int avatarCorner = resources.getDimensionPixelSize(R.dimen.feedback_avatar_corner);
    int avatarRadius = resources.getDimensionPixelSize(R.dimen.feedback_avatar_radius);

    // Circular avatars are square at twice the radius, so a radius of 24 px gives 48 px; otherwise
    // the size and corner dimensions are used.
    if (makeRound) {
      avatarLoader = new ImageConfig(R.drawable.default_round_head, imageLoader,
          new ImageManager(context),
          avatarRadius * 2, false, avatarRadius, true);
    } else {
      avatarLoader = new ImageConfig(R.drawable.ss_avatar, imageLoader,
          new ImageManager(context),
          avatarSize, false, avatarCorner);
    }

    useNightMode = resources.getBoolean(R.bool.feedback_use_really_night_mode);
    // Attached images are drawn at screen width minus padding, e.g. 1080 - 96 = 984 px; getView
    // scales each image height from this width.
    imageWidth = resources.getDisplayMetrics().widthPixels - resources.getDimensionPixelOffset(R.dimen.feedback_image_padding);
    progressLoader = new ImageLoader(context, imageLoader, 4, 4, 4, new ImageManager(context), imageWidth, imageSizeLimit, R.drawable.clip_progress_listpage);

    userTextColor = ContextCompat.getColor(context, R.color.feedback_user_content_text);
    contentTextColor = ContextCompat.getColor(context, R.color.feedback_content_text);
    userNightTextColor = ContextCompat.getColor(context, R.color.feedback_user_content_text_night);
    contentNightTextColor = ContextCompat.getColor(context, R.color.feedback_content_text_night);

    itemMarginLeft = resources.getDimensionPixelOffset(R.dimen.feedback_item_margin_left);
    itemMarginRight = resources.getDimensionPixelOffset(R.dimen.feedback_item_margin_right);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int i) {
    // Out-of-range positions yield null instead of throwing, and getItemId returns -1 for them.
    return i >= 0 && i < items.size() ? items.get(i) : null;
  }

  @Override
  public long getItemId(int i) {
    return i >= 0 && i < items.size() ? items.get(i).id : -1;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    FeedbackViewHolder viewHolder;
    // Recycled rows reuse the holder stored as the view tag, so the findViewById lookups run once
    // per inflated row. The holder gets this adapter as its listener, which routes image taps to
    // onFeedbackSubmit.
    if (view == null) {
      viewHolder = new FeedbackViewHolder(this);
      view = inflater.inflate(R.layout.feedback_item, null);
      viewHolder.avatarRight = (ImageView) view.findViewById(R.id.avatar_right);
      viewHolder.avatarLeft = (ImageView) view.findViewById(R.id.avatar_left);
      viewHolder.feedbackImage = (ImageView) view.findViewById(R.id.feedback_image);
      viewHolder.textView = (TextView) view.findViewById(R.id.feedback_item_text);
      ClipboardCompat.setTextIsSelectable(viewHolder.textView,true);
      viewHolder.timeView = (TextView) view.findViewById(R.id.feedback_item_time);
      viewHolder.contentArea = (LinearLayout) view.findViewById(R.id.feedback_item_area);
      viewHolder.rightMargin = view.findViewById(R.id.right_margin);
      viewHolder.leftMargin = view.findViewById(R.id.left_margin);
      viewHolder.topMarginLayout = view.findViewById(R.id.top_margin_layout);
      viewHolder.bottomPadding = view.findViewById(R.id.bottom_padding);
      view.setTag(viewHolder);
    } else {
      viewHolder = (FeedbackViewHolder) view.getTag();
    }

    // Only the first row shows the top spacer and only the last row shows the bottom padding; both
    // are reset on every call because rows are recycled.
    if (i == 0) {
      viewHolder.topMarginLayout.setVisibility(View.VISIBLE);
    } else {
      viewHolder.topMarginLayout.setVisibility(View.GONE);
    }
    if (i == items.size() - 1) {
      viewHolder.bottomPadding.setVisibility(View.VISIBLE);
    } else {
      viewHolder.bottomPadding.setVisibility(View.GONE);
    }

    int textColor;
    int timeColor;
    FeedbackItem feedbackItem = items.get(i);
    // Binding first makes the holder's image click handler refer to this item.
    viewHolder.bind(feedbackItem);
    // Spans are applied only when there is text to attach them to. Each span covers start to
    // start+length, so start 4 with length 10 links characters 4 to 13, and setSpan rejects ranges
    // that run past the content.
    if (feedbackItem.spans != null && feedbackItem.spans.size() > 0 && !StringUtils.isEmpty(feedbackItem.content)) {
      SpannableString spannableString = new SpannableString(feedbackItem.content);
      int len = feedbackItem.spans.size();
      for (int j = 0; j < len; j++) {
        SpanRange range = feedbackItem.spans.get(j);
        UrlClickSpan span = new UrlClickSpan(range.url);
        spannableString.setSpan(span, range.start, range.start + range.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
      }
      viewHolder.textView.setText(spannableString);
      // Without LinkMovementMethod, clicks on the UrlClickSpan ranges would not be delivered.
      viewHolder.textView.setMovementMethod(LinkMovementMethod.getInstance());
    } else {
      viewHolder.textView.setText(feedbackItem.content);
    }

    // Timestamps are in seconds, hence the 1000L factor; a zero or negative value hides the time
    // line.
    if (feedbackItem.timestamp <= 0) {
      viewHolder.timeView.setVisibility(View.GONE);
    } else {
      viewHolder.timeView.setVisibility(View.VISIBLE);
      Date date = new Date(feedbackItem.timestamp * 1000L);
      viewHolder.timeView.setText(dateFormat.format(date));
    }

    LinearLayout.LayoutParams timeParams = (LinearLayout.LayoutParams) viewHolder.timeView.getLayoutParams();
    LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) viewHolder.textView.getLayoutParams();
    LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) viewHolder.feedbackImage.getLayoutParams();

    // Colours are picked from the mode the holder last applied, read before applyNightTheme may
    // update it at the end of this method.
    textColor = viewHolder.nightMode ? userNightTextColor : userTextColor;
    timeColor = viewHolder.nightMode ? contentNightTextColor : contentTextColor;
    // Any other type is treated as a reply and laid out on the left.
    if (feedbackItem.type == 0) {
      // 用户的消息
      if (ThemeManager.getInstance().nightMode && useNightMode)
        viewHolder.contentArea.setBackgroundResource(R.drawable.feedbackbg_night);
      else
        viewHolder.contentArea.setBackgroundResource(R.drawable.feedbackbg);

      viewHolder.contentArea.setGravity(Gravity.RIGHT);
      viewHolder.avatarRight.setVisibility(View.VISIBLE);
      viewHolder.avatarLeft.setVisibility(View.INVISIBLE);
      viewHolder.textView.setTextColor(textColor);
      viewHolder.timeView.setTextColor(textColor);

      // The right avatar is requested even when the URL is empty, unlike the left avatar below.
      if (avatarLoader != null) {
        avatarLoader.display(viewHolder.avatarRight, feedbackItem.avatarUrl);
      }

      //left
      viewHolder.rightMargin.setVisibility(View.GONE);
      viewHolder.leftMargin.setVisibility(View.VISIBLE);
      // Layout params are edited in place; the requestLayout after both branches makes the new
      // gravity and margins take effect.
      if (timeParams != null) {
        timeParams.gravity = Gravity.RIGHT;
      }
      if (textParams != null) {
        textParams.leftMargin = itemMarginRight;
        textParams.rightMargin = itemMarginLeft;
      }
      if (imageParams != null) {
        imageParams.leftMargin = itemMarginRight;
        imageParams.rightMargin = itemMarginLeft;
      }

    } else {
      if (ThemeManager.getInstance().nightMode && useNightMode)
        viewHolder.contentArea.setBackgroundResource(R.drawable.feedbackbg1_night);
      else
        viewHolder.contentArea.setBackgroundResource(R.drawable.feedbackbg1);


      // The app icon is fetched and rounded on every bind of a non-user row, and it stays unless a
      // non-empty avatarUrl loads over it.
      Bitmap avatarBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,R.drawable.icon)).getBitmap();
      if (null != avatarBitmap) {
        int corner = context.getResources().getDimensionPixelOffset(R.dimen.feedback_avatar_radius);
        avatarBitmap = ImageUtils.roundCorners(avatarBitmap, corner);
        viewHolder.avatarLeft.setImageBitmap(avatarBitmap);
      }


      viewHolder.contentArea.setGravity(Gravity.LEFT);
      viewHolder.avatarRight.setVisibility(View.INVISIBLE);
      viewHolder.avatarLeft.setVisibility(View.VISIBLE);
      viewHolder.textView.setTextColor(timeColor);
      viewHolder.timeView.setTextColor(timeColor);

      if (avatarLoader != null && !StringUtils.isEmpty(feedbackItem.avatarUrl)) {
        avatarLoader.display(viewHolder.avatarLeft, feedbackItem.avatarUrl);
      }

      //right
      viewHolder.rightMargin.setVisibility(View.VISIBLE);
      viewHolder.leftMargin.setVisibility(View.GONE);
      if (timeParams != null) {
        timeParams.gravity = Gravity.LEFT;
      }
      if (textParams != null) {
        textParams.leftMargin = itemMarginLeft;
        textParams.rightMargin = itemMarginRight;
      }
      if (imageParams != null) {
        imageParams.leftMargin = itemMarginLeft;
        imageParams.rightMargin = itemMarginRight;
      }
    }

    viewHolder.contentArea.requestLayout();
    // Images need a URL and positive dimensions; the checks for positive dimensions also keep the
    // division below from dividing by zero.
    if (!StringUtils.isEmpty(feedbackItem.imageUrl) && feedbackItem.imageWidth > 0 && feedbackItem.imageHeight > 0) {
      viewHolder.feedbackImage.setVisibility(View.VISIBLE);
      // Height keeps the item's aspect ratio at the fixed display width, e.g. 984 * 300 / 400 =
      // 738 px, truncated by int division.
      int height = imageWidth * feedbackItem.imageHeight / feedbackItem.imageWidth;
      ViewGroup.LayoutParams layoutParams = viewHolder.feedbackImage.getLayoutParams();
      layoutParams.height = height;
      layoutParams.width = imageWidth;
      viewHolder.feedbackImage.setLayoutParams(layoutParams);
      // A placeholder matching the theme shows until the loader replaces it.
      if (ThemeManager.getInstance().nightMode && useNightMode)
        viewHolder.feedbackImage.setImageResource(R.drawable.clip_progress_listpage_night);
      else
        viewHolder.feedbackImage.setImageResource(R.drawable.clip_progress_listpage);

      progressLoader.display(viewHolder.feedbackImage, feedbackItem.imageUrl, null);
    } else {
      viewHolder.feedbackImage.setVisibility(View.GONE);
    }

    // Runs last, so its colours win over those set above whenever the theme has changed since this
    // holder was last styled.
    applyNightTheme(viewHolder);
    return view;
  }


  private void applyNightTheme(FeedbackViewHolder holder) {
    // Does nothing when the holder already matches the current theme or the night variant is off;
    // otherwise it records the mode and swaps the text colour, time colour and avatar tint in one
    // pass.
    if (holder.nightMode == ThemeManager.getInstance().nightMode || !useNightMode) {
      return;
    }
    holder.nightMode = ThemeManager.getInstance().nightMode;
    int textColor = holder.nightMode ? R.color.feedback_content_text_night : R.color.feedback_content_text;
    int timeColor = holder.nightMode ? R.color.feedback_pubdate_text_night : R.color.feedback_pubdate_text;

    // A null filter clears any earlier tint when switching back to day mode.
    ColorFilter colorFilter = holder.nightMode ? nightColorFilter : null;

    holder.textView.setTextColor(ContextCompat.getColor(context,textColor));
    holder.timeView.setTextColor(ContextCompat.getColor(context,timeColor));
    holder.avatarLeft.setColorFilter(colorFilter);
    holder.avatarRight.setColorFilter(colorFilter);
  }

  // Backup entries come first, then the given items. Either list may be null or empty, and the old
  // contents are always dropped.
  public void setItems(List<FeedbackItem> items, List<FeedbackItem> backupFeedback) {
    this.items.clear();
    if (backupFeedback != null && backupFeedback.size() > 0) {
      this.items.addAll(backupFeedback);
    }
    if (items != null && items.size() > 0) {
      this.items.addAll(items);
    }
    this.notifyDataSetChanged();
  }

  @Override
  public void onResume() {
    resumed = true;
    if (avatarLoader != null) {
      avatarLoader.resume();
    }
    if (progressLoader != null) {
      progressLoader.resume();
    }
  }

  // Loaders keep running while paused; they are paused in onStop instead.
  @Override
  public void onPause() {

  }

  @Override
  public void onStop() {
    resumed = false;
    if (avatarLoader != null) {
      avatarLoader.pause();
    }
    if (progressLoader != null) {
      progressLoader.pause();
    }
  }

  @Override
  public void onDestroy() {
    // The DataHelper is released last, after the loaders that were built on it.
    if (avatarLoader != null) {
      avatarLoader.destroy();
    }
    if (progressLoader != null) {
      progressLoader.destroy();
    }
    if (imageLoader != null) {
      imageLoader.release();
    }
  }

  @Override
  public void onFeedbackSubmit(String imageUrl, String text, Bitmap bitmap) {
    // Taps that arrive outside the resume-to-stop window are dropped. When the holder found no
    // BitmapDrawable, the bitmap is looked up from the image loader by URL, and it may still be
    // null.
    if (resumed) {
      if (bitmap == null) {
        bitmap = progressLoader.getBitmap(imageUrl);
      }
      if (listener != null) {
        listener.onFeedbackSubmit(imageUrl, text, bitmap);
      }
    }
  }

}
