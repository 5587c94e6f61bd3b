/*
 * A RecyclerView adapter for the more-actions sheet. It keeps its own copy of the ShareItem list
 * and inflates one row layout per item. At bind time it themes each row's icon, background and
 * label color from the current night-mode flag. refreshTheme rebinds everything only when that
 * flag has changed, and also swaps the theme toggle's label. Clicks go through one
 * MoreActionClickListener per row to clickListener.
 */
package com.ss.android.application.article.detail;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreActionAdapter extends RecyclerView.Adapter<MoreActionViewHolder> {

  public List<ShareItem> items = new ArrayList<>();
  private LayoutInflater inflater;
  private AppData themeManager;
  ActionListener clickListener;
  private Resources resources;
  /**
   * The night-mode flag refreshTheme last acted on; it starts false.
   */
  private boolean isNightMode;

  @Override
  public void onBindViewHolder(MoreActionViewHolder holder, int position) {
    bindItem(holder, position);
  }

  @Override
  public MoreActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemView(parent, viewType);
  }

  public MoreActionAdapter(
      Context context, ActionListener clickListener, List<ShareItem> shareItemList) {
    inflater = LayoutInflater.from(context);
    // The items are copied into this adapter's own list, so later changes to the caller's list are
    // not seen.
    if (shareItemList != null && !shareItemList.isEmpty()) {
      items.addAll(shareItemList);
    }
    this.themeManager = AppData.getInstance();
    resources = context.getResources();
    this.clickListener = clickListener;
  }

  public void setItems(List<ShareItem> list) {
    // A null or empty list leaves the current items in place, and nothing here notifies the
    // RecyclerView of the change.
    if (list != null && !list.isEmpty()) {
      items.clear();
      items.addAll(list);
    }
  }

  public MoreActionViewHolder createItemView(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.detail_more_item, parent, false);
    // A row gets a click listener only if clickListener was non-null when the row was created.
    if (clickListener != null) {
      view.setOnClickListener(new MoreActionClickListener(this));
    }
    return new MoreActionViewHolder(view);
  }

  public void bindItem(MoreActionViewHolder holder, int position) {
    ShareItem shareItem = getItem(position);
    if (null != shareItem) {
      boolean isNightModelAppearance = ThemeManager.getInstance().nightMode;
      holder.iconView.setImageResource(
          ThemeColors.resolve(shareItem.iconRes, isNightModelAppearance));
      holder.iconView.setBackgroundResource(
          ThemeColors.resolve(R.drawable.detail_action_item_bg, isNightModelAppearance));
      // The label prefers the string resource, then the package name; if neither is set, the row
      // keeps whatever text it already had.
      if (shareItem.labelRes > 0) {
        holder.textView.setText(shareItem.labelRes);
      } else if (!StringUtils.isEmpty(shareItem.packageName)) {
        holder.textView.setText(shareItem.packageName);
      }
      holder.textView.setTextColor(
          resources.getColorStateList(
              ThemeColors.resolve(R.color.detail_action_item_txt_color, isNightModelAppearance)));
      holder.itemView.setSelected(shareItem.enabled);
      // MoreActionClickListener reads this holder tag to find the clicked position.
      holder.itemView.setTag(holder);
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  private ShareItem getItem(int position) {
    if (position >= 0 && position < items.size()) {
      return items.get(position);
    } else {
      return null;
    }
  }

  public void refreshTheme() {
    boolean isNightModelAppearance = ThemeManager.getInstance().nightMode;

    if (isNightMode != isNightModelAppearance) {
      isNightMode = isNightModelAppearance;
      for (ShareItem item : items) {
        // The theme item shows the mode it switches to: in night mode it reads day mode, and the
        // other way round.
        if (item.target == ShareTarget.THEME) {
          item.labelRes = isNightModelAppearance ? R.string.day_mode : R.string.night_mode;
        }
      }
      notifyDataSetChanged();
    }
  }
}
