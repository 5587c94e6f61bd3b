/*
 * Builds dropdown suggestions from SearchHistory. It copies and reverses the history so the newest
 * query comes first, and keeps entries whose lowercase form starts with the lowercase constraint;
 * a null or empty constraint keeps them all. It then writes at most five entries into the
 * adapter's items, followed by an empty sentinel for the clear row.
 */
package com.ss.android.application.app.search;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SearchSuggestFilter extends Filter {
    final SearchSuggestAdapter adapter;

    SearchSuggestFilter(SearchSuggestAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // Copies before reversing so the shared history list keeps its oldest-first order.
        List<String> list = adapter.history.getHistory();
        List<String> history = new ArrayList<>(list);
        Collections.reverse(history);
        boolean isNull = constraint == null;
        if (isNull || constraint.length() == 0) {
            results.values = history;
            results.count = history.size();
        } else {
            String filter = constraint.toString().toLowerCase();
            List<String> filterList = new ArrayList<>();
            for (String item : history) {
                if (item.toLowerCase().startsWith(filter)) {
                    filterList.add(item);
                }
            }
            results.values = filterList;
            results.count = filterList.size();
        }
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        List<String> suggestions = (List<String>) results.values;
        if (suggestions != null && suggestions.size() > 0) {
            // Example: history [a,b,c] with an empty constraint gives items [c,b,a,""], so four
            // rows: three suggestions and the clear row.
            int size = Math.min(5, suggestions.size());
            adapter.items.clear();
            for (int i = 0; i < size; i++) {
                adapter.items.add(suggestions.get(i));
            }
            // empty string means clear history
            adapter.items.add("");
            adapter.notifyDataSetChanged();
        }
    }

}
