/*
 * Hosts an ArticleRecentFragment for one category, passing on the category id from the launching
 * intent and setting the screen title. initViews reads the extras and falls back to category "0"
 * when none is given. It takes the title from the channel name if one is present, otherwise from
 * the CategoryManager entry. The two JSON helpers build analytics source data for this channel
 * screen.
 */
package com.ss.android.application.article.feed;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.comment.Comment;
import com.ss.android.application.article.detail.ArticleCommentView;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity2;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

public class CategoryActivity extends BaseActivity2 implements ArticleCommentView {
  private ArticleRecentFragment contentFragment;
  private CategoryManager categoryManager;
  private String channelDetailSource;

  @Override protected int getLayoutRes() {
    return R.layout.activity_category;
  }

  @Override protected void initViews() {
    super.initViews();
    categoryManager = CategoryManager.getInstance(this);

    String categoryId;
    String title = "";
    String channelName = null;
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      categoryId = bundle.getString("category");
      channelName = bundle.getString("channel_name");
      channelDetailSource = bundle.getString("channel_detail_source");
    } else {
      categoryId = null;
    }

    // An empty id skips the category lookup, so the title stays empty unless a channel name was
    // given.
    if (StringUtils.isEmpty(categoryId)) {
      categoryId = "0";
    } else {
      CategoryItem item = categoryManager.getCategory(categoryId);
      if (item != null)
        title = item.name;
    }
    if (!StringUtils.isEmpty(channelName)) {
      setTitle(channelName);
    } else {
      setTitle(title);
    }

    contentFragment = new ArticleRecentFragment();
    Bundle fragmentArgs = new Bundle();
    fragmentArgs.putString("category", categoryId);
    contentFragment.setArguments(fragmentArgs);

    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.replace(R.id.fragment_container, contentFragment);
    // commitAllowingStateLoss lets the transaction go ahead even after the activity state has been
    // saved, at the cost of losing it if that state is restored.
    ft.commitAllowingStateLoss();
  }

  @Override protected void applyTheme() {
    super.applyTheme();
  }

  @Override public void onDataChanged() {}

  @Override public void onCommentClicked(Comment data) {
  }

  /**
   * Never returns null: a missing or unparsable channel_detail_source gives an empty JSONObject.
   */
  public JSONObject getDetailSourceJson() {
    JSONObject json = null;
    try {
      json = !StringUtils.isEmpty(channelDetailSource) ? new JSONObject(channelDetailSource) : null;
    } catch (final Exception e) {
    }
    return (json == null) ? new JSONObject() : json;
  }

  /**
   * The flag picks the key "View" or "Source", with the value "Channel Detail"; the method returns
   * null if building the object fails.
   */
  public JSONObject buildSourceJson(boolean viewCount) {
    JSONObject json = null;
    try {
      json = new JSONObject();
      json.put(viewCount ? "View" : "Source", "Channel Detail");
    } catch (final Exception e) {
      json = null;
    }
    return json;
  }
}
