/*
 * Loader callbacks for article detail data. The fragment's loadArticleData produces a
 * DetailArticleData from the key, the article and a string extra. On completion,
 * onArticleDataLoaded receives that result.
 */
package com.ss.android.application.article.detail.gallery;

import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.detail.DetailArticleData;
import com.ss.android.framework.async.loader.LoaderCallbacks;

class ArticleDetailFragment$12 implements LoaderCallbacks<String, Article, String, Void, DetailArticleData> {
    final ArticleDetailFragment this$0;

    ArticleDetailFragment$12(ArticleDetailFragment articleDetailFragment) {
        this.this$0 = articleDetailFragment;
    }

    @Override
    public DetailArticleData loadInBackground(String key, Article input, String extra) {
        // Key, article and extra are passed on unchanged.
        return this.this$0.loadArticleData(key, input, extra);
    }

    @Override
    public void onLoaded(String key, Article input, String extra, Void output, DetailArticleData loaded) {
        // The loaded data comes first and the article second in this call; the key, the extra and
        // the Void output are dropped.
        this.this$0.onArticleDataLoaded(loaded, input);
    }
}
