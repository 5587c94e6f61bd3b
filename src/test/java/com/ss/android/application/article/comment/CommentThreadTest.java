/*
 * Drives CommentPresenter without views, reading its comment list to check reply placement, reply
 * counts and thread removal.
 */
package com.ss.android.application.article.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The thread rules the comment list keeps when replies are added and comments removed. */
public class CommentThreadTest {

    static Comment comment(long id, long replyTo) {
        Comment c = new Comment();
        c.id = id;
        c.replyToCommentId = replyTo;
        return c;
    }

    static List<Long> ids(CommentPresenter presenter) {
        List<Long> out = new ArrayList<>();
        for (Comment c : presenter.commentList.comments) {
            // Encodes each comment as id times 10 plus its replyIndex, so 31 is comment 3 at reply
            // index 1.
            out.add(c.id * 10 + c.replyIndex);
        }
        return out;
    }

    @Test
    public void repliesJoinTheirRootsThreadAndLeaveWithIt() {
        CommentPresenter presenter = new CommentPresenter(null, null);
        Comment root = comment(1, 0);
        Comment reply = comment(2, 1);
        // Prepending in reverse leaves root, reply, 9; replyTotal is then set by hand to count the
        // existing reply.
        presenter.prependComment(comment(9, 0));
        presenter.prependComment(reply);
        presenter.prependComment(root);
        root.replyTotal = 1;

        assertTrue(presenter.insertReply(reply, comment(3, 0)));
        assertTrue(presenter.insertReply(root, comment(4, 0)));
        assertEquals(Arrays.asList(10L, 20L, 31L, 42L, 90L), ids(presenter));
        assertEquals(3, root.replyTotal);

        assertTrue(presenter.removeComment(reply));
        // Removing the reply renumbers the later replies and lowers the root's total; removing the
        // root then takes its whole thread.
        assertEquals(Arrays.asList(10L, 30L, 41L, 90L), ids(presenter));
        assertEquals(2, root.replyTotal);
        assertTrue(presenter.removeComment(root));
        assertEquals(Arrays.asList(90L), ids(presenter));
    }
}
