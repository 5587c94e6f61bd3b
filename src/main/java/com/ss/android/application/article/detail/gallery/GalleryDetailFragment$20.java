/*
 * Opens the subscribe-source detail screen for the source attached to the current article. The
 * source's id, icon url, description, name and subscribed state are packed into a JSON object sent
 * as the "data" extra. Two further extras go with it: a fixed "category" value, and the comment
 * JSON as "ext_json" when one is built.
 */
package com.ss.android.application.article.detail.gallery;

import android.content.Intent;
import android.view.View;

import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.article.subscribe.SubscribeSource;
import com.ss.android.application.article.subscribe.SubscribeSourceDetailActivity;

import org.json.JSONObject;

class GalleryDetailFragment$20
  implements View.OnClickListener
{
  final GalleryDetailFragment fragment;
  
  GalleryDetailFragment$20(GalleryDetailFragment paramGalleryDetailFragment)
  {
    this.fragment = paramGalleryDetailFragment;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Any missing link between the item view and the subscribe info ends the click silently.
    if ((this.fragment.viewHolder != null) && (this.fragment.viewHolder.articleHolder != null) && (this.fragment.viewHolder.articleHolder.articleData != null))
    {
      SubscribeSource localSubscribeSource = this.fragment.viewHolder.articleHolder.articleData.subscribeInfo;
      if (localSubscribeSource != null) {
        // Any exception while building the extras or starting the activity is dropped without
        // logging, and the screen does not open.
        try
        {
          JSONObject localJSONObject = new JSONObject();
          localJSONObject.put("category_parameter", localSubscribeSource.getSourceId());
          localJSONObject.put("title_image", localSubscribeSource.getIconUrl());
          localJSONObject.put("description", localSubscribeSource.getDescription());
          // user_subscription is 1 when SubscribeManager reports the source id as subscribed,
          // otherwise 0.
          int i = 0;
          if (SubscribeManager.getInstance().isSubscribed(localSubscribeSource.getSourceId())) {
            i = 1;
          }
          localJSONObject.put("user_subscription", i);
          localJSONObject.put("title", localSubscribeSource.getSourceName());
          Intent localIntent = new Intent(this.fragment.activityContext, SubscribeSourceDetailActivity.class);
          JSONObject localJSONObject2 = this.fragment.buildCommentJson(false);
          if (localJSONObject2 != null) {
            localIntent.putExtra("ext_json", localJSONObject2.toString());
          }
          localIntent.putExtra("category", "72");
          localIntent.putExtra("data", localJSONObject.toString());
          this.fragment.activityContext.startActivity(localIntent);
        }
        catch (Exception localException) {}
      }
    }
  }
}
