/*
 * Fetches the replies to one comment and inserts them into the presenter's shared comment list
 * right after that comment, first removing the replies to it that are already listed, then emits
 * one CommentResult. presenter.loaded is true while call runs and false before completion. The
 * list is edited under the presenter's monitor.
 */
package com.ss.android.application.article.comment;

import com.ss.android.utils.kit.Logger;

import rx.Observable;
import rx.Subscriber;

import java.util.Iterator;
import java.util.List;

class CommentRepliesSubscriber implements Observable.OnSubscribe<CommentResult> {
    final CommentPresenter presenter;
    final long groupId;
    final long itemId;
    final long replyToCommentId;

    CommentRepliesSubscriber(CommentPresenter presenter, long groupId, long itemId,
                             long replyToCommentId) {
        this.presenter = presenter;
        this.groupId = groupId;
        this.itemId = itemId;
        this.replyToCommentId = replyToCommentId;
    }

    @Override
    public void call(Subscriber<? super CommentResult> ds) {

        presenter.loaded = true;
        List<Comment> replies = presenter.fetchReplies(groupId, itemId, replyToCommentId);
        CommentResult result = new CommentResult();
        // Same lock as the presenter's own edits, which the main thread makes meanwhile.
        synchronized (presenter) {
            int insertIndex = -1;

            for (int i = 0; i < presenter.commentList.comments.size(); i++) {
                Comment item = presenter.commentList.comments.get(i);
                if (item.id == replyToCommentId) {
                    insertIndex = i;
                    break;
                }
            }

            // If the parent comment is not in the list, the result fails with MODE_DEFAULT. Null
            // or empty replies fail with MODE_NEW. Neither case changes the list.
            if (insertIndex == -1) {
                result.succeeded = false;
                result.errorCode = CommentPresenter.MODE_DEFAULT;
            } else if (replies == null || replies.isEmpty()) {
                result.succeeded = false;
                result.errorCode = CommentPresenter.MODE_NEW;
            } else {
                try {
                    result.succeeded = true;
                    result.errorCode = -1;
                    // Existing replies to the same parent are removed first, so reloading does not
                    // list them twice. The new replies then start at insertIndex + 1; a parent at
                    // index 3 puts the first reply at 4.
                    Iterator<Comment> it = presenter.commentList.comments.iterator();
                    while (it.hasNext()) {
                        Comment comment = it.next();
                        if ((comment.replyToCommentId > 0)
                            && comment.replyToCommentId == replyToCommentId) {
                            it.remove();
                        }
                    }
                    presenter.commentList.comments.addAll(insertIndex + 1, replies);
                    result.commentList = presenter.commentList;
                } catch (Exception e) {
                    Logger.error("commentPresenter", e.getMessage());
                    result.succeeded = false;
                    result.errorCode = CommentPresenter.MODE_HOT;
                }
            }
        }

        // The result is emitted only to a subscriber that is still subscribed. loaded is reset and
        // completion is signalled either way.
        if (!ds.isUnsubscribed()) { ds.onNext(result); }
        presenter.loaded = false;
        ds.onCompleted();
    }
}
