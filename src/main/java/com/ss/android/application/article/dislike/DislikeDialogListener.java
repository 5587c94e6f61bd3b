/*
 * Receives the action tapped in DislikeDialog, after the window closes.
 */
package com.ss.android.application.article.dislike;

public interface DislikeDialogListener {
    /**
     * 保存
     */
    void onSaveStory();

    /**
     * 减少类似的内容
     */
    void onHideStory();

}
