package com.ss.android.application.article.category;

/**
 * Taps on the category strip: another tab is selected, or the current tab is tapped again.
 */
public interface TabClickListener {
    void onTabSelected(int position);

    void onTabReselected(int position);
}
