/*
 * Keeps search history as one in-memory list of distinct queries, oldest first, shared through a
 * single process-wide instance built on the application context. The list is loaded from the
 * "sp_search" preferences once, at construction. add, remove and clear change only memory; save
 * writes at most the newest 100 entries back as one "@&"-joined string.
 */
package com.ss.android.application.app.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchHistory {
    private static final String TAG = SearchHistory.class.getSimpleName();

    private static SearchHistory instance;
    private List<String> history;
    private SharedPreferences preferences;
    private Context context;

    private SearchHistory(Context context) {
        this.context = context;
        history = new ArrayList<>();
        preferences = context.getSharedPreferences("sp_search", Context.MODE_PRIVATE);
        loadHistory();
    }

    public static SearchHistory getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the singleton does not keep the first caller's
            // activity; later calls ignore their argument.
            instance = new SearchHistory(context.getApplicationContext());
        }
        return instance;
    }

    private void loadHistory() {
        history = parse(preferences.getString("history",""));
    }

    public void save() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("history", serialize(history));
        editor.apply();
    }

    public List<String> getHistory() {
        return history;
    }

    public List<String> remove(String query) {
        history.remove(query);
        return history;
    }

    public void clear() {
        history.clear();
    }

    public List<String> add(String query) {
        // Duplicates are skipped, so a repeated query keeps its original position instead of
        // moving to the end.
        if (!history.contains(query)) {
            history.add(query);
        }
        return history;
    }

    public boolean contains(String query) {
        return history.contains(query);
    }

    private String serialize(List<String> input) {
        StringBuilder output = new StringBuilder();
        int maxSize = 100;
        int size = input.size();
        // newest entries are at the end of the list; keep the most recent ones
        int start = Math.max(0, size - maxSize);
        for (int i = start; i < size; i++) {
            String item = input.get(i);
            output.append(item);

            // No separator follows the last item: ["a","b"] serializes to "a@&b".
            if (i < size - 1) {
                output.append("@&");
            }
        }
        return output.toString();
    }

    private List<String> parse(String input) {
        List<String> output = new ArrayList<>();
        // Empty stored text yields an empty list. Otherwise the split result is copied into an
        // ArrayList so that add and remove work on it.
        if (!StringUtils.isEmpty(input)) {
            List<String> list = Arrays.asList(input.split("@&"));
            output = new ArrayList<>(list);
        }
        return output;
    }
}
