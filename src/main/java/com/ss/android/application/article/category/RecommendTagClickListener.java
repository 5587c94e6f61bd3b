package com.ss.android.application.article.category;

import android.view.View;

import com.ss.android.application.article.category.tagview.OnTagExtraClickListener;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

/**
 * Moves a tapped recommended tag into the subscribed layout, updates the recommend label's
 * visibility, clears the tag's new-category marker and records an Add event.
 */
class RecommendTagClickListener implements OnTagExtraClickListener {
    final CategoryExpandFragment fragment;
    RecommendTagClickListener(CategoryExpandFragment f) { this.fragment = f; }
    @Override
    public void onTagExtraClick(int index, String text, Object extra) {
        if (!(extra instanceof String)) return;
        String categoryId = (String) extra;
        // Non-String or empty ids are ignored, so the layouts stay unchanged.
        if (StringUtils.isEmpty(categoryId)) return;
        // The tag is removed by index before it is added, so it appears in only one layout.
        fragment.recommendTagLayout.removeTag(index);
        fragment.myTagLayout.addTag(text, categoryId);
        List<Object> remaining = fragment.recommendTagLayout.getExtras();
        fragment.recommendTip.setVisibility(remaining != null && !remaining.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        // Only marked keys dismiss their tip and notify the manager, so adding an unmarked tag
        // triggers no reload.
        if (fragment.itemTips.containsKey(categoryId)) {
            fragment.itemTips.remove(categoryId);
            fragment.categoryManager.dismissTip(categoryId);
            fragment.categoryManager.notifyCategoryLoading();
        }
        // A close-icon entry is added and edit mode is reapplied at once, so a tag added while
        // editing shows its icon immediately.
        fragment.selectedTags.put(categoryId, fragment.createTagItem());
        fragment.myTagLayout.setEditMode(fragment.editMode, fragment.editMode ? fragment.selectedTags : null);
        fragment.reportEdit(categoryId, "Add", -1);
    }
    @Override
    public void onTagExtraLongClick(int index, String text, Object extra) {}
}
