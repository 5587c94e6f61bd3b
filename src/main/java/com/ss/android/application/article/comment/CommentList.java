/*
 * Holds a page of comments along with its paging state. The copy constructor copies the list
 * itself but shares the Comment objects. Top-level comments have replyToCommentId 0, and each
 * reply points to its parent's id.
 */
package com.ss.android.application.article.comment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommentList {
    public final List<Comment> comments = new ArrayList<>();
    public int total;
    public boolean hasMore = true;
    public int lastCursor = -1;

    public CommentList(CommentList cl) {
        if (cl != null) {
            comments.addAll(cl.comments);
            total = cl.total;
            hasMore = cl.hasMore;
            lastCursor = cl.lastCursor;
        }
    }

    public CommentList() {
        this(null);
    }

    /**
     * Returns false for null or a non-positive id, and true otherwise, even when nothing matched.
     * Removing a top-level comment also removes all its replies.
     */
    public boolean removeComment(Comment comment) {
        if (comment == null || comment.id <= 0) {
            return false;
        }
        boolean removingParent = comment.replyToCommentId == 0;
        Comment parentComment = null;
        Iterator<Comment> iterator = comments.iterator();
        boolean removed = false;
        while (iterator.hasNext()) {
            Comment c = iterator.next();
            if (removingParent) {
                if (c.id == comment.id || c.replyToCommentId == comment.id) {
                    iterator.remove();
                }
            } else {
                if (c.replyToCommentId == 0 && c.id == comment.replyToCommentId) {
                    parentComment = c;
                }
                // Later siblings shift down: removing reply index 1 of three turns index 2 into 1.
                // The parent's replyTotal drops only if the parent precedes the reply in the list.
                if (removed && c.replyToCommentId == comment.replyToCommentId) {
                    c.replyIndex--;
                }
                if (c.id == comment.id) {
                    iterator.remove();
                    if (parentComment != null) {
                        parentComment.replyTotal--;
                    }
                    removed = true;
                }
            }
        }
        return true;
    }
}
