/*
 * Binds a cell's ImagePayload to a "load more" row made of a text label, a divider and a progress
 * spinner. bindViews must run before bindData, since bindData and setLoading use the views it
 * looks up. The payload's expanded flag is the shared state: setLoading writes it and bindData
 * reads it, so a rebound row restores its spinner. Clicks go to the FeedItemListener with the
 * bound position.
 */
package com.ss.android.application.article.card;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.mine.FontSizeManager;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.application.article.feed.FeedItemListener;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class LoadMoreHolder {

  FeedItemListener listener;

  ImagePayload data;
  int position;

  View itemView;
  private TextView textView;
  private View divider;
  private ProgressBar progressBar;

  private Context context;
  private boolean nightMode;
  private String loadingText;

  public LoadMoreHolder(FeedItemListener listener) {
    this.listener = listener;
  }

  public void bindViews(Context context, View view) {
    this.context = context;
    itemView = view;

    textView = (TextView) view.findViewById(R.id.text);
    divider = view.findViewById(R.id.divider);
    progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

    loadingText = context.getResources().getString(R.string.card_loadmore_loading);
  }

  /**
   * Returns without changes on a null cell or null payload, leaving the previous binding on
   * screen.
   */
  public void bindData(CellRef cellRef, int position) {
    if (cellRef == null) {
      return;
    }

    this.position = position;
    data = cellRef.imagePayload;
    if (data == null) {
      return;
    }

    textView.setText(data.title);
    // Without a more button the row shows neither label nor spinner and ignores clicks.
    if (!data.hasMoreButton) {
      ViewUtils.setVisibility(textView, View.GONE);
      ViewUtils.setVisibility(progressBar, View.GONE);
      itemView.setOnClickListener(null);
      itemView.setClickable(false);
    } else {
      // While expanded, the row stays in loading state and is not given the click listener.
      // setLoading(true) also makes it unclickable.
      if (data.expanded) {
        setLoading(true);
      } else {
        setLoading(false);
        itemView.setOnClickListener(clickListener);
      }
    }
    updateTextSize();
    applyTheme();
  }

  /**
   * Restyles only when night mode differs from the last applied value, which starts as false.
   */
  public void applyTheme() {
    boolean nightMode = ThemeManager.getInstance().nightMode;
    if (nightMode != this.nightMode) {
      this.nightMode = nightMode;

      ViewUtils.setBackground(itemView, ThemeColors.getDrawable(context, R.drawable.newsbg_listpage, nightMode));
      textView.setTextColor(ThemeColors.getColor(context, R.color.ssxinzi6, nightMode));
      textView.setCompoundDrawablesWithIntrinsicBounds(
          0, 0, ThemeColors.getThemedResId(R.drawable.ic_more, nightMode), 0);
      ViewUtils.setBackground(divider, ThemeColors.getDrawable(context, R.color.ssxinmian3, nightMode));
    }
  }

  protected void updateTextSize() {
    int size = AppData.getInstance().getFontSize();
    // Font settings outside 0..3 fall back to 0, so a stored 5 is treated as 0 before
    // FontSizeManager maps it to a text size.
    if (size < 0 || size > 3) {
      size = 0;
    }

    if (textView != null) {
      textView.setTextSize(FontSizeManager.getInstance().getFontSize(size));
    }
  }

  /**
   * Switches between spinner and label, and blocks further clicks while loading.
   */
  final void setLoading(boolean loading) {
    data.expanded = loading;
    itemView.setClickable(!loading);
    if (loading) {
      ViewUtils.setVisibility(progressBar, View.VISIBLE);
      ViewUtils.setVisibility(textView, View.GONE);
    } else {
      ViewUtils.setVisibility(progressBar, View.GONE);
      ViewUtils.setVisibility(textView, View.VISIBLE);
    }
  }

  View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // With no openUrl the row switches to loading before notifying. With a URL, only the
      // listener is notified.
      if (StringUtils.isEmpty(data.openUrl)) {
        setLoading(true);
      }
      listener.onItemClick(position, itemView);
    }
  };
}
