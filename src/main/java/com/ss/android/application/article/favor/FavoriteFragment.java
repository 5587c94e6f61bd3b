/*
 * Shows the user's favorited articles as a pull-to-refresh list and keeps it in step with a stored
 * favorite timestamp. reloadData builds a FeedItem request, either a full refresh from cursor 0 or
 * a page that continues from itemsState.lastRequest, and runs it on an ArticleQueryTask. The reply
 * comes back through loadHandler to onFeedMessage, which merges it into items and updates the
 * paging state. onResume, pull-down and scrolling to the bottom all lead into reloadData, and the
 * paused flag blocks new loads while one is running. Opening an article saves the list state so
 * onActivityResult can later scroll back near the article last viewed.
 */
package com.ss.android.application.article.favor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.cell.ArticleListUtils;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.application.article.detail.DetailIntentFactory;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.ArticleListFragment;
import com.ss.android.application.article.feed.ArticleQueryTask;
import com.ss.android.application.article.feed.FeedItem;
import com.ss.android.application.article.feed.FeedItemListener;
import com.ss.android.application.article.feed.FeedListState;
import com.ss.android.application.article.feed.FeedMessageCallback;
import com.ss.android.application.article.feed.FeedMessageHandler;
import com.ss.android.article.base.R;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.pulltorefresh.handmark.PullToRefreshBase;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏
 */
public class FavoriteFragment extends ArticleListFragment implements FeedItemListener, FeedMessageCallback {

  /**
   * Shared by all instances. onResume and openArticle set it to true, and onActivityResult removes
   * the opened item from the list only while it is false.
   */
  public static boolean fromDetail = false;

  private View rootView;
  protected TextView emptyView;
  protected String tag;
  private String detailSource;
  /**
   * Favorite timestamp seen at the last reload; onResume reloads when the stored timestamp differs
   * from it. It starts at -1, so the first resume reloads unless the stored time is also -1.
   */
  protected long lastRefreshTime = -1;
  /**
   * When true, the next reloadData requests from cursor 0 and onFeedMessage replaces the whole
   * list instead of appending to it.
   */
  protected boolean refreshing = true;
  private boolean firstLoad = true;
  /**
   * Group id to scroll near once the next reply arrives. -1 means no target, and onFeedMessage
   * resets it after every reply.
   */
  private long pendingScrollTarget = -1;
  /**
   * Set to 1 while a detail screen opened from this list is showing, so onResume skips its reload.
   * onResume sets it back to 0.
   */
  private int detailOpenState;
  public CellRef selectedItem2;
  private boolean lastNightMode = false;

  /**
   * Incremented for each request and sent as the FeedItem subType. onFeedMessage drops any reply
   * whose subType is not the latest, so an older, slower reply cannot overwrite newer data.
   */
  protected int pageNumber;
  protected final FeedMessageHandler loadHandler = new FeedMessageHandler(this);
  /**
   * Reason for the pending load, read by reportStreamEvent: 2 is auto, 5 is pull down and 6 is
   * load more. It is reset to 0 once reported.
   */
  int refreshType;


  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    emptyView = (TextView) view.findViewById(R.id.empty_view);
    rootView = view;
    return view;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Missing arguments or an empty tag fall back to "news", and that tag is later passed on to
    // the detail screen.
    final Bundle args = getArguments();
    if (args != null) {
      tag = args.getString("tag");
      detailSource = args.getString("detail_source");
    }
    if (StringUtils.isEmpty(tag)) {
      tag = "news";
    }

    final FragmentActivity activity = getActivity();
    adapter = new ArticleListAdapter(activity, this, networkMonitor, rootView, this, 2);
    adapter.setCategoryName("__favor__");
    registerLifeCycleMonitor(adapter);
    adapter.setListView(listView);
    listView.setRecyclerListener(adapter);
    listView.setAdapter(adapter);
    // Pull-down forces a full refresh: refreshType 5 is reported as "Pull Down", and setting
    // refreshing makes reloadData start from cursor 0.
    refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

      @Override public void onRefresh(final PullToRefreshBase refreshView) {
        refreshType = 5;
        refreshListView.startRefreshing();
        refreshing = true;
        reloadData();
      }
    });
    paused = false;
    lastNightMode = ThemeManager.getInstance().nightMode;
  }

  @Override public void onResume() {
    super.onResume();
    AnalyticsManager.trackEvent(getActivity(), "Stream Enter", getExtras());

    // Example: with lastRefreshTime 1000 and a stored favorite time of 2000, needRefresh is true
    // and the list reloads from scratch. A night-mode switch since the last reload has the same
    // effect. Nothing reloads while paused, because a load is already running.
    final int pendingScroll = filterAndRefresh(-1, false);
    final long refreshTime = dataManager.getFavoriteTime();
    boolean needRefresh = !paused && (refreshTime != lastRefreshTime || lastNightMode != ThemeManager.getInstance().nightMode);
    // Coming back from a detail screen opened here skips the reload, so the list and scroll
    // position stay as they were; onActivityResult handles that case.
    if (needRefresh && !(detailOpenState == 1)) {
      lastRefreshTime = refreshTime;
      refreshing = true;
      this.lastNightMode = ThemeManager.getInstance().nightMode;
      refreshType = 2;
      reloadData();
    }
    detailOpenState = 0;
    selectedItem2 = null;
    fromDetail = true;
    scrollToItem(pendingScroll);
  }


  @Override protected void applyTheme(Resources resources, boolean isNightMode) {
    super.applyTheme(resources, isNightMode);
    rootView.setBackgroundColor(resources.getColor(ThemeColors.getThemedResId(R.color.ssxinmian4, isNightMode)));
  }

  @Override protected int getLayoutId() {
    return R.layout.favorite_article_fragment;
  }

  /**
   * The argument only toggles the list footer. The favorite timestamp is stamped with the current
   * time, which then differs from lastRefreshTime and makes the next onResume reload.
   */
  public void saveRefreshState(boolean updateTime) {
    adapter.setShowFooter(updateTime);
    dataManager.setFavoriteTime(System.currentTimeMillis());
  }

  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Hiding stamps the favorite timestamp the same way as saveRefreshState, so the next onResume
    // reloads the list.
    if (hidden) {
      adapter.setShowFooter(false);
      dataManager.setFavoriteTime(System.currentTimeMillis());
    }
  }

  @Override protected void openArticle(int position, CellRef item, View view, boolean comment) {
    if (items == null || items.isEmpty()) {
      return;
    }
    final FragmentActivity activity = getActivity();
    if (activity == null || item == null) {
      return;
    }

    // Stores the clicked position and the items under page type 2 with no key; onActivityResult
    // reads the same slot back to find where to scroll.
    itemsState.firstVisible = position;
    itemsState.items = items;
    dataManager.putFeedListState(itemsState, 2, null);
    detailOpenState = 1;
    selectedItem2 = items.get(position);
    fromDetail = true;
    final Intent intent;
    // Video articles open the video detail screen. Everything else, including items without an
    // article, opens the regular detail screen.
    if (item.article != null && ArticleListUtils.isVideoArticleType(item.article.detailType)) {
      intent = DetailIntentFactory.getInstance().newVideoDetailIntent(activity);
    } else {
      intent = DetailIntentFactory.getInstance().newDetailIntent(activity);
    }
    intent.putExtra("tag", tag);
    intent.putExtra("list_type", 2);
    intent.putExtra("view_comments", comment);
    intent.putExtra("log_extra", item.logExtra);
    final JSONObject json = buildSourceJson(false);
    if (json != null) {
      intent.putExtra("detail_source", json.toString());
    }
    // Request code 110 is the one onActivityResult handles here; other codes go to the parent
    // class.
    startActivityForResult(intent, 110);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 110:
        if (detailOpenState == 1) {
          if (!fromDetail) {
            items.remove(selectedItem2);
            adapter.setItems(items);
          }
        }
        // If the detail screen returns OK and the favorite timestamp changed while it was open,
        // the saved cursor becomes the scroll target that the next onFeedMessage applies.
        // Returning here skips the parent handler.
        if (resultCode == Activity.RESULT_OK) {
          final FeedListState itemsState = dataManager.getFeedListState(2, (String) null);
          if (itemsState != null) {
            if (dataManager.getFavoriteTime() != lastRefreshTime) {
              pendingScrollTarget = itemsState.cursor;
              return;
            }
          }
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override protected void reloadData() {
    final long cursor;
    final long maxGroupId;

    // An empty list always forces a full refresh, and only the first such call also asks for
    // cache-first data.
    final boolean canLoadForLoadHandler = items.isEmpty();
    boolean cacheFirst = false;

    if (canLoadForLoadHandler) {
      refreshing = true;

      if (firstLoad) {
        firstLoad = false;
        cacheFirst = true;
      }
    }
    // cacheOnly is false only when a network is available and the call is either a refresh or the
    // state is refreshable; offline it is always true. Example: online, not refreshing and
    // refreshable false gives true.
    final boolean cacheOnly = NetworkUtils.isNetworkAvailable(context)
                              ? (refreshing || itemsState.refreshable) ? false : true
                              : true;

    // A request goes out for a refresh, for a request that uses the network, or while
    // itemsState.firstLoad is set. In every other case only the pull animation is ended.
    if (refreshing || !cacheOnly || itemsState.firstLoad) {
      if (refreshing) {
        cursor = 0;
        maxGroupId = 0;
      } else {
        if (items.isEmpty()) {
          cursor = 0;
          maxGroupId = 0;
        } else {
          // Load more continues from the stored lastRequest cursor and passes along the last
          // item's group id.
          cursor = itemsState.lastRequest;
          final CellRef ref = items.get(items.size() - 1);
          maxGroupId = ref != null ? ref.getGroupId() : 0;
        }

        // A cursor of 0 or below means there are no more pages, so paging is switched off and no
        // request is sent. Example: with 20 items loaded and lastRequest 0, the method stops here.
        if (cursor <= 0) {
          itemsState.refreshable = false;
          itemsState.firstLoad = false;
          return;
        }
      }
      // pageNumber tags this request so onFeedMessage can ignore older replies, and paused blocks
      // further loads until the reply arrives.
      int subType = ++pageNumber;
      paused = true;
      emptyView.setVisibility(View.GONE);
      if (!items.isEmpty() && !refreshing) {
        footerHolder.showMore();
      } else {
        footerHolder.showLoading();
      }


      if (refreshing) {
        refreshListView.startRefreshing();
      }

      reportStreamEvent();

      final FeedItem feedItem = new FeedItem(getPageType(), subType, cacheOnly, 0, cursor, 20, cacheFirst, maxGroupId);
      final ArticleQueryTask task = new ArticleQueryTask(context, loadHandler, feedItem);
      task.start();
    } else {
      refreshListView.onRefreshComplete();
    }
  }

  /**
   * Only codes 2, 5 and 6 produce an event and reset refreshType; any other code sends nothing and
   * leaves refreshType unchanged. A JSONException is swallowed.
   */
  private void reportStreamEvent() {
    String refreshBy = null;
    if (refreshType == 2) {
      refreshBy = "Auto";
    } else if (refreshType == 5) {
      refreshBy = "Pull Down";
    } else if (refreshType == 6) {
      refreshBy = "Load More";
    }
    if (!StringUtils.isEmpty(refreshBy)) {
      try {
        JSONObject json = null;
        json = getExtras();
        if (refreshType == 6) {
          AnalyticsManager.trackEvent(getActivity(), "Stream Loadmore", json);
        } else {
          json.put("Stream Refresh By", refreshBy);
          AnalyticsManager.trackEvent(getActivity(), "Stream Refresh", json);
        }
      } catch (JSONException e) {
      }
      refreshType = 0;
    }
  }

  @Override
  public void onFeedMessage(boolean success, FeedItem feedItem) {
    // Replies that arrive after the view is gone, or that belong to a superseded request whose
    // subType differs from pageNumber, are dropped without touching any state.
    if (!isViewReady() || feedItem == null) {
      return;
    }

    final int subType = feedItem.subType;
    if (subType != pageNumber) {
      return;
    }

    footerHolder.showLoading();
    paused = false;

    // On failure, the error text is chosen from feedItem.viewCount, the refresh animation is
    // ended, the existing list is redrawn, and any pending scroll target is still applied.
    if (!success) {
      showNotify(getString(NetworkUtils.getErrorResId(feedItem.viewCount)));
      if (refreshing) {
        refreshListView.onRefreshComplete();
        refreshing = false;
      }
      refreshList();
      if (!items.isEmpty() && pendingScrollTarget > 0) {
        scrollToPendingItem();
      }
      pendingScrollTarget = -1;
      return;
    }

    boolean forcePull = false;
    boolean scrollToTop = false;
    List<CellRef> list = dataManager.filterCellRefs(feedItem.relatedItems);
    List<CellRef> resultList = new ArrayList<>();
    // A refresh replaces the list: items are cleared before the merge, and lastRequest is reset so
    // the reply's updateTime is taken. The view then scrolls to the top unless a pending target
    // applies.
    if (refreshing) {
      // a. Refresh
      itemsState.lastRequest = 0;
      items.clear();
      resultList = ArticleListUtils.mergeLists(items, list);
      scrollToTop = true;
      refreshing = false;
      if (!feedItem.special) {
        itemsState.refreshable = feedItem.pinned;
      }
      if (resultList.isEmpty()) {
        itemsState.firstLoad = false;
      }
      // When the reply is not special and both autoPlay and liked are set, another full refresh
      // starts at the end of this method if a network is available.
      if (!feedItem.special && feedItem.autoPlay) {
        if (feedItem.liked) {
          forcePull = true;
        }
      }
      pendingTip = feedItem.detail;
      refreshListView.onRefreshComplete();
    } else {
      // b. Load More
      if (!feedItem.special) {
        itemsState.refreshable = feedItem.pinned;
      }
      // Load more appends only what mergeLists returns for the new page against the current items.
      // A non-empty page keeps firstLoad set so later loads can still run.
      resultList = ArticleListUtils.mergeLists(items, list);
      if (resultList.isEmpty()) {
        if (feedItem.special) {
          itemsState.firstLoad = false;
        }
      } else {
        itemsState.firstLoad = true;
      }
    }

    if (!resultList.isEmpty()) {
      items.addAll(resultList);
    }

    // lastRequest keeps the smallest positive updateTime seen; without one it steps down by 1,
    // floored at 0. Example: lastRequest 500 with updateTime 400 gives 400, and with updateTime
    // 600 gives 499. updateTime 0 with lastRequest 400 gives 399, and lastRequest 0 stays 0, which
    // ends paging at the next load more.
    if (feedItem.updateTime > 0 && (itemsState.lastRequest <= 0 || itemsState.lastRequest > feedItem.updateTime)) {
      itemsState.lastRequest = feedItem.updateTime;
    } else {
      itemsState.lastRequest = Math.max(0, itemsState.lastRequest - 1);
    }

    refreshList();

    if (!items.isEmpty()) {
      boolean hasScrolled = scrollToPendingItem();
      if (!hasScrolled && scrollToTop) {
        listView.setSelection(0);
      }
    }
    pendingScrollTarget = -1;

    if (forcePull && NetworkUtils.isNetworkAvailable(context)) {
      refreshing = true;
      reloadData();
    }
  }
  /**
   * 恢复到进详情前浏览的位置
   */
  private boolean scrollToPendingItem() {
    // Picks the item whose article realGroupId is closest to pendingScrollTarget, keeping the
    // earlier item on a tie, and selects it offset by the header count. Example: target 105 with
    // ids 100, 110 and 104 picks index 2. It returns true whenever the target is positive, even if
    // no item had an article.
    boolean checkSelect = false;
    if (pendingScrollTarget > 0) {
      Long delt = Long.MAX_VALUE;
      int index = -1;
      for (int i = 0; i < items.size(); i++) {
        final CellRef item = items.get(i);
        if (item == null || item.article == null) {
          continue;
        }
        Long tempDelt = Math.abs(pendingScrollTarget - item.article.realGroupId);
        if (delt > tempDelt) {
          delt = tempDelt;
          index = i;
        }
      }
      int selection = index + listView.getHeaderViewsCount();
      listView.setSelection(selection);
      checkSelect = true;
    }
    return checkSelect;
  }


  @Override public JSONObject getExtras() {
    // Merges the detail source passed in the arguments with {"View": "Favorite"} to form the
    // analytics extras.
    JSONObject logExtra = AppUtils.mergeJson(getDetailSource(), buildSourceJson(true));
    return logExtra;
  }

  @Override
  public void onItemClick(int position, View view) {

  }

  /**
   * Returns null when detailSource is absent or is not valid JSON, because any parse exception is
   * swallowed.
   */
  public JSONObject getDetailSource() {
    JSONObject json = null;
    try {
      json = new JSONObject(detailSource);
    } catch (final Exception e) {
    }
    return json;
  }

  /**
   * viewMode picks the key, "View" for the analytics extras or "Source" for the detail intent,
   * with the value "Favorite" in both cases.
   */
  public JSONObject buildSourceJson(boolean viewMode) {
    JSONObject json = null;
    try {
      json = new JSONObject();
      json.put(viewMode ? "View" : "Source", "Favorite");
    } catch (final JSONException e) {
      json = null;
    }
    return json;
  }

  @Override protected void onListUpdated() {
    if (items.isEmpty()) {
      emptyView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.GONE);
    }
    updateActivityEmptyState(false);
  }

  /**
   * Only a FavoriteActivity host is updated, and only while this fragment is visible unless force
   * is set. Editing is enabled when items is not empty.
   */
  public void updateActivityEmptyState(boolean force) {
    final FragmentActivity activity = getActivity();
    if (activity != null && activity instanceof FavoriteActivity) {
      if (!isHidden() || force) {
        ((FavoriteActivity) activity).setEditState(!items.isEmpty(), force);
      }
    }
  }

  @Override
  public void onFeedItemUpdated(final CellRef cellRef) {
    if (items == null || items.isEmpty()) {
      return;
    }

    // Drops the changed item from the list, redraws it, and logs an "Article Unfavorite" event
    // with the item's ids; any failure while logging is ignored.
    items.remove(cellRef);
    refreshList();
    final Article article = cellRef.article;
    if (article != null) {
      try {
        final JSONObject json = getExtras();
        json.put("Item ID", article.itemId);
        json.put("Group ID", article.groupId);
        json.put("Aggr Type", article.aggrType);
        AnalyticsManager.trackEvent(getActivity(), "Article Unfavorite", json);
      } catch (final Exception e) {
      }
    }
  }

  @Override public void onScroll(final AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    super.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
    if (adapter != null) {
      adapter.onAttach();
    }

    // Load more fires when the last row becomes visible, for example totalItemCount 22,
    // firstVisibleItem 15 and visibleItemCount 7. It is skipped while paused, when the list is
    // empty, or when there is at most one row.
    if (!paused && !items.isEmpty() && totalItemCount > 1) {
      if (totalItemCount == firstVisibleItem + visibleItemCount) {
        refreshType = 6;
        reloadData();
      }
    }
  }

  @Override public void onPullScroll(int state, int lastState, int scrollY, int listViewScrollY) {
    super.onPullScroll(state, lastState, scrollY, listViewScrollY);
    if (adapter != null) {
      adapter.onAttach();
    }
  }

  @Override protected boolean isFilterEnabled() {
    return false;
  }

  /**
   * Page type 2 matches the list_type extra and the feed-state slot used by openArticle and
   * onActivityResult.
   */
  @Override protected int getPageType() {
    return 2;
  }

}
