/*
 * Listens for batched action results and, only for action codes 23 and 24, syncs the fragment's
 * subscribe state. GalleryDetailFragment$21 records 23 when it requests following and 24
 * otherwise.
 */
package com.ss.android.application.article.detail.gallery;

import com.ss.android.application.app.batchaction.ActionRecord;
import com.ss.android.application.app.batchaction.ActionResultListener;
import com.ss.android.application.article.detail.DetailArticleData;
import com.ss.android.application.article.detail.DetailItemView;

class GalleryDetailFragment$19
  implements ActionResultListener
{
  final GalleryDetailFragment fragment;
  
  GalleryDetailFragment$19(GalleryDetailFragment paramGalleryDetailFragment)
  {
    this.fragment = paramGalleryDetailFragment;
  }
  
  @Override
  public void onActionResult(boolean paramBoolean, ActionRecord paramActionRecord)
  {
    if ((paramActionRecord.actionCode == 23) || (paramActionRecord.actionCode == 24))
    {
      DetailItemView localDetailItemView = this.fragment.viewHolder;
      if (localDetailItemView != null)
      {
        DetailArticleData localDetailArticleData = localDetailItemView.articleHolder.articleData;
        // Nothing happens without an item view or subscribe info. The success flag is passed on
        // together with the inverse of the current following flag and the "NatantView" source.
        if ((localDetailArticleData != null) && (localDetailArticleData.subscribeInfo != null)) {
          this.fragment.syncSubscribeState(paramBoolean, localDetailArticleData.following ^ true, "NatantView");
        }
      }
    }
  }
}
