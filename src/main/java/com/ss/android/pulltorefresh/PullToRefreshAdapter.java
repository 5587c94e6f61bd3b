package com.ss.android.pulltorefresh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List adapter of items grouped in sections. generateSections (run on every
 * notifyDataSetChanged) calls addSection for consecutive runs of items from the first one; each
 * section gets a header row before its items. Subclasses work in item positions (getItemCount,
 * getItem, getItemType...); the list's adapter positions also count the header rows.
 */
public abstract class PullToRefreshAdapter<T> extends BaseAdapter {
    protected Context context;
    /** Adapter position of each section's header row, ascending. */
    private final List<Integer> sectionRows = new ArrayList<>();
    private final List<T> sectionKeys = new ArrayList<>();
    private int sectionedItems;

    protected PullToRefreshAdapter(Context context) {
        this.context = context;
    }

    protected abstract int getItemCount();

    /** Binds the item at an item position; the flags tell whether it opens or closes its section. */
    public abstract View getView(int position, View convertView, ViewGroup parent, boolean firstInSection,
                                 boolean lastInSection);

    protected abstract View createSectionView(Context context, ViewGroup parent);

    /** isSection is true for a header row of the list, false for the list's pinned header. */
    protected abstract void bindSectionView(boolean isSection, int position, View v, T item);

    protected void generateSections() {
    }

    protected int getItemTypeCount() {
        return 1;
    }

    protected int getItemType(int position) {
        return 0;
    }

    protected boolean isItemEnabled(int position) {
        return true;
    }

    /** Adds a section of the next count items, keyed by key. */
    protected void addSection(int count, T key) {
        sectionRows.add(sectionedItems + sectionRows.size());
        sectionKeys.add(key);
        sectionedItems += count;
    }

    @Override
    public void notifyDataSetChanged() {
        sectionRows.clear();
        sectionKeys.clear();
        sectionedItems = 0;
        generateSections();
        super.notifyDataSetChanged();
    }

    boolean isSectionRow(int position) {
        return Collections.binarySearch(sectionRows, position) >= 0;
    }

    /** Index of the section the adapter position lies in, -1 before the first section. */
    int getSectionIndex(int position) {
        int i = Collections.binarySearch(sectionRows, position);
        return i >= 0 ? i : -i - 2;
    }

    T getSectionKey(int section) {
        return sectionKeys.get(section);
    }

    private int getItemPosition(int position) {
        return position - getSectionIndex(position) - 1;
    }

    /** Adapter position of the item at an item position. */
    public int getAdapterPosition(int itemPosition) {
        int position = itemPosition;
        for (int i = 0; i < sectionRows.size() && sectionRows.get(i) - i <= itemPosition; i++) {
            position++;
        }
        return position;
    }

    /** The item at an adapter position, null for a section header row. */
    public Object getItemAt(int position) {
        return isSectionRow(position) ? null : getItem(getItemPosition(position));
    }

    @Override
    public int getCount() {
        return getItemCount() + sectionRows.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return getItemTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionRow(position) ? getItemTypeCount() : getItemType(getItemPosition(position));
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSectionRow(position) && isItemEnabled(getItemPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = Collections.binarySearch(sectionRows, position);
        if (section >= 0) {
            View v = convertView != null ? convertView : createSectionView(context, parent);
            bindSectionView(true, position, v, sectionKeys.get(section));
            return v;
        }
        boolean first = position == 0 || isSectionRow(position - 1);
        boolean last = position == getCount() - 1 || isSectionRow(position + 1);
        return getView(getItemPosition(position), convertView, parent, first, last);
    }
}
