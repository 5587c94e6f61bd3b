package com.ss.android.application.article.detail;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.detail.gallery.DetailBottomHolder;

/**
 * Views and per-article flags of the gallery detail page: the image pager with its caption, and
 * the comment layer with its header panel, list and footer.
 */
public class DetailItemView {
    public ViewPager viewPager;
    public TextView descriptionView;
    public View commentLayout;
    public View commentTitleBar;
    public TextView backView;
    public View commentToolBar;
    public View writeCommentLayout;
    public ListView bottomListView;

    public CommentAdapter commentAdapter;
    public DetailBottomHolder bottomHolder;
    public ArticleDetailPanel pageViews;

    public boolean headerCollapsed;
    public boolean headerShown;
    public boolean commentRequested;
    public boolean scrollToComment;
    public boolean nightMode;
    public boolean adShown;
}
