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

    public long createTime;

    public long updateTime;

    public String source;

    public List<ImageInfo> images;

    public List<ImageInfo> largeImages;

    public List<ImageItem> imageItems;
}
