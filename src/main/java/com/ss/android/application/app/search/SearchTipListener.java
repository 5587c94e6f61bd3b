/*
 * Callbacks the suggestion list fires when history rows are picked, deleted or cleared.
 */
package com.ss.android.application.app.search;

public interface SearchTipListener {
    void onQuerySelected(String query);
    void onQueryDeleted(String query);
    void onHistoryCleared();
}
