/*
 * Loads article detail pages in the background through two cached loaders, one per source.
 * articleCache runs DetailCacheCallback, which queries ArticleDbHelper directly; feedCache runs
 * FeedDetailCallback, which goes through ArticleQueryTask. Both callbacks read listenerRef on
 * completion, so a result reaches the listener only while something else still holds it strongly.
 */
package com.ss.android.application.article.detail;

import android.content.Context;

import com.ss.android.application.app.appdata.ArticleDbHelper;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.cell.ArticleBase;
import com.ss.android.application.article.feed.ArticleQueryTask;
import com.ss.android.framework.async.loader.CachedLoader;
import com.ss.android.framework.async.loader.LoaderCallbacks;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;

public class DetailLoader {
  /**
   * Held weakly so a pending load does not keep the listener alive; once the listener is
   * collected, completed loads are dropped.
   */
  WeakReference<DetailLoaderListener> listenerRef;
  CachedLoader<String, Article, ArticleBase, Void, DetailPageInfo> articleCache;
  CachedLoader<String, Article, ArticleBase, Void, DetailPageInfo> feedCache;

  /**
   * These are field initializers, so both callbacks exist before the constructor builds the caches
   * that use them.
   */
  LoaderCallbacks<String, Article, ArticleBase, Void, DetailPageInfo> articleLoader =
      new DetailCacheCallback(this);
  LoaderCallbacks<String, Article, ArticleBase, Void, DetailPageInfo> feedLoader =
      new FeedDetailCallback(this);

  private Context context;

  private ArticleDbHelper detailService;

  public DetailLoader(Context context, DetailLoaderListener listener) {
    this.context = context;
    this.listenerRef = new WeakReference<>(listener);
    detailService = ArticleDbHelper.getInstance(this.context);
    articleCache = new CachedLoader<>(6, 1, articleLoader);
    feedCache = new CachedLoader<>(feedLoader);
  }

  public void loadArticle(String id, Article article, ArticleBase article_base) {
    articleCache.load(id, article, article_base, null);
  }

  /**
   * Any exception from the query is logged and returns null, so listeners must accept a null
   * detail.
   */
  final DetailPageInfo fetchDetailFromService(ArticleBase article_base, boolean returnInfoOnly) {
    try {
      return detailService.queryFullArticle(article_base, returnInfoOnly);
    } catch (Exception e) {
      // a failed query yields no detail
      Logger.d("DetailLoader", "query article detail exception: " + e);
    }
    return null;
  }

  public void loadFeed(String id, Article article, ArticleBase article_base) {
    feedCache.load(id, article, article_base, null);
  }

  DetailPageInfo fetchDetailFromFeed(ArticleBase article_base, boolean returnInfoOnly) {
    // A null item or a negative groupId gives null without any query; any Throwable from the query
    // is logged and also gives null.
    if (article_base != null && article_base.groupId >= 0) {
      try {
        DetailPageInfo result = ArticleQueryTask.fetchArticleDetail(detailService, article_base.groupId,
                article_base.itemId, article_base.aggrType, returnInfoOnly, null);
        return result;
      } catch (Throwable e) {
        Logger.d("DetailLoader", "get article detail exception: " + e);
      }
    }
    return null;
  }
}
