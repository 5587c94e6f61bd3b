/*
 * Binds one Comment at construction so that a confirmation dialog can act on it later; a separate
 * listener is needed for each comment, because the dialog and button arguments are not used to
 * pick the target.
 */
package com.ss.android.application.article.detail.gallery;

import android.content.DialogInterface;

import com.ss.android.application.article.comment.Comment;

/**
 * Runs deleteComment for the captured comment, whichever dialog button was pressed.
 */
class ArticleDetailFragment$19 implements DialogInterface.OnClickListener {
    final ArticleDetailFragment this$0;
    final Comment val$comment;

    ArticleDetailFragment$19(ArticleDetailFragment articleDetailFragment, Comment comment) {
        this.this$0 = articleDetailFragment;
        this.val$comment = comment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.this$0.deleteComment(this.val$comment);
    }
}
