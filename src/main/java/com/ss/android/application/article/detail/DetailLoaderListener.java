/*
 * Receives detail results from DetailLoader, one method per source; result may be null when the
 * load failed.
 */
package com.ss.android.application.article.detail;

import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.cell.ArticleBase;

public interface DetailLoaderListener {
  void onArticleLoaded(Article article, ArticleBase article_base, DetailPageInfo result);

  void onFeedLoaded(String id, Article article, DetailPageInfo result);
}
