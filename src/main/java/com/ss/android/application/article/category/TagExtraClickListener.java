package com.ss.android.application.article.category;

import android.view.View;

import com.ss.android.application.article.category.tagview.OnTagExtraClickListener;

/**
 * Handles taps on subscribed tags. In edit mode it moves the tag to the front of the recommended
 * layout and reports Remove. Otherwise it records the category as selected, clears its
 * new-category marker and collapses the dialog.
 */
class TagExtraClickListener implements OnTagExtraClickListener {
    final CategoryExpandFragment fragment;
    TagExtraClickListener(CategoryExpandFragment f) { this.fragment = f; }
    @Override
    public void onTagExtraClick(int index, String text, Object extra) {
        if (fragment.editMode) {
            // The tag with extra "0" cannot be removed.
            if (!(extra instanceof String) || "0".equals(extra)) return;
            fragment.myTagLayout.removeTag(index);
            // Inserted at index 0 so the removed tag appears first. The label is shown because the
            // recommended layout is now non-empty.
            fragment.recommendTagLayout.insertTag(text, 0, (String) extra);
            fragment.recommendTip.setVisibility(View.VISIBLE);
            fragment.reportEdit((String) extra, "Remove", -1);
        } else {
            if (!(extra instanceof String)) return;
            String categoryId = (String) extra;
            // This is null when the key is not in categories, and then nothing is selected after
            // the fade-out.
            fragment.selectedItem = fragment.categoryManager.categories.get(categoryId);
            if (fragment.itemTips.containsKey(categoryId)) {
                fragment.itemTips.remove(categoryId);
                fragment.categoryManager.dismissTip(categoryId);
                fragment.categoryManager.notifyCategoryLoading();
            }
            fragment.collapse();
        }
    }
    @Override
    public void onTagExtraLongClick(int index, String text, Object extra) {}
}
