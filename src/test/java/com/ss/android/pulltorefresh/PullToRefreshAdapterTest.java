/*
 * Checks how PullToRefreshAdapter places section header rows among the items and maps list
 * positions to item positions. A small adapter declares five items in two sections and lets
 * generateSections build the layout. The test then reads counts, positions, items, enabled flags
 * and view types from the combined list.
 */
package com.ss.android.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshAdapterTest {
    /** Items a..e in two sections: [a, b] and [c, d, e]. */
    static class Days extends PullToRefreshAdapter<Long> {
        final String[] items = {"a", "b", "c", "d", "e"};

        Days(Context context) {
            super(context);
        }

        @Override protected int getItemCount() { return items.length; }
        @Override public Object getItem(int position) { return items[position]; }
        @Override public View getView(int p, View v, ViewGroup g, boolean first, boolean last) { return v; }
        @Override protected View createSectionView(Context context, ViewGroup parent) { return new View(context); }
        @Override protected void bindSectionView(boolean isSection, int position, View v, Long item) { }
        /**
         * Each addSection gives an item count and a section key; the counts here sum to the five
         * items. The combined rows are header, a, b, header, c, d, e.
         */
        @Override protected void generateSections() {
            addSection(2, 1L);
            addSection(3, 2L);
        }
    }

    @Test
    public void sectionRowsShiftAdapterPositions() {
        Days adapter = new Days(RuntimeEnvironment.getApplication());
        // Sections are expected to be built by this call, so the assertions read the layout it
        // produces.
        adapter.notifyDataSetChanged();
        // Five items plus two headers gives seven rows.
        assertEquals(7, adapter.getCount());
        // Item 2, "c", sits at row 4 because headers fill rows 0 and 3.
        assertEquals(4, adapter.getAdapterPosition(2));
        assertEquals("c", adapter.getItemAt(4));
        assertNull(adapter.getItemAt(3));
        assertFalse(adapter.isEnabled(0));
        // Row 3 is the second header, and header rows report view type 1.
        assertEquals(1, adapter.getItemViewType(3));
    }
}
