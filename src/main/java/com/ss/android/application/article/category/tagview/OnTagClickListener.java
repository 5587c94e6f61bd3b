package com.ss.android.application.article.category.tagview;

/**
 * Interface definition for a callback to be invoked when a tag is clicked.
 */
public interface OnTagClickListener {
    /**
     * Called when a tag has been clicked.
     *
     * @param position The position of the tag being clicked.
     * @param tagText  The content of the tag being clicked.
     */
    void onTagClick(int position, String tagText);

    /**
     * Called when a tag is held past the long-press delay; TagView then skips onTagClick for that
     * touch.
     */
    void onTagLongClick(int position, String tagText);
}
