/*
 * Receives a comment row's view-more, reply and delete actions, each given the tapped comment.
 */
package com.ss.android.application.article.comment;

public interface CommentActionListener {
    public void onViewMore(Comment comment);

    public void onReply(Comment comment);

    public void onDelete(Comment comment);
}
