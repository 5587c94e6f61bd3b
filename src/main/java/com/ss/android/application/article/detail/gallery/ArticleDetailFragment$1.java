/*
 * Adapts the fragment to a loader callback interface, so the loader's two steps are both handled
 * by fragment methods. The work step builds a DetailPageInfo from the extra ArticleBase, and the
 * completion step hands that result back to the fragment.
 */
package com.ss.android.application.article.detail.gallery;

import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.cell.ArticleBase;
import com.ss.android.application.article.detail.DetailPageInfo;
import com.ss.android.framework.async.loader.LoaderCallbacks;

class ArticleDetailFragment$1 implements LoaderCallbacks<String, Article, ArticleBase, Void, DetailPageInfo> {
    final ArticleDetailFragment this$0;

    ArticleDetailFragment$1(ArticleDetailFragment articleDetailFragment) {
        this.this$0 = articleDetailFragment;
    }

    @Override
    public DetailPageInfo loadInBackground(String key, Article input, ArticleBase extra) {
        // The flag passed to buildDetailPageInfo is true only when the loader was given no Article
        // input.
        return this.this$0.buildDetailPageInfo(extra, input == null);
    }

    @Override
    public void onLoaded(String key, Article input, ArticleBase extra, Void output, DetailPageInfo loaded) {
        // The Void output is ignored; only the key, the input article and the built page info
        // reach onDetailLoaded.
        this.this$0.onDetailLoaded(key, input, loaded);
    }
}
