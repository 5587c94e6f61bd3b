/*
 * Outcome of a comment load: a success flag, an error code and the list.
 */
package com.ss.android.application.article.comment;

public class CommentResult {
    public boolean succeeded;
    public int errorCode;
    public CommentList commentList;
}
