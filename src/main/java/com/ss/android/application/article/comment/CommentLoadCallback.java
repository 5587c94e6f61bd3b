/*
 * Callbacks for the start, success and failure of a comment load.
 */
package com.ss.android.application.article.comment;

public interface CommentLoadCallback {

    /** 加载开始 */
	void onLoadStart();

	/** 加载成功 */
    void onLoadSuccess();

	/** 加载失败 */
    void onLoadFailed();

}
