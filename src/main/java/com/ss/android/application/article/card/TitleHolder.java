/*
 * Shows a cell's VideoPayload title as a themed header row with top and bottom dividers. bindViews
 * must be called first to find the views. bindData then sets the text, font size and colors.
 */
package com.ss.android.application.article.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.mine.FontSizeManager;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class TitleHolder {

  private View itemView;
  private TextView textView;
  private View dividerTop;
  private View dividerBottom;

  private Context context;
  private boolean nightMode;

  private VideoPayload data;

  public void bindViews(Context context, View view) {
    this.context = context;
    itemView = view;

    textView = (TextView) view.findViewById(R.id.text);
    dividerTop = view.findViewById(R.id.divider_top);
    dividerBottom = view.findViewById(R.id.divider_bottom);
  }

  /**
   * A null cell, null payload or empty title returns before any view is touched, so the row keeps
   * what it showed last.
   */
  public void bindData(CellRef cellRef) {
    if (cellRef == null) {
      return;
    }
    data = cellRef.videoPayload;
    if (data == null) {
      return;
    }
    if (StringUtils.isEmpty(data.title)) {
      return;
    }

    textView.setText(data.title);
    updateTextSize();
    applyTheme();
  }

  private void applyTheme() {
    boolean nightMode = ThemeManager.getInstance().nightMode;
    // Colors are reapplied only when night mode changed since the last call. The field starts
    // false, so a first bind in day mode sets no colors here.
    if (nightMode != this.nightMode) {
      this.nightMode = nightMode;
      ViewUtils.setBackground(itemView, ThemeColors.getDrawable(context, R.drawable.newsbg_listpage, nightMode));
      textView.setTextColor(ThemeColors.getColor(context, R.color.ssxinzi4, nightMode));
      ViewUtils.setBackground(
          dividerTop, ThemeColors.getDrawable(context, R.color.ssxinmian3, nightMode));
      ViewUtils.setBackground(
          dividerBottom, ThemeColors.getDrawable(context, R.color.divider, nightMode));
    }
  }

  protected void updateTextSize() {
    int size = AppData.getInstance().getFontSize();
    // An out-of-range setting such as -1 or 4 becomes 0.
    if (size < 0 || size > 3) {
      size = 0;
    }

    if (textView != null) {
      textView.setTextSize(FontSizeManager.getInstance().getFontSize(size));
    }
  }
}
