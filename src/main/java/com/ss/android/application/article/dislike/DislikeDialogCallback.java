/*
 * Hook through which DislikeDialog hands itself over when its window gains focus.
 */
package com.ss.android.application.article.dislike;

public interface DislikeDialogCallback {
    void onAttach(DislikeDialog child);
}
