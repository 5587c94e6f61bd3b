/*
 * Pull-to-refresh listener for FavoriteFragment's list: a pull-down marks the fragment as
 * refreshing and reloads its data with refresh type 5, unless the fragment is paused; a pull-up
 * does nothing.
 */
package com.ss.android.application.article.favor;

import android.widget.ListView;

import com.ss.android.pulltorefresh.handmark.PullToRefreshBase;
import com.ss.android.pulltorefresh.handmark.OnRefreshListener2;

class FavoriteFragment$1 implements OnRefreshListener2<ListView> {
  final FavoriteFragment fragment;

  FavoriteFragment$1(FavoriteFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    if (!this.fragment.paused) {
      this.fragment.refreshing = true;
      this.fragment.refreshType = 5;
      this.fragment.reloadData();
    }
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
  }
}
