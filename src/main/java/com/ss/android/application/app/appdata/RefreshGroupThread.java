/*
 * Low-priority background thread that refetches one article's detail and hands the fresh article
 * to the caller's handler. run gets the ArticleDbHelper instance and calls
 * ArticleQueryTask.fetchArticleDetail with the group's groupId, itemId and aggrType. It queues the
 * returned article for saving and posts it to the handler.
 */
package com.ss.android.application.app.appdata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.cell.ArticleBase;
import com.ss.android.application.article.detail.DetailPageInfo;
import com.ss.android.application.article.feed.ArticleQueryTask;
import com.ss.android.network.thread.PriorityThread;
import com.ss.android.network.thread.ThreadPriority;
import com.ss.android.utils.kit.Logger;

class RefreshGroupThread extends PriorityThread {
    public RefreshGroupThread(Context context, Handler handler, ArticleBase group) {
        super("RefreshGroupThread", ThreadPriority.LOW);
        this.context = context;
        this.handler = handler;
        this.group = group;
    }

    @Override
    public void run() {
        if (Logger.isDebugEnabled()) Logger.debug("AppData", "RefreshGroupThread : start");
        ArticleDbHelper dbHelper = ArticleDbHelper.getInstance(context);
        // Without a db helper nothing is fetched and no message is sent, so the handler gets no
        // reply.
        if (dbHelper == null)
            return;
        Article article = loadArticle(dbHelper, group);
        if (article != null) {
            dbHelper.enqueueArticleSave(article);
            // The message uses code 21 with the article as obj, so the handler must match on that
            // code.
            Message msg = handler.obtainMessage(21, article);
            handler.sendMessage(msg);
        }
        if (Logger.isDebugEnabled()) Logger.debug("AppData", "RefreshGroupThread : stop");
    }

    Article loadArticle(ArticleDbHelper dbHelper, ArticleBase article) {
        DetailPageInfo info = null;
        try {
            info = ArticleQueryTask.fetchArticleDetail(dbHelper, article.groupId, article.itemId, article.aggrType, true, "");
        } catch (Throwable e) {
            Logger.error("AppData", "exception in AppData : " + e.toString());
        }
        return info != null ? info.article : null;
    }

    final Context context;
    final Handler handler;
    final ArticleBase group;

}
