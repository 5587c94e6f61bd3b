/*
 * Public state holder for an article detail page: it groups the comment list, header and bottom
 * views, two ScrollWebView instances, the status view and panel, and flags for load, visibility,
 * pause, refresh and transform progress, all fields being read and written directly by callers.
 */
package com.ss.android.application.article.detail;

import android.view.View;
import android.widget.ListView;

import com.ss.android.application.app.appdata.StatusView;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.article.base.R;
import com.ss.android.framework.hybird.WapStatHelper;

public class DetailViewHolder {

    public ListView listView;
    public CommentAdapter commentView;
    public View headerView;
    public View bottomView;

    public ScrollWebView transformWebView;
    public ScrollWebView webView;

    public StatusView toolbar;

    public ArticleDetailPanel pageLoader;

    public boolean imageLoaded = false;
    public boolean videoLoaded = false;

    public String htmlContent;

    public String bodyHtml = "<body bgcolor=\"black\">";
    public WapStatHelper jsBridge = new WapStatHelper();

    public int scrollOffset = 0;
    public boolean pageVisible;
    public boolean contentShown;
    public boolean webViewReady = false;
    public boolean isPaused = false;
    public boolean needsRefresh = false;
    public boolean isTransforming = false;

    public boolean isFirstLoad = false;
    public boolean hasPendingComment = false;
    public boolean scrolled = false;

    /**
     * True only when webView's transform tag is not the Boolean.TRUE constant, compared by
     * reference, and the article is non-null and an article link; webView must be set before
     * calling.
     */
    public boolean canTransform(Article article) {
        if (webView.getTag(R.id.webview_transform_key) != Boolean.TRUE && article != null
                && article.isArticleLink())
            return true;
        else
            return false;
    }
}
