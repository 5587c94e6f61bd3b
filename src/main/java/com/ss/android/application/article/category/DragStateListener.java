package com.ss.android.application.article.category;

import com.ss.android.article.base.R;
import com.ss.android.application.article.category.tagview.OnToggleListener;

/**
 * Mirrors myTagLayout's own edit-mode changes into the fragment: it updates editMode, blocks
 * layout clicks while editing, gives close icons only in edit mode and swaps the button and hint
 * texts. Unlike the edit button, it neither restores item tips nor hides the dot.
 */
class DragStateListener implements OnToggleListener {
    final CategoryExpandFragment fragment;
    DragStateListener(CategoryExpandFragment f) { this.fragment = f; }
    @Override
    public void onToggle(boolean isDragging) {
        fragment.editMode = isDragging;
        fragment.myTagLayout.setClickable(!fragment.editMode);
        fragment.myTagLayout.setEditMode(fragment.editMode, fragment.editMode ? fragment.selectedTags : null);
        fragment.editButton.setText(fragment.editMode ? R.string.done_order : R.string.edit_order);
        fragment.hintText.setText(fragment.editMode ? R.string.subscribe_my_category_hint_edit : R.string.subscribe_my_category_hint);
    }
}
