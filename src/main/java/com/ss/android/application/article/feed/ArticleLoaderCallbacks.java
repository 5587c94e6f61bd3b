/*
 * Bridges an async loader to the owning adapter: the background step asks the adapter whether the
 * given article has its detail, and the loaded step hands that boolean back to the adapter so it
 * can mark the article.
 */
package com.ss.android.application.article.feed;

import com.ss.android.application.article.cell.Article;
import com.ss.android.framework.async.loader.LoaderCallbacks;

class ArticleLoaderCallbacks implements LoaderCallbacks<String, Article, Void, Void, Boolean> {
    final ArticleListAdapter owner;

    ArticleLoaderCallbacks(ArticleListAdapter instance) {
        owner = instance;
    }

    @Override
    public Boolean loadInBackground(String mediaId, Article itemId, Void input) {
        return owner.hasArticleDetail(itemId);
    }

    @Override
    public void onLoaded(String mediaId, Article itemId, Void input, Void startResult, Boolean result) {
        owner.markArticle(itemId, result);
    }
}
