/*
 * Adapts the fragment to an asynchronous loader: the load step passes the key string, the article
 * and the second string to loadDetail, and the completion step hands the resulting
 * DetailArticleData to onDetailLoaded.
 */
package com.ss.android.application.article.detail.gallery;

import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.detail.DetailArticleData;
import com.ss.android.framework.async.loader.LoaderCallbacks;

class GalleryDetailFragment$1
  implements LoaderCallbacks<String, Article, String, Void, DetailArticleData>
{
  final GalleryDetailFragment fragment;
  
  GalleryDetailFragment$1(GalleryDetailFragment paramGalleryDetailFragment)
  {
    this.fragment = paramGalleryDetailFragment;
  }
  
  @Override
  public DetailArticleData loadInBackground(String paramString1, Article paramArticle, String paramString2)
  {
    return this.fragment.loadDetail(paramString1, paramArticle, paramString2);
  }
  
  @Override
  public void onLoaded(String paramString1, Article paramArticle, String paramString2, Void paramVoid, DetailArticleData paramDetailArticleData)
  {
    // Both strings and the Void progress value are ignored here; only the result and the article
    // reach the fragment.
    this.fragment.onDetailLoaded(paramDetailArticleData, paramArticle);
  }
}
