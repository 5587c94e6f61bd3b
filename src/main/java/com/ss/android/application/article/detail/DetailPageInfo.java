package com.ss.android.application.article.detail;

import com.ss.android.application.article.cell.Article;
import com.ss.android.framework.cache.ImageInfo;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class DetailPageInfo {

    public Article article;

    public long itemId;

    public long groupId;

    public int type;

    public boolean published;

    public String content;

    public long expireSeconds;

    public long updateTime;

    public String source;

    public List<ImageInfo> images;

    public List<ImageInfo> thumbImages;

    // The content's cache token, sent back as If-None-Match.
    public String etag;

    // The server marked the article deleted.
    public boolean isRead;

    public List<ImageItem> imageItems;
}
