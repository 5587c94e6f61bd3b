package com.ss.android.application.article.category;

import android.view.View;

import com.ss.android.article.base.R;

/**
 * Edit button handler that flips editMode and sets the layout, button text and hint to match.
 */
class EditToggleClickListener implements View.OnClickListener {
    final CategoryExpandFragment fragment;
    EditToggleClickListener(CategoryExpandFragment f) { this.fragment = f; }
    @Override
    public void onClick(View v) {
        fragment.editMode = !fragment.editMode;
        // The layout is unclickable while editing, so taps reach the tag handlers only as edit
        // actions.
        fragment.myTagLayout.setClickable(!fragment.editMode);
        if (fragment.editMode) {
            fragment.myTagLayout.setEditMode(true, fragment.selectedTags);
        } else {
            fragment.myTagLayout.setEditMode(false, null);
            // On leaving edit mode, the remaining new-category markers are applied to myTagLayout
            // again.
            if (!fragment.itemTips.isEmpty()) fragment.myTagLayout.setItemTip(fragment.itemTips);
        }
        fragment.editButton.setText(fragment.editMode ? R.string.done_order : R.string.edit_order);
        fragment.hintText.setText(fragment.editMode ? R.string.subscribe_my_category_hint_edit : R.string.subscribe_my_category_hint);
        // Any press hides the dot permanently, clearing both the stored flag and the view.
        if (fragment.settings.isCategoryEditDotVisible()) fragment.settings.setCategoryEditDotVisible(false);
        fragment.editDot.setVisibility(View.GONE);
    }
}
