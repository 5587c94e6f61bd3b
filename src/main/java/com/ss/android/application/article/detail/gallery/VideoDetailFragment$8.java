/*
 * Dialog button listener bound to one comment. Any button click tells the fragment that the
 * comment was deleted, since the button index is never checked.
 */
package com.ss.android.application.article.detail.gallery;

import android.content.DialogInterface;

import com.ss.android.application.article.comment.Comment;

class VideoDetailFragment$8 implements DialogInterface.OnClickListener {
    final VideoDetailFragment fragment;
    final Comment comment;

    VideoDetailFragment$8(VideoDetailFragment fragment, Comment comment) {
        this.fragment = fragment;
        this.comment = comment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.onCommentDeleted(this.comment);
    }
}
