/*
 * Styles a comment's TextView, with a flag for sub-items.
 */
package com.ss.android.application.article.comment;

import android.widget.TextView;

public interface CommentTextStyler {
	
	/** 处理评论中的文本样式 */
	public void applyTextStyle(TextView textView, boolean isSubItem);
		
}
