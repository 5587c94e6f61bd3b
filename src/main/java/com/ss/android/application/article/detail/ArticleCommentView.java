package com.ss.android.application.article.detail;

import com.ss.android.application.article.comment.CommentActionListener2;

/**
 * View interface for comment view.
 */
public interface ArticleCommentView extends CommentActionListener2 {

}
