/*
 * Feeds the search field's dropdown from a string list that SearchSuggestFilter fills with recent
 * history plus a trailing empty sentinel. Each real entry renders as a suggestion row with a
 * delete button, and the sentinel renders as a clear-history row. Clicks report to the
 * SearchTipListener; delete and clear also change SearchHistory and the shown list directly. Row
 * colors follow a theme flag captured at construction and updated through setDayMode.
 */
package com.ss.android.application.app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestAdapter extends BaseAdapter implements Filterable {
    /**
     * Written by SearchSuggestFilter.publishResults, which appends an empty string as the last
     * element; that element becomes the clear row.
     */
    List<String> items = new ArrayList<>();
    SearchHistory history;
    SearchTipListener listener;
    private boolean dayMode;
    private Context context;
    private SearchSuggestFilter filter;

    public SearchSuggestAdapter(Context context, SearchTipListener listener) {
        this.context = context;
        this.listener = listener;
        history = SearchHistory.getInstance(context);
        // The theme flag is read once here; later changes arrive only through setDayMode.
        dayMode = ThemeManager.getInstance().nightMode;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; rows are told apart only by position.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 0) {
            SuggestViewHolder vh;
            if (convertView == null) {
                vh = new SuggestViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.search_tip_item, parent, false);
                vh.container = convertView;
                vh.textView = (TextView) vh.container.findViewById(R.id.text);
                vh.deleteButton = (ImageView) vh.container.findViewById(R.id.delete_btn);
                convertView.setTag(vh);
            } else {
                vh = (SuggestViewHolder) convertView.getTag();
            }

            // A holder's flag records which theme its views were last tinted for, so recycled rows
            // are re-tinted only when the current flag differs.
            if (vh.selected != dayMode) {
                vh.textView.setTextColor(ThemeColors.getThemedColor(context, R.color.suggestion_text, dayMode));
                vh.textView.setCompoundDrawablesWithIntrinsicBounds(ThemeColors.getThemedResId(R.drawable.ic_accesstime, dayMode), 0, 0, 0);
                vh.deleteButton.setImageDrawable(ThemeColors.getThemedDrawable(context, R.drawable.ic_clear, dayMode));
                vh.selected = dayMode;
            }

            // Listeners capture this position and are re-bound on every call, so a recycled view
            // acts on the row it now shows.
            vh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onQuerySelected(getItemText(position));
                    }
                }
            });
            vh.textView.setText(getItemText(position));
            vh.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onQueryDeleted(getItemText(position));
                    }

                    // Removes by value from both lists, dropping the first equal entry. If only
                    // the sentinel remains, getCount returns 0 and the list empties.
                    String deletedItem = getItemText(position);
                    history.remove(deletedItem);
                    items.remove(deletedItem);
                    notifyDataSetChanged();
                }
            });

        } else {
            // The clear row is inflated fresh on every call, not recycled, and colored from the
            // current flag.
            convertView = LayoutInflater.from(context).inflate(R.layout.search_clear_item, parent, false);
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            View divider = convertView.findViewById(R.id.divider);
            View topDivider = convertView.findViewById(R.id.divider_top);
            divider.setBackgroundColor(ThemeColors.getThemedColor(context, R.color.ssxinxian1, dayMode));
            topDivider.setBackgroundColor(ThemeColors.getThemedColor(context, R.color.ssxinxian1, dayMode));
            textView.setTextColor(ThemeColors.getThemedColor(context, R.color.suggestion_clear_history_text, dayMode));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onHistoryCleared();
                    }

                    // Empties the history in memory and the shown list; the clear reaches storage
                    // only at the next save.
                    history.clear();
                    items.clear();
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    public void setDayMode(boolean dayMode) {
        this.dayMode = dayMode;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the clear row (type 1) and all earlier positions are suggestions.
        // Example: 4 items give types 0, 0, 0, 1.
        return position < items.size() - 1 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // A list holding only the sentinel counts as empty, so a lone clear row is never shown.
        return items.size() == 1 ? 0 : items.size();
    }

    public String getItemText(int position) {
        return items.get(position);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new SearchSuggestFilter(this);
        }
        // Created lazily once and reused on later calls.
        return filter;
    }
}
