/*
 * Loader callbacks for a video detail fragment. The background step asks the fragment to query
 * article info for a key, article and parameter. The loaded data is then handed back to the
 * fragment together with the same article.
 */
package com.ss.android.application.article.detail.gallery;

import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.detail.DetailArticleData;
import com.ss.android.framework.async.loader.LoaderCallbacks;

class VideoDetailFragment$1 implements LoaderCallbacks<String, Article, String, Void, DetailArticleData> {
   final VideoDetailFragment fragment;

   VideoDetailFragment$1(VideoDetailFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public DetailArticleData loadInBackground(String key, Article article, String param) {
      return this.fragment.queryArticleInfo(key, article, param);
   }

   @Override
   public void onLoaded(String key, Article article, String param, Void progress, DetailArticleData data) {
      this.fragment.onArticleInfoLoaded(data, article);
   }
}
