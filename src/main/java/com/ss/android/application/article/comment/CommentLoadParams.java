/*
 * Describes one comment load request. The final fields are fixed at construction, while the
 * loading flags, counts, error code, page number and comment list are left for later code to fill
 * in.
 */
package com.ss.android.application.article.comment;

import com.ss.android.application.article.cell.ArticleBase;

public class CommentLoadParams {
    public final int type;
    public final int level;
    public final int index;
    public final long publishTime;
    public final ArticleBase article;

    public final int offset;
    public final long itemId;
    public final boolean fromCache;
    public boolean isLoading = false;
    public boolean isRefreshing = false;

    public int totalCount;
    public int errorCode;
    public int pageNumber;
    public CommentList commentList;

    /**
     * article must not be null; publishTime is filled from its groupId.
     */
    public CommentLoadParams(int type, ArticleBase article, int level, int index, int offset,
                             long itemId, boolean fromCache) {
        this.type = type;
        this.level = level;
        this.index = index;
        this.publishTime = article.groupId;
        this.article = article;
        this.offset = offset;
        this.itemId = itemId;
        this.fromCache = fromCache;
    }
}
