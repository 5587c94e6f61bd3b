package com.ss.android.application.article.category.tagview;

/**
 * Interface definition for callback to be invoked when a tag is clicked.
 */
public interface OnTagExtraClickListener {
    /**
     * Called when a tag has been clicked.
     *
     * @param position The position of the tag being clicked.
     * @param tagText  The content of the tag being clicked.
     * @param extra    The extra data with tagText
     */
    void onTagExtraClick(int position, String tagText, Object extra);

    /**
     * Long-press counterpart of onTagExtraClick; TagView fires one or the other for a touch, never
     * both.
     */
    void onTagExtraLongClick(int position, String tagText, Object extra);
}
