package com.ss.android.application.article.comment;

import com.ss.android.application.app.appdata.ArticleDbHelper;

import rx.Observable;
import rx.Subscriber;

import java.util.List;

/**
 * New comments that diffComments returns are appended, and total grows by their count. The server's
 * totalCount becomes lastCursor and the article's commentCount. The database write is queued only when that
 * count changed.
 */
class CommentLoadSubscriber implements Observable.OnSubscribe<CommentResult> {
    final CommentLoadParams params;
    final CommentPresenter presenter;

    CommentLoadSubscriber(CommentPresenter presenter, CommentLoadParams params) {
        this.presenter = presenter;
        this.params = params;
    }

    @Override
    public void call(Subscriber<? super CommentResult> ds) {
        presenter.loaded = true;
        boolean succeeded = presenter.fetchComments(presenter.context, params);
        CommentResult result = new CommentResult();
        if (succeeded) {
            List<Comment> comments = params.commentList.comments;
            // Same lock as the presenter's own edits, which the main thread makes meanwhile.
            synchronized (presenter) {
                List<Comment> diff = CommentPresenter.diffComments(
                    presenter.commentList.comments, comments);
                presenter.commentList.comments.addAll(diff);
                presenter.commentList.total += diff.size();
                presenter.commentList.hasMore = params.commentList.hasMore;
                presenter.commentList.lastCursor = params.totalCount;
            }
            // Skips the database write when the stored count already equals totalCount.
            if (params.article.commentCount != params.totalCount) {
                params.article.commentCount = params.totalCount;
                ArticleDbHelper.getInstance(presenter.context)
                    .enqueueCommentCount(params.article.groupId,
                        params.article.itemId,
                        params.totalCount);
            }

        }
        result.succeeded = succeeded;
        result.errorCode = params.errorCode;
        result.commentList = presenter.commentList;

        // The result is emitted only when ds.isUnsubscribed() returns false. loaded is reset before ds.onCompleted()
        // either way.
        if (!ds.isUnsubscribed()) { ds.onNext(result); }
        presenter.loaded = false;
        ds.onCompleted();
    }
}
