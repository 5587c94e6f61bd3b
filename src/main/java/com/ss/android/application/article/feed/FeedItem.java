/*
 * Value object for one feed entry: a fixed core is set at construction through the private
 * constructor, and mutable display, read-state and counter fields are filled in later by callers.
 * Every public constructor passes layout 0 and expire 0, and kind is always "news".
 */
package com.ss.android.application.article.feed;

import com.ss.android.application.article.cell.CellRef;

import java.util.List;

/**
 * data structure of item.
 */
public class FeedItem {

    public int priority;
    public int sortOrder;
    public int displayIndex;
    public final int type;
    public final int subType;
    public final String title;
    public final boolean special;
    public final long seq;
    public final long startTime;
    public final long endTime;
    public final long expireTime;
    public final int layout;
    public final int style;
    public final String source;
    public final boolean autoPlay;
    public final boolean showCover;
    public final String kind;
    public final String url;
    public List<CellRef> relatedItems;
    public boolean isRead;
    public long readTime;
    public boolean liked;
    public boolean hidden;
    public String label;
    public String subtitleText;
    public String extraText;
    public String tag;
    public boolean loggedIn;

    public boolean pinned;

    public long updateTime;
    public long publishTime;

    public int viewCount;
    public int commentCount;

    public AdCard detail;

    /**
     * Arguments shift on delegation: pri becomes type and type becomes subType, and seq is -1. For
     * example, pri 3 and type 7 give type 3 and subType 7. tag and txt are stored afterwards as
     * label and subtitleText.
     */
    public FeedItem(int pri, int type, String title, boolean special, long start, long end,
            int style, boolean autoPlay, boolean showCover, String src, String url,
            String tag, String txt) {
        this(pri, type, title, special, start, end, 0, style, autoPlay, showCover, src, url, -1, 0);
        this.label = tag;
        this.subtitleText = txt;
    }

    public FeedItem(int type, String title, boolean special, long start, long end,
            int style, boolean autoPlay, boolean showCover, String src, String url) {
        // Same defaults as above, with type fixed at 1 (stream), the first argument as subType and
        // no label or subtitle.
        this(1, type, title, special, start, end, 0, style, autoPlay, showCover, src, url, -1, 0);
    }

    /**
     * Unlike the other public constructors, showCover is always false here.
     */
    public FeedItem(int type, int subType, boolean special, long start, long end, int style,
            boolean hideTime, long id) {
        // hideTime lands in autoPlay and id in seq. title is empty, source and url null.
        this(type, subType, "", special, start, end, 0, style, hideTime, false, null, null, id, 0);
    }

    /**
     * Sets every final field. priority, sortOrder, displayIndex and the other non-final fields
     * keep Java defaults (0, false, null) until assigned, except label and subtitleText in the
     * first public constructor.
     */
    private FeedItem(int type, int subType, String title, boolean special, long start, long end,
            int layout, int style, boolean autoPlay, boolean showCover, String src, String url,
            long seq, long expire) {
        this.type = type;
        this.subType = subType;
        this.title = title;
        this.special = special;
        this.startTime = start;
        this.endTime = end;
        this.layout = layout;
        this.style = style;
        this.source = src;
        this.autoPlay = autoPlay;
        this.showCover = showCover;
        this.kind = "news";
        this.url = url;
        this.seq = seq;
        this.expireTime = expire;
    }
}
