/*
 * Supplies loader callbacks for the feed cache in DetailLoader. The background step fetches detail
 * through the owner's feed path. The result step forwards the id, article and result to the
 * listener while it is still reachable.
 */
package com.ss.android.application.article.detail;

import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.cell.ArticleBase;
import com.ss.android.framework.async.loader.LoaderCallbacks;

class FeedDetailCallback implements
    LoaderCallbacks<String, Article, ArticleBase, Void, DetailPageInfo> {
  final DetailLoader owner;

  FeedDetailCallback(DetailLoader owner) {
    this.owner = owner;
  }

  @Override
  public DetailPageInfo loadInBackground(String id, Article article, ArticleBase item) {
    // A null article asks for info only.
    return owner.fetchDetailFromFeed(item, article == null);
  }

  @Override
  public void onLoaded(
      String id, Article article, ArticleBase item, Void value, DetailPageInfo result) {
    DetailLoaderListener listener = owner.listenerRef.get();
    if (listener != null) {
      listener.onFeedLoaded(id, article, result);
    }
  }
}
