/*
 * Mutable holder for the state of one detail page: its list, content and container views, the
 * detail panel, the comment adapter and status view. It also keeps a set of loading and display
 * flags. All fields are public, and no methods are defined. Every flag starts false and
 * scrollOffset starts at 0, so a new instance describes a page with nothing loaded.
 */
package com.ss.android.application.article.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ss.android.application.app.appdata.StatusView;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.framework.hybird.WapStatHelper;

public class DetailViewState {

    public VideoCardViewHolder videoCardViewHolder;
    public ListView listView;
    public View contentView;
    public ArticleDetailPanel detailPanel;
    public CommentAdapter commentAdapter;
    public StatusView statusView;
    public ViewGroup containerView;
    public boolean contentLoaded = false;
    public boolean contentFailed = false;
    /**
     * Opening body tag with a black background.
     */
    public String nightBodyHtml = "<body bgcolor=\"black\">";
    public WapStatHelper wapStatHelper = new WapStatHelper();

    public int scrollOffset = 0;
    public boolean commentsLoaded = false;
    public boolean relatedLoaded = false;

    public boolean adLoaded = false;
    public boolean subscribeLoaded = false;
    public boolean footerLoaded = false;
    public boolean destroyed = false;
    public boolean webViewLoaded;
    public View nightOverlay;
    public boolean visible, headerScrolled, jumpToComment, nightMode, scrolled;
}
