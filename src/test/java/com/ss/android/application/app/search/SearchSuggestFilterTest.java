/*
 * Drives the suggestion filter by hand: the history is filled directly, the result of
 * performFiltering goes straight to publishResults, and the adapter's items are read back as a
 * string.
 */
package com.ss.android.application.app.search;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchSuggestFilterTest {

    /** Newest first, prefix match in any case, five at most and the clear row last. */
    @Test
    public void suggestsNewestMatchesAndKeepsHistory() {
        SearchSuggestAdapter adapter = new SearchSuggestAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.history.clear();
        // The queries are added oldest first, so c4 is the newest entry.
        for (String q : new String[]{"cats", "Car", "scar", "c1", "c2", "c3", "c4"}) {
            adapter.history.add(q);
        }
        SearchSuggestFilter filter = new SearchSuggestFilter(adapter);
        filter.publishResults("ca", filter.performFiltering("ca"));
        // Only cats and Car start with ca in any case; scar does not, and the empty last entry is
        // the clear row.
        assertEquals("[Car, cats, ]", adapter.items.toString());
        filter.publishResults("", filter.performFiltering(""));
        assertEquals("[c4, c3, c2, c1, scar, ]", adapter.items.toString());
    }
}
