/*
 * Handles taps on related-article rows. It reads the row's ArticleItemViewHolder from the view
 * tag, logs an "Article Click" event for that article, then opens its detail screen through
 * GalleryDetailFragment.openDetail with comment JSON marked as coming from the Related section.
 */
package com.ss.android.application.article.detail.gallery;

import android.text.TextUtils;
import android.view.View;

import com.ss.android.application.article.detail.ArticleItemViewHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class GalleryDetailFragment$12
  implements View.OnClickListener
{
  final GalleryDetailFragment fragment;
  
  GalleryDetailFragment$12(GalleryDetailFragment paramGalleryDetailFragment)
  {
    this.fragment = paramGalleryDetailFragment;
  }
  
  @Override
  public void onClick(View paramView)
  {
    if (paramView != null) {
      try
      {
        Object localObject = paramView.getTag();
        ArticleItemViewHolder localArticleItemViewHolder;
        if ((localObject instanceof ArticleItemViewHolder)) {
          localArticleItemViewHolder = (ArticleItemViewHolder)localObject;
        } else {
          localArticleItemViewHolder = null;
        }
        // A row with no holder, no article, or a group id of zero or less does nothing: no event
        // is logged and no screen opens.
        if ((localArticleItemViewHolder == null) || (localArticleItemViewHolder.article == null) || (localArticleItemViewHolder.article.groupId <= 0L)) {
          return;
        }
        Map localMap = new HashMap<>();
        localMap.put("View Section", "Related");
        localMap.put("Group ID", Long.valueOf(localArticleItemViewHolder.article.groupId));
        localMap.put("Item ID", Long.valueOf(localArticleItemViewHolder.article.itemId));
        localMap.put("Aggr Type", Integer.valueOf(localArticleItemViewHolder.article.aggrType));
        // Any throwable in this block is printed and swallowed. An empty or missing logExtra is
        // logged as an empty JSON object.
        JSONObject localJSONObject = TextUtils.isEmpty(localArticleItemViewHolder.article.logExtra) ? new JSONObject() : new JSONObject(localArticleItemViewHolder.article.logExtra);
        this.fragment.logEvent("Article Click", localMap, localJSONObject, false);
        // Because the whole body shares one try block, a logExtra that is not valid JSON throws
        // before the event is logged, so neither the event nor the navigation happens.
        long l1 = localArticleItemViewHolder.article.groupId;
        long l2 = localArticleItemViewHolder.article.itemId;
        int i = localArticleItemViewHolder.article.aggrType;
        int j = localArticleItemViewHolder.article.detailType;
        // buildCommentJson(false) supplies the base extras, and the Source Section key is added on
        // top before the object is turned into a string.
        JSONObject localExtJson = this.fragment.buildCommentJson(false);
        localExtJson.put("Source Section", "Related");
        // The source section is looked up from the holder's position.
        String localSourceSection = this.fragment.getSourceSection(localArticleItemViewHolder.position);
        GalleryDetailFragment.openDetail(this.fragment.activityContext, l1, l2, i, j, localArticleItemViewHolder.article.logExtra, localExtJson.toString(), localSourceSection);
      }
      catch (Throwable localThrowable)
      {
        localThrowable.printStackTrace();
      }
    }
  }
}
