/*
 * Callback for a click on a comment and for a change in the comment data.
 */
package com.ss.android.application.article.comment;

public interface CommentActionListener2 {
	
	void onCommentClicked(Comment comment);
	void onDataChanged();

}
