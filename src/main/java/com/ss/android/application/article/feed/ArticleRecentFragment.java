/*
 * Shows one category's article stream as a pull-to-refresh list: pull-down, tip clicks, category
 * clicks, resume and page-shown events set refreshType and hasLoaded and then call reloadData.
 * reloadData picks a top refresh or a load-more, reports analytics and starts an ArticleQueryTask
 * whose result comes back through handler2 to onFeedMessage, which merges it into items. In this
 * class paused is set true when a query starts and false when its response is handled, and several
 * entry points only show a loading hint while it is set. Opening an article saves the list state
 * so onResume can restore it, onItemsFiltered inserts last-read and day-old marker cells, and
 * message 1101 on the inherited handler polls for category tips while the page is shown.
 */
package com.ss.android.application.article.feed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.application.app.appdata.SyncStatus;
import com.ss.android.application.app.event.CategoryUpdateEvent;
import com.ss.android.application.app.mainpage.ArticleMainActivity;
import com.ss.android.application.app.mainpage.MainPageCallback;
import com.ss.android.application.app.schema.AdsAppActivity;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.cell.ArticleComparator;
import com.ss.android.application.article.cell.ArticleListUtils;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.application.article.detail.DetailIntentFactory;
import com.ss.android.application.article.dislike.DislikeDialog;
import com.ss.android.application.article.video.VideoPlayerManager;
import com.ss.android.article.base.R;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.pulltorefresh.handmark.PullToRefreshBase;
import com.ss.android.pulltorefresh.handmark.OnRefreshListener2;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the shared list fragment with the feed paging, merge and tip logic; it receives query
 * results as a FeedMessageCallback and is driven by a MainPageCallback host as a FeedPageView.
 */
public class ArticleRecentFragment extends ArticleListFragment implements FeedMessageCallback, FeedPageView {
    protected String category;
    protected String extra;
    protected String categoryTag;
    protected String categoryParameter;
    protected int categoryType;
    protected String currentCategory;
    /**
     * Incremented before each query and when the activity is created; onFeedMessage ignores any
     * response whose subType differs, so only the latest request's result is applied.
     */
    protected int loadCount = 0;
    /**
     * Set by onActivityResult when the detail page opened with request code 110 returns RESULT_OK,
     * and consumed by the next onResume to restore the saved list state.
     */
    protected boolean needRefreshOnResume = false;
    /**
     * When set, onResume takes the category tag from CategoryManager and skips the normal load for
     * that resume; onResume always clears it.
     */
    protected boolean pendingReload = false;
    protected ImageView emptyView;
    protected TextView refreshTipView;
    CategoryManager categoryManager;
    /**
     * Code for what started the next load: 1 click refresh, 2 auto, 3 tip, 4 last read, 7 category
     * click, 0 none. reloadData reads it once and resets it to 0.
     */
    int refreshType;
    private View rootView;
    private boolean primaryPageShown = false;
    /**
     * Receives ArticleQueryTask results; kept apart from the inherited handler, which carries the
     * 1101 tip-poll messages.
     */
    protected final FeedMessageHandler handler2 = new FeedMessageHandler(this);
    /**
     * Held weakly so the fragment does not keep a finished task alive; cancelLoadTask reads it to
     * cancel the previous query.
     */
    private WeakReference<ArticleQueryTask> loadTaskRef = null;
    private boolean firstResume = true;
    /**
     * Last recommend-mode time seen by isRefreshDue; -1 means none is recorded, as after a logout.
     */
    private long lastRefreshTime = -1L;
    boolean hasRefreshed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tip view and empty image are taken from the layout built by the superclass, so their
        // ids must exist in article_list.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        emptyView = (ImageView)rootView.findViewById(R.id.empty_view);
        refreshTipView = (TextView)rootView.findViewById(R.id.refresh_tip_view);
        refreshTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides whatever notice is currently tagged and hands the tag to resetTip; for tag
                // 100 that starts a tip-driven refresh.
                if (refreshTipView != null) {
                    int tag = getNotifyTag();
                    hideNotify(tag);
                    resetTip(tag);
                }
            }
        });
        // Paired with the unregister in onDestroy; the bus delivers CategoryUpdateEvent to
        // updateList.
        MessageBus.getInstance().register(this);
        return rootView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.article_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bumps the request counter so any response still in flight from an earlier view is
        // ignored by onFeedMessage.
        ++this.loadCount;
        // Captures the current recommend-mode time so isRefreshDue fires only when it changes
        // after this point.
        this.lastRefreshTime = this.appConfig.getRecommendModeTime();
        this.firstResume = true;
        this.refreshType = 0;
        this.primaryPageShown = false;
        FragmentActivity userVisibleHint = this.getActivity();
        // The host is told the fragment is deselected here; registerWithMainPage selects it again
        // on first resume and around each load.
        if (userVisibleHint instanceof MainPageCallback) {
            ((MainPageCallback)userVisibleHint).onFragmentDeselected(this);
        }

        this.recommendEnabled = userVisibleHint instanceof ArticleMainActivity;
        Bundle args = this.getArguments();
        if (args != null) {
            this.category = args.getString("category");
            this.categoryType = args.getInt("categorytype");
            this.extra = args.getString("extra");
            this.categoryParameter = args.getString("category_parameter");
        }

        // A missing category falls back to "0", so later category.equals calls never see null.
        if (StringUtils.isEmpty(this.category)) {
            this.category = "0";
        }

        // In the video category the notify bar's side margins are zeroed so it spans the full
        // width.
        if("video".equals(category)){{
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.notifyView.getLayoutParams();
            params.leftMargin = 0;
            params.rightMargin = 0;
        }}
        this.currentCategory = category;
        this.categoryManager = CategoryManager.getInstance(userVisibleHint);
        // The adapter shares this fragment's list view, network monitor and root view; page type 1
        // matches getPageType.
        this.adapter = new ArticleListAdapter(userVisibleHint, this, this.networkMonitor, this.rootView, this, 1);
        this.adapter.setSectionEnabled(false);
        this.adapter.setCategoryName(this.category);
        this.adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the adapter's marker item refilters the list, tags the coming load as
                // last-read (type 4, "last_read"), jumps to the top and shows the refresh header.
                ArticleRecentFragment.this.filterAndRefresh(-1, true);
                ArticleRecentFragment.this.refreshType = 4;
                ArticleRecentFragment.this.listView.setSelection(0);
                ArticleRecentFragment.this.refreshListView.setRefreshing();
            }
        });
        this.registerLifeCycleMonitor(this.adapter);
        this.adapter.setListView(this.listView);
        // onReady runs after the adapter is wired but before it is attached to the list view.
        this.onReady();
        this.listView.setAdapter(this.adapter);
        this.listView.setRecyclerListener(this.adapter);
        this.refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Starts the top refresh first, then saves the focused item as the category's
                // last-read position.
                ArticleRecentFragment.this.reloadData2();
                if (!StringUtils.isEmpty(ArticleRecentFragment.this.focusedItemKey) && ArticleRecentFragment.this.isFeedEnabled()) {
                    ArticleRecentFragment.this.dataManager.getLastReadManager().setLastRead(ArticleRecentFragment.this.category, ArticleRecentFragment.this.timestamp, ArticleRecentFragment.this.focusedItemKey);
                }
                if (!hasRefreshed) {
                    hasRefreshed = true;
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A refresh header left active by restored view state is closed, since no query is running
        // for it yet.
        if (this.refreshListView.isRefreshing()) {
            this.refreshListView.onRefreshComplete();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Persists the focused item as last read before the view goes away, then clears it so a
        // later onResume reloads it from LastReadManager.
        if (this.isFeedEnabled() && !StringUtils.isEmpty(this.focusedItemKey)) {
            this.dataManager.getLastReadManager().setLastRead(this.category, this.timestamp, this.focusedItemKey);
            this.focusedItemKey = null;
            this.timestamp = 0L;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        boolean doRefresh = true;
        boolean loadData = true;
        int refreshIndex = -1;
        // With no focused item yet, the saved last-read entry for this category supplies both the
        // key and its time.
        if (StringUtils.isEmpty(this.focusedItemKey) && this.isFeedEnabled()) {
            LastReadEntry entry = this.dataManager.getLastReadManager().getLastRead(this.category);
            if (entry != null) {
                this.focusedItemKey = entry.cellKey;
                this.timestamp = entry.time;
            }
        }

        // The first resume only registers with the host and never triggers the auto-refresh check
        // at the end.
        if (this.firstResume) {
            this.firstResume = false;
            this.registerWithMainPage();
            doRefresh = false;
        }

        // Restoring applies only when a detail page asked for it and no query is in flight.
        boolean restoreState = this.needRefreshOnResume && !this.paused;
        if (this.pendingReload) {
            String tag = this.categoryManager.getCategoryTag();
            if (!StringUtils.isEmpty(tag)) {
                this.categoryTag = tag;
            }
        }

        if (restoreState) {
            FeedListState state = this.dataManager.getFeedListState(1, this.category);
            // The saved state is used only if it holds at least as many items as the list now; it
            // replaces the list only if strictly larger and shouldReload agrees, after which the
            // saved first-visible index becomes the scroll target.
            if (state != null && state.items != null && state.items.size() >= this.items.size()) {
                refreshIndex = state.firstVisible;
                if (state.items.size() > this.items.size() && state.shouldReload(state.items, this.appConfig)) {
                    this.itemsState.copyFrom(state);
                    this.items.clear();
                    this.items.addAll(state.items);
                    if (this.adapter != null) {
                        refreshIndex = this.refreshFrom(refreshIndex);
                        loadData = false;
                    }

                    this.pendingReload = false;
                }
            }

            // The saved state is cleared whether or not it was used, so a later resume cannot
            // restore stale data.
            this.dataManager.clearFeedListState(1, this.category);
            doRefresh = false;
        }

        // An empty list with nothing in flight is loaded straight away when the page is
        // interactive; either way the auto refresh below is skipped.
        if (this.items != null && this.items.isEmpty() && !this.paused && !this.pendingReload) {
            if (this.isInteractive()) {
                this.reloadData();
            }
            doRefresh = false;
        } else if (this.pendingReload) {
            this.shouldSkipReload();
            loadData = false;
            refreshIndex = -1;
            doRefresh = false;
        }

        this.pendingReload = false;
        if (this.isInteractive()) {
            // A changed login or recommend mode clears the list and reloads from the top; status
            // becomes 0 when logged in and 1 otherwise.
            if (this.isRefreshDue() && !this.paused && !this.items.isEmpty() && this.networkMonitor.isNetworkAvailable()) {
                this.items.clear();
                this.itemsState.reset();
                this.refreshList();
                if (this.appConfig.isLoggedIn()) {
                    this.itemsState.status = 0;
                } else {
                    this.itemsState.status = 1;
                }

                this.reloadData();
                loadData = false;
                refreshIndex = -1;
                doRefresh = false;
            }
        } else {
            doRefresh = false;
        }

        this.needRefreshOnResume = false;
        // If the list was just replaced or reloaded, refreshIndex is used as is; otherwise the
        // result of filterAndRefresh gives the scroll target.
        this.scrollToItem(!loadData ? refreshIndex : this.filterAndRefresh(refreshIndex, false));
        // An automatic top refresh (type 2) runs only for a non-empty list on a main-page host,
        // with network, nothing in flight, and the category not up to date.
        if (!this.paused && doRefresh && this.items != null && !this.items.isEmpty() && this.getActivity() instanceof MainPageCallback && this.networkMonitor.isNetworkAvailable() && !this.dataManager.isCategoryUpToDate(this.currentCategory)) {
            this.refreshType = 2;
            this.hasLoaded = true;
            this.reloadData();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is dropped before cancelling so a late callback finds no adapter to update.
        this.adapter = null;
        this.cancelLoadTask();
        MessageBus.getInstance().unregister(this);
    }

    private void cancelLoadTask() {
        ArticleQueryTask task = null;
        // The weak reference may already be cleared, in which case there is nothing to cancel.
        if (this.loadTaskRef != null) {
            task = this.loadTaskRef.get();
        }

        if (task != null) {
            task.cancel();
        }

        this.loadTaskRef = null;
    }

    private boolean shouldSkipReload() {
        return false;
    }

    /**
     * Returns true once per change. Logged in: if the stored time differs from the recommend-mode
     * time, it stores the new one and returns true, e.g. stored 1000 and current 2000 gives true,
     * and a second call gives false. Logged out: a positive stored time is reset to -1 and true is
     * returned once.
     */
    boolean isRefreshDue() {
        if (this.appConfig.isLoggedIn()) {
            if (this.lastRefreshTime != this.appConfig.getRecommendModeTime()) {
                this.lastRefreshTime = this.appConfig.getRecommendModeTime();
                return true;
            }
        } else if (this.lastRefreshTime > 0L) {
            this.lastRefreshTime = -1L;
            return true;
        }

        return false;
    }

    @Override
    public boolean isInteractive() {
        FragmentActivity activity = this.getActivity();
        // Outside a main-page host the fragment always counts as interactive; inside one it
        // depends on whether the host has it selected.
        return activity instanceof MainPageCallback ? ((MainPageCallback)activity).isFragmentSelected(this) : true;
    }

    @Override
    public void reload() {
        if (this.isViewReady()) {
            this.updateTheme();
            if (this.adapter != null) {
                // On a theme or config reload, reused items are marked before notifyDataSetChanged
                // so the adapter rebinds them.
                this.markReusedItems();
                this.adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    protected void applyTheme(Resources res, boolean isNightMode) {
        super.applyTheme(res, isNightMode);
        this.emptyView.setImageResource(ThemeColors.getThemedRes(R.drawable.detail_loading, isNightMode));
        this.refreshTipView.setTextColor(res.getColor(ThemeColors.getThemedRes(R.color.ssxinzi6, isNightMode)));
        this.refreshTipView.setCompoundDrawablesWithIntrinsicBounds(ThemeColors.getThemedRes(R.drawable.stories_up, isNightMode), 0, 0, 0);
        ViewUtils.setBackgroundResource(this.refreshTipView, ThemeColors.getThemedRes(R.drawable.refresh_tip_bg, isNightMode));
    }

    @Override
    protected void onListUpdated() {
        // 0 and 8 are View.VISIBLE and View.GONE: the loading image shows only while the list is
        // empty.
        this.emptyView.setVisibility((this.items.isEmpty() ? 0 : 8));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 110 is the request code openArticle uses for detail pages, and -1 is RESULT_OK.
        if (requestCode == 110) {
            if (resultCode == -1 && this.dataManager != null) {
                this.needRefreshOnResume = true;
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean isVisibleToUser() {
        return this.paused;
    }

    void registerWithMainPage() {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof MainPageCallback) {
            ((MainPageCallback)activity).onFragmentSelected(this);
        }

    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        if (this.isViewReady() && !this.paused) {
            // Tags the refresh as a category click (7) or a refresh click (1) before showing the
            // refresh header.
            this.refreshType = (enabled ? 7 : 1);
            this.refreshListView.setRefreshing();
        }

    }

    @Override
    public void onShown() {
        if (!this.isViewReady()) {
            Logger.debug("ArticleRecentFragment", "onSetAsPrimaryPage !viewValid " + this.currentCategory);
        } else {
            Logger.debug("ArticleRecentFragment", "onSetAsPrimaryPage " + this.currentCategory + " " + this.paused);
            // isRefreshDue is called before the paused check, so a pending login or mode change is
            // consumed even when no reload follows.
            boolean isDue = this.isRefreshDue();
            if (!this.paused) {
                boolean showRefresh = true;
                if (!this.primaryPageShown) {
                    this.primaryPageShown = true;
                }
                // If the mode changed, the list is cleared and reloaded from the top; otherwise a
                // non-empty list shows the refresh header only when the category is stale and the
                // network is up, tagged as auto.
                if (isDue && !this.items.isEmpty() && this.networkMonitor.isNetworkAvailable()) {
                    this.items.clear();
                    this.itemsState.reset();
                    this.refreshList();
                    if (this.appConfig.isLoggedIn()) {
                        this.itemsState.status = 0;
                    } else {
                        this.itemsState.status = 1;
                    }

                    this.reloadData();
                } else {
                    if (!this.items.isEmpty()) {
                        // With an empty list showRefresh stays true, so the header is shown
                        // regardless of network.
                        showRefresh = !StringUtils.isEmpty(this.category) && !this.dataManager.isCategoryUpToDate(this.currentCategory) && this.networkMonitor.isNetworkAvailable();
                        if (showRefresh) {
                            this.refreshType = 2;
                        }
                    }
                    if (showRefresh) {
                        this.refreshListView.setRefreshing(false);
                    }
                }

                if (this.adapter != null) {
                    this.adapter.startRecording();
                }

                // Tip polling starts once the page is shown; onHidden stops it.
                this.scheduleTipCheck();
            }
        }
    }

    private void scheduleTipCheck() {
        // status.totalSize is used as the last check time in milliseconds. With a 60 s interval:
        // no status waits 60000 ms; now minus that time of 70000 ms is overdue and checks after
        // 200 ms; 20000 ms waits the remaining 40000 ms.
        SyncStatus status = this.dataManager.queryCategoryTip(this.category, false, false);
        long now = System.currentTimeMillis();
        if (status == null) {
            this.handler.removeMessages(1101);
            this.handler.sendEmptyMessageDelayed(1101, (long)this.dataManager.getTipCheckInterval() * 1000L);
        } else if (now - status.totalSize > (long)this.dataManager.getTipCheckInterval() * 1000L) {
            this.handler.removeMessages(1101);
            this.handler.sendEmptyMessageDelayed(1101, 200L);
        } else {
            this.handler.removeMessages(1101);
            this.handler.sendEmptyMessageDelayed(1101, (long)this.dataManager.getTipCheckInterval() * 1000L - (now - status.totalSize));
        }
    }

    @Override
    public void onHidden() {
        Logger.debug("ArticleRecentFragment", "onUnsetAsPrimaryPage " + this.currentCategory + " " + this.paused);
        if (this.adapter != null) {
            this.adapter.stopRecording();
        }
        this.handler.removeMessages(1101);
        this.hideNotify(100);
    }

    @Override
    public String getTitleText() {
        return this.category;
    }

    public String getCurrentCategory() {
        return this.currentCategory;
    }

    public void showCategoryTip(String category, String tipText) {
        // A tip is shown only for the current category, with non-empty text, a ready view and an
        // interactive page.
        if (this.isViewReady() && !StringUtils.isEmpty(category) && !StringUtils.isEmpty(tipText) && category.equals(this.currentCategory) && this.isInteractive()) {
            if (!this.paused || !this.hasLoaded) {
                SyncStatus status = this.dataManager.queryCategoryTip(category, false, false);
                if (!StringUtils.isEmpty(tipText)) {
                    Object tag = this.notifyView.getTag();
                    int currentTag = -1;
                    if (tag instanceof Integer) {
                        currentTag = (Integer)tag;
                    }

                    // Tag 100 with the same text means this tip is already showing, so it is not
                    // shown or extended again.
                    if (currentTag != 100 || !tipText.equals(this.notifyText.getText())) {
                        // Display time in seconds comes from status.elapsed when positive, else
                        // 15, e.g. 30 gives 30000 ms; the expiry is stored so the data manager
                        // knows when the tip ends.
                        long duration = 1000L * (status != null && status.elapsed > 0L ? status.elapsed : 15L);
                        this.dataManager.setTipExpireTime(this.currentCategory, System.currentTimeMillis() + duration);
                        this.showNotifyBar(100, tipText, 0, true, duration, true, 0);
                    }
                }
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (this.isViewReady()) {
            switch (msg.what) {
                // Each 1101 checks the tip and queues the next one a full interval later, so
                // polling repeats until removeMessages(1101) in onHidden or cancelTipTimer.
                case 1101:
                    this.checkCategoryTip(true);
                    this.handler.sendEmptyMessageDelayed(1101, (long)this.dataManager.getTipCheckInterval() * 1000L);
                    break;
                default:
                    super.handleMsg(msg);
            }
        }

    }

    void checkCategoryTip(boolean autoHide) {
        boolean canRefresh = true;
        Logger.debug("ArticleRecentFragment", "checkCategoryTip " + this.currentCategory + " " + autoHide);
        FragmentActivity activity = this.getActivity();
        MainPageCallback callback = null;
        if (activity instanceof MainPageCallback) {
            callback = (MainPageCallback)activity;
        }

        if (callback != null) {
            canRefresh = callback.canRefresh();
        }

        // Tips are queried only for a non-empty list with notify views present and a host that
        // allows refreshing; the query's result is not used here.
        if (this.items != null && !this.items.isEmpty() && this.notifyView != null && this.notifyText != null && canRefresh) {
            this.dataManager.queryCategoryTip(this.currentCategory, false, autoHide);
        }

    }

    @Override
    protected void showNotifyBar(int tag, String message, int resId, boolean autoHide, long hideDelay, boolean canClick, int bgType) {
        // Tag 100 is drawn in refreshTipView rather than the inherited bar; any visible inherited
        // bar is hidden first, and notifyView keeps tag 100 so showCategoryTip can detect it.
        if (tag == 100) {
            if (this.isViewReady() && this.refreshTipView != null && (!StringUtils.isEmpty(message) || resId > 0)) {
                this.notifyView.setTag(tag);
                this.handler.removeCallbacks(this.hideNotifyTask);
                if (this.notifyView.getVisibility() == 0) {
                    this.hideNotify(0);
                }

                this.refreshTipView.setVisibility(View.VISIBLE);
                if (resId <= 0) {
                    this.refreshTipView.setText(message);
                } else {
                    this.refreshTipView.setText(resId);
                }

                // A pending auto-hide is removed above, so the new hide delay replaces any earlier
                // one.
                if (autoHide) {
                    this.handler.postDelayed(this.hideNotifyTask, hideDelay);
                }
            }

        } else {
            super.showNotifyBar(tag, message, resId, autoHide, hideDelay, canClick, bgType);
        }
    }

    @Override
    protected void hideNotify(int type) {
        if (type == 100) {
            // Hiding a tip marks it expired now, cancels its auto-hide and removes the view.
            this.dataManager.setTipExpireTime(this.currentCategory, System.currentTimeMillis());
            this.handler.removeCallbacks(this.hideNotifyTask);
            ViewUtils.setVisibility(this.refreshTipView, 8);
        } else {
            super.hideNotify(type);
        }
    }

    @Override
    protected void resetTip(int type) {
        switch (type) {
            case 100:
                if (this.isViewReady() && !this.paused) {
                    // Tapping a tip starts a refresh tagged 3, which reloadData reports as "tip"
                    // and "Click Tip".
                    this.refreshType = 3;
                    this.refreshListView.setRefreshing();
                }
                break;
            default:
                super.resetTip(type);
        }

    }

    public void reloadData2() {
        // While a query is in flight the pull is dropped: a loading hint shows, the header closes
        // and the pending refresh type is cleared.
        if (this.paused) {
            this.showNotifyResource(R.string.ss_hint_loading);
            this.refreshListView.onRefreshComplete();
            this.refreshType = 0;
        } else {
            // hasLoaded true marks this as a top refresh, so reloadData queries newer items.
            this.hasLoaded = true;
            this.markRefreshTime(false);
            // A pending login or mode change clears the list first, so the reload starts from an
            // empty list.
            if (this.isRefreshDue() && !this.items.isEmpty()) {
                this.items.clear();
                this.itemsState.reset();
                this.refreshList();
                if (this.appConfig.isLoggedIn()) {
                    this.itemsState.status = 0;
                } else {
                    this.itemsState.status = 1;
                }
            }

            this.reloadData();
        }
    }

    @Override
    protected String getCategoryName() {
        // Returns the host's page stats as a JSON string, or null outside ArticleMainActivity or
        // CategoryActivity; openArticle sends it as detail_source.
        JSONObject json = getPageStats();
        return json == null ? null : json.toString();
    }


    @Override
    protected void openArticle(int position, CellRef cellRef, View v, boolean jumpToComment) {
        final FragmentActivity activity = getActivity();
        if (activity != null && cellRef != null) {
            String sourceJsonStr = getCategoryName();
            // The position and list are saved under page type 1 and this category so onResume can
            // restore them after the detail page returns.
            itemsState.firstVisible = position;
            itemsState.items = items;
            dataManager.putFeedListState(itemsState, 1, category);
            Intent intent;
            if (cellRef.article.isVideo()) {
                intent = DetailIntentFactory.getInstance().newVideoDetailIntent(context);
            } else {
                intent = DetailIntentFactory.getInstance().newDetailIntent(context);
            }
            VideoPlayerManager videoMgr = VideoPlayerManager.getInstance();
            // If the player holds the same video id, its current position is passed so the detail
            // page can seek to it.
            if (cellRef.article.isVideo() && videoMgr.getArticle() != null && videoMgr != null
                    && StringUtils.equal(videoMgr.getArticle().videoId, cellRef.article.videoId)) {
                intent.putExtra("video_play_time", videoMgr.getCurrentPosition());
            }
            // If this article's inline, auto-play or feed video is the one playing with a positive
            // play time, the detail page is told to continue it, and an ArticleMainActivity host
            // skips its pause sync.
            if (cellRef.article.isVideoLike()
                    && VideoPlayerManager.getInstance().getArticle() == cellRef.article
                    && VideoPlayerManager.getInstance().getCurrentPosition() > 0L) {
                if (activity instanceof ArticleMainActivity) {
                    ((ArticleMainActivity) activity).mSkipPauseVideo = true;
                }
                intent.putExtra("video_continue", true);
            }
            intent.putExtra("list_type", 1);

            intent.putExtra("log_extra", cellRef.logExtra);
            intent.putExtra("category", this.category);
            intent.putExtra("view_comments", jumpToComment);
            intent.putExtra("is_jump_comment", jumpToComment);
            intent.putExtra("detail_source", sourceJsonStr);
            // Request code 110 lets onActivityResult flag a state restore when the detail page
            // returns RESULT_OK.
            startActivityForResult(intent, 110);
        }
    }

    void loadMoreIfNeeded() {
        // Load-more runs only for a non-empty list with nothing in flight; hasLoaded stays false,
        // so reloadData queries older items.
        if (!this.paused && !this.items.isEmpty()) {
            this.footerHolder.hide();
            if (itemsState.refreshable || itemsState.firstLoad) {
                // Offline, a load is attempted only while firstLoad is set; online it needs
                // refreshable, a resumed fragment and more than 1000 ms since the last user
                // action.
                if (!this.networkMonitor.isNetworkAvailable()) {
                    if (itemsState.firstLoad) {
                        this.reloadData();
                    }
                } else if (itemsState.refreshable) {
                    long now = System.currentTimeMillis();
                    if (this.isResumed2() && now - lastActionTime > 1000L) {
                        this.reloadData();
                    }
                }
            }
        }

    }

    @Override
    protected void reloadData() {
        // The type is read once and cleared, so it tags only this load.
        int type = this.refreshType;
        this.refreshType = 0;
        if (this.items != null) {
            if (this.paused) {
                this.showNotifyResource(R.string.ss_hint_loading);
            } else {
                FragmentActivity activity = this.getActivity();
                if (activity != null) {
                    // An empty list always loads from the top; this also keeps the load-more
                    // branch below from reading an empty list.
                    if (this.items.isEmpty()) {
                        this.hasLoaded = true;
                    }

                    if (!this.hasLoaded) {
                        this.refreshType = 0;
                    }

                    boolean offline = false;
                    if (this.networkMonitor.isNetworkAvailable()) {
                        // Online, a load-more stops here when the state is not refreshable.
                        if (!this.hasLoaded && !this.itemsState.refreshable) {
                            return;
                        }
                    } else {
                        offline = true;
                        this.footerHolder.hide();
                        if (this.hasLoaded) {
                            // Offline, a top refresh goes ahead only for an empty list that still
                            // has firstLoad set; otherwise it closes the header and shows the
                            // no-network notice. An offline load-more needs firstLoad.
                            if (!this.items.isEmpty() || this.items.isEmpty() && !this.itemsState.firstLoad) {
                                this.hasLoaded = false;
                                this.refreshListView.onRefreshComplete();
                                this.showNotify(this.getString(R.string.network_unavailable));
                                return;
                            }
                        } else if (!this.itemsState.firstLoad) {
                            return;
                        }
                    }
                    if (this.hasLoaded) {
                        // The refresh header is started for top refreshes unless getPageType
                        // returns 4.
                        if (!this.refreshListView.isRefreshing() && this.getPageType() != 4) {
                            this.refreshListView.startRefreshing();
                        }

                        if (this.notifyView != null && this.notifyView.getVisibility() == 0 && this.getNotifyTag() == 100) {
                            this.dismissNotify();
                        }
                    }
                    // Marks a query in flight; onFeedMessage clears it when the response arrives.
                    this.paused = true;
                    this.registerWithMainPage();
                    ++this.loadCount;
                    if (!this.items.isEmpty() && !this.hasLoaded) {
                        this.footerHolder.showLoading();
                    } else {
                        this.footerHolder.hide();
                    }

                    // A top refresh sends before as the larger of lastUpdate and the top sortKey:
                    // lastUpdate 500 and top 800 gives 800. It sends 0 if the state has an error.
                    long before = 0L;
                    long after = 0L;
                    if (this.hasLoaded) {
                        if (!this.items.isEmpty() && !this.itemsState.hasError) {
                            long topKey = ((CellRef)this.items.get(0)).sortKey;
                            before = this.itemsState.lastUpdate > topKey ? this.itemsState.lastUpdate : topKey;
                            Logger.debug("ArticleRecentFragment", "query top: " + this.itemsState.lastUpdate + " " + topKey);
                        }
                    } else {
                        long bottomKey = ((CellRef)this.items.get(this.items.size() - 1)).sortKey;
                        // A load-more uses lastRequest when positive and older than the bottom key
                        // or when the bottom key is not positive, e.g. 300 against 400 gives 300;
                        // otherwise the bottom key.
                        after = this.itemsState.lastRequest > 0L && (this.itemsState.lastRequest < bottomKey || bottomKey <= 0L) ? this.itemsState.lastRequest : bottomKey;
                        Logger.debug("ArticleRecentFragment", "query bottom: " + this.itemsState.lastRequest + " " + bottomKey);
                    }

                    String refreshType = null;
                    switch (type) {
                        case 2:
                            refreshType = "auto";
                            break;
                        case 3:
                            refreshType = "tip";
                            break;
                        case 4:
                            refreshType = "last_read";
                    }

                    boolean isAuto = false;
                    // An online top refresh of an empty list counts as automatic and is reported
                    // as "Auto".
                    if (!offline && this.hasLoaded && this.items.isEmpty()) {
                        isAuto = true;
                    }


                    String refreshBy = null;
                    if (isAuto) {
                        type = 2;
                    } else {
                        refreshBy = "Pull Down";
                    }
                    // Analytics label: a load-more is "Load More"; top refreshes take their label
                    // from the type, and an untyped pull stays "Pull Down".
                    if (!hasLoaded) {
                        refreshBy = "Load More";
                    } else if (type == 2) {
                        refreshBy = "Auto";
                    } else if (type == 4) {
                        refreshBy = "Click Last Read";
                    } else if (type == 1) {
                        refreshBy = "Click Refresh";
                    } else if (type == 3) {
                        refreshBy = "Click Tip";
                    } else if (type == 7) {
                        refreshBy = "Click Category";
                    }

                    if (!StringUtils.isEmpty(refreshBy)) {
                        reportRefreshEvent(refreshBy);
                    }

                    // The automatic flag sent with the query is dropped once any update time has
                    // been recorded.
                    if (this.itemsState != null && this.itemsState.lastUpdate > 0L) {
                        isAuto = false;
                    }

                    // Requests pages of 20; loadCount goes into the item so the response can be
                    // matched to this request.
                    FeedItem item = new FeedItem(this.getPageType(), this.loadCount, this.category, offline, before, after, 20, isAuto, false, refreshType, this.categoryTag, this.extra, this.categoryParameter);
                    ArticleQueryTask task = new ArticleQueryTask(activity, this.handler2, item);
                    task.start();
                    // The old task is cancelled after the new one starts and before the reference
                    // is replaced, so only the earlier query is cancelled.
                    this.cancelLoadTask();
                    this.loadTaskRef = new WeakReference<>(task);
                }
            }
        }

    }

    private void reportRefreshEvent(String refreshBy) {
        // getExtras is null outside ArticleMainActivity and CategoryActivity, so no event is sent
        // there; JSON or tracking failures are ignored.
        JSONObject json = this.getExtras();
        Context context = getActivity();
        try {
            if (json != null && context != null) {
                if ("Load More".equals(refreshBy)) {
                    AnalyticsManager.trackEvent(context.getApplicationContext(), "Stream Loadmore", json);
                } else {
                    json.put("Stream Refresh By", refreshBy);
                    AnalyticsManager.trackEvent(context.getApplicationContext(), "Stream Refresh", json);
                }
            }
        } catch (Exception e) {
        }

    }

    public JSONObject getStatsJson() {
        // Merges the host's page params with its extra stats, only for the two host types it
        // knows.
        return !(this.getActivity() instanceof ArticleMainActivity) && !(this.getActivity() instanceof CategoryActivity) ? null : AppUtils.mergeJson(this.getPageParams(), this.getExtraStats());
    }

    public JSONObject getPageParams() {
        FragmentActivity activity = this.getActivity();
        return activity instanceof ArticleMainActivity ? ((ArticleMainActivity)activity).getSourceParams() : (activity instanceof CategoryActivity ? ((CategoryActivity)activity).getDetailSourceJson() : null);
    }

    public JSONObject getExtraStats() {
        FragmentActivity activity = this.getActivity();
        return activity instanceof ArticleMainActivity ? ((ArticleMainActivity)activity).getChannelParams(true) : (activity instanceof CategoryActivity ? ((CategoryActivity)activity).buildSourceJson(true) : null);
    }

    public JSONObject getPageStats() {
        FragmentActivity activity = this.getActivity();
        return activity instanceof ArticleMainActivity ? ((ArticleMainActivity)activity).getChannelParams(false) : (activity instanceof CategoryActivity ? ((CategoryActivity)activity).buildSourceJson(false) : null);
    }

    @Override
    public JSONObject getExtras() {
        return this.getStatsJson();
    }

    @Override
    public void onItemClick(int pos, View view) {
        Object item = this.adapter.getItem(pos);
        if (item instanceof CellRef) {
            CellRef cellRef = (CellRef)item;
            // Only cells of kind 1002 react: the click is logged as "Card Click More" with the
            // card id and log extra, then the card's URL is opened or, if it has none, its items
            // are loaded into the list.
            if (cellRef.isCell1002()) {
                try {
                    JSONObject json = this.getExtras();
                    if (json != null) {
                        json.put("Card ID", cellRef.payloadId);
                        json = AppUtils.mergeJson(json, cellRef.logExtra);
                        AnalyticsManager.trackEvent(this.context, "Card Click More", json);
                    }
                } catch (JSONException e) {
                    Logger.warn("ArticleRecentFragment", "handleCardLoadMore" + e);
                }

                String url = cellRef.imagePayload.openUrl;
                if (StringUtils.isEmpty(url)) {
                    this.loadCardDetail(cellRef);
                } else {
                    Bundle extras = new Bundle();
                    extras.putString("source_param", this.getPageStats().toString());
                    AdsAppActivity.openUrl(this.context, url, (String)null, extras);
                }
            }
        }

    }

    // Loads the card's items in the background and merges them into the list on the main thread.
    private void loadCardDetail(final CellRef cellRef) {
        rx.Observable.create(new rx.Observable.OnSubscribe<List<CellRef>>() {
            @Override
            public void call(rx.Subscriber<? super List<CellRef>> subscriber) {
                // Runs on an io thread and is observed on the main thread, so onNext and onError
                // may touch views.
                subscriber.onNext(ArticleQueryTask.loadCardArticles(context, cellRef, category));
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new rx.Subscriber<List<CellRef>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable error) {
                // On failure the card's more button is hidden so it cannot be tapped again.
                if (isViewReady()) {
                    cellRef.imagePayload.hasMoreButton = false;
                    refreshAdapter();
                }

            }

            @Override
            public void onNext(List<CellRef> cellRefs) {
                if (isViewReady()) {
                    // New cells are filtered and merged against the current list; a non-empty
                    // result is appended, sorted, and passed through onItemsFiltered so markers
                    // and pins are rebuilt before the adapter gets the list.
                    cellRefs = dataManager.filterCellRefs(cellRefs);
                    List<CellRef> list = ArticleListUtils.mergeListsWithOrder(items, cellRefs, false);
                    if (!list.isEmpty()) {
                        ArticleComparator comparator = new ArticleComparator(0);
                        items.addAll(list);
                        Collections.sort(items, comparator);
                        onItemsFiltered(items);
                        adapter.setItems(items);
                    } else {
                        // No new cells means the card has no more to show, so its button is
                        // hidden.
                        cellRef.imagePayload.hasMoreButton = false;
                        refreshAdapter();
                    }
                }

            }
        });
    }

    @Override
    public void onFeedMessage(boolean success, FeedItem item) {
        // The view must be ready and the response must match the latest request's loadCount;
        // anything else is dropped.
        if (this.isViewReady() && item != null && this.loadCount == item.subType) {
            // Captured before hasLoaded is reset below: only a successful top refresh may move the
            // focused top item.
            boolean shouldSetTop = this.hasLoaded && success;
            this.paused = false;
            this.registerWithMainPage();
            this.footerHolder.hide();
            // A top refresh closes its header; a load-more updates the refresh time instead.
            if (this.hasLoaded) {
                this.refreshListView.onRefreshComplete();
            } else {
                this.markRefreshTime(true);
            }

            if (!success) {
                // Error 19 is not shown when items are already present; any other error code maps
                // to a notice.
                if (item.viewCount != 19 || this.items.isEmpty()) {
                    this.showNotifyResource(NetworkUtils.getErrorResId(item.viewCount));
                }

                if (this.hasLoaded) {
                    this.hasLoaded = false;
                }
            } else {
                // finished (autoPlay and liked) together with footer later decides whether another
                // top refresh follows immediately.
                boolean finished = item.autoPlay && item.liked;
                boolean footer = item.special || finished;
                boolean oldCount = this.items.isEmpty();
                List list = this.dataManager.filterCellRefs(item.relatedItems);
                ArrayList viewedItems = new ArrayList();
                long readTime;
                // With new cells, the category's refresh time is item.readTime when liked is set
                // and now otherwise; an empty top refresh without liked stores now.
                if (!list.isEmpty()) {
                    readTime = item.readTime;
                    if (!item.liked) {
                        readTime = System.currentTimeMillis();
                    }

                    if (readTime > 0L) {
                        this.dataManager.setLastRefreshTime(this.currentCategory, readTime);
                    }
                } else if (this.hasLoaded && !item.liked) {
                    this.dataManager.setLastRefreshTime(this.currentCategory, System.currentTimeMillis());
                }

                if (this.hasLoaded && this.refreshTipView != null && this.refreshTipView.getVisibility() == 0) {
                    ViewUtils.setVisibility(this.refreshTipView, 8);
                }

                boolean hasMore;
                boolean scrollToTop;
                int newCount;
                List refreshList;
                // Top-refresh path: hasLoaded is reset and newCount counts how many cells are new.
                if (this.hasLoaded) {
                    this.hasLoaded = false;
                    newCount = 0;
                    // On a first fill, the chained refresh is cancelled if the server time is
                    // within the auto-refresh interval, e.g. 60 s means under 60000 ms, or if the
                    // last APN time is under 10000 ms old, which also clears that APN time.
                    if (oldCount && !list.isEmpty() && item.readTime > 0L) {
                        readTime = System.currentTimeMillis();
                        long interval = this.dataManager.getAutoRefreshInterval();
                        long last = item.readTime;
                        if (readTime - last < 1000L * interval) {
                            Logger.warn("ArticleRecentFragment", "lastTime is " + last + " and interval is " + interval * 1000L);
                            finished = false;
                        }

                        if (finished && readTime - this.dataManager.getLastApnTime() < 10000L) {
                            Logger.warn("ArticleRecentFragment", "lastApnTime is " + last + " and interval is 10s");
                            finished = false;
                            this.dataManager.setLastApnTime(0L);
                        }
                    }

                    // When startTime is not positive, or the item is pinned and not special, the
                    // current list is dropped after counting, so the response replaces it instead
                    // of going above it.
                    if (!this.items.isEmpty() && !list.isEmpty() && (item.startTime <= 0L || !item.special && item.pinned)) {
                        refreshList = ArticleListUtils.mergeListsWithOrder(this.items, list, false);
                        newCount = refreshList.size();
                        // Ad articles and payload cells other than 1001 are not counted as new;
                        // the count is kept at zero or above.
                        for (Object aRefreshList : refreshList) {
                            CellRef cellRef = (CellRef)aRefreshList;
                            if (shouldFilterArticle(cellRef)) {
                                --newCount;
                            }
                        }

                        if (newCount < 0) {
                            newCount = 0;
                        }

                        this.items.clear();
                    }

                    if (this.items.isEmpty()) {
                        // For an empty list the status is chosen by login when footer is set,
                        // otherwise by item.hidden: 0 or 1.
                        if (footer ? this.appConfig.isLoggedIn() : item.hidden) {
                            this.itemsState.status = 0;
                        } else {
                            this.itemsState.status = 1;
                        }
                    } else {
                        list = ArticleListUtils.mergeListsWithOrder(this.items, list, false);
                        newCount = list.size();
                        for (Object aList : list) {
                            CellRef cellRef = (CellRef)aList;
                            if (shouldFilterArticle(cellRef)) {
                                --newCount;
                            }
                        }

                        if (newCount < 0) {
                            newCount = 0;
                        }

                        this.itemsState.updateStatus(item.hidden);
                    }

                    int countOfArticles = countArticles(list);
                    // lastUpdate only moves forward: it takes publishTime when that is newer.
                    if (this.itemsState.lastUpdate < item.publishTime) {
                        this.itemsState.lastUpdate = item.publishTime;
                    }

                    // countArticles returns the list size. With nothing new: a first fill records
                    // updateTime, special shows the no-network notice and ends firstLoad on a
                    // first fill, otherwise the tag notice shows; an empty list returns before
                    // sorting.
                    if (countOfArticles <= 0) {
                        if (oldCount && item.updateTime > 0L) {
                            this.itemsState.lastRequest = item.updateTime;
                        }

                        if (item.special) {
                            this.showNotifyResource(R.string.network_unavailable);
                            if (oldCount) {
                                this.itemsState.firstLoad = false;
                            }
                        } else {
                            this.showNotify(item.tag);
                        }

                        if (list.size() == 0) {
                            return;
                        }
                    } else {
                        this.showNotify(item.tag);
                    }

                    // New cells go in front of the old ones, and items is emptied; the combined
                    // list is sorted and put back below.
                    list.addAll(this.items);
                    this.items.clear();
                    // With footer set, hasError is false only for a first fill with isRead; more
                    // loading stays enabled.
                    if (footer) {
                        if (oldCount && item.isRead) {
                            this.itemsState.hasError = false;
                        } else {
                            this.itemsState.hasError = true;
                        }

                        this.itemsState.firstLoad = true;
                        this.itemsState.refreshable = true;
                    } else {
                        // newCount is capped at the number of articles; pinned re-enables loading
                        // and clears hasError.
                        if (newCount < 0 || newCount > countOfArticles) {
                            newCount = countOfArticles;
                        }

                        if (newCount > 0) {
                            this.showNotify(item.tag);
                        }

                        if (item.pinned) {
                            this.itemsState.hasError = false;
                            this.itemsState.firstLoad = true;
                            this.itemsState.refreshable = true;
                        }
                    }

                    if (item.updateTime > 0L) {
                        this.itemsState.lastRequest = item.updateTime;
                    }

                    hasMore = false;
                    scrollToTop = true;
                } else {
                    scrollToTop = false;
                    // Load-more path: special or liked is passed to the merge; special keeps
                    // loading while results come, otherwise pinned decides whether more can load.
                    list = ArticleListUtils.mergeListsWithOrder(this.items, list, item.special || item.liked);
                    if (item.special) {
                        hasMore = !list.isEmpty();
                        this.itemsState.firstLoad = hasMore;
                        if (hasMore) {
                            this.itemsState.hasError = true;
                        }
                    } else {
                        hasMore = item.pinned;
                        this.itemsState.refreshable = hasMore;
                        this.itemsState.updateStatus(item.hidden);
                    }

                    // lastRequest only moves back in time here, to the older updateTime, so the
                    // next load-more starts below it.
                    if (item.updateTime > 0L && this.itemsState.lastRequest > item.updateTime) {
                        this.itemsState.lastRequest = item.updateTime;
                    }

                    if (this.itemsState.firstLoad) {
                        this.footerHolder.showMore();
                    }
                }

                // After a successful top refresh the new top cell becomes the focused item, unless
                // it matches the saved last-read key or the current focus.
                if (shouldSetTop && this.isFeedEnabled() && list != null && list.size() > 0) {
                    String key = ((CellRef)list.get(0)).cellId;
                    boolean isNewTop = true;
                    LastReadEntry entry = this.dataManager.getLastReadManager().getLastRead(this.category);
                    if (entry != null && StringUtils.equal(entry.cellKey, key)) {
                        isNewTop = false;
                    }

                    if (isNewTop && StringUtils.equal(this.focusedItemKey, key)) {
                        isNewTop = false;
                    }

                    if (isNewTop) {
                        this.focusedItemKey = ((CellRef)list.get(0)).cellId;
                        this.timestamp = System.currentTimeMillis();
                    }
                }

                // A sort by ArticleComparator(0) sets the final order; with nothing to show, only
                // the refresh time is updated.
                if (!list.isEmpty()) {
                    Collections.sort(list, new ArticleComparator(0));
                    this.items.addAll(list);
                    this.refreshList();
                } else {
                    this.markRefreshTime(hasMore);
                }

                if (scrollToTop) {
                    this.listView.setSelection(0);
                }

                // A footer-and-finished response starts another top refresh when online; otherwise
                // lastUpdate is stored as the category's top time.
                if (footer && finished && this.networkMonitor.isNetworkAvailable()) {
                    this.hasLoaded = true;
                    this.reloadData();
                } else if (!this.items.isEmpty()) {
                    readTime = this.itemsState.lastUpdate;
                    this.dataManager.setCategoryTopTime(this.currentCategory, readTime);
                }

                // A dislike dialog still open for the old list is closed once the list changes.
                if (this.dislikeManager != null) {
                    DislikeDialog dialog = this.dislikeManager.getDialog();
                    if (dialog != null && dialog.isShowing() && this.isViewReady()) {
                        dialog.dismiss();
                    }
                }

            }
        }
    }

    private boolean shouldFilterArticle(CellRef cellRef) {
        // True for ad articles (positive adId) and for payload cells that are not 1001; these are
        // left out of the new-item count.
        return cellRef.article != null && cellRef.adId > 0L || cellRef.hasPayloadId() && !cellRef.isCell1001();
    }

    @Override
    public void onFeedItemUpdated(CellRef article) {
    }

    @Override
    public void onReady() {
    }

    /**
     * A 1002 card placed right after a 1001 cell causes both to be removed. For [A(1001), B(1002),
     * C], A and B go; for [A(1001), X, B(1002)], X resets the pairing and nothing goes. Removal
     * matches cellId, so every cell sharing those ids is removed.
     */
    private void removeDuplicateCards(List<CellRef> list) {
        if (list != null && !list.isEmpty()) {
            List toRemoveList = new ArrayList();
            CellRef article = null;

            for (int i = 0; i < list.size(); ++i) {
                CellRef item = list.get(i);
                if (item.isCell1001()) {
                    article = item;
                } else {
                    if (item.isCell1002() && article != null) {
                        toRemoveList.add(item);
                        toRemoveList.add(article);
                    }
                    article = null;
                }
            }

            if (!toRemoveList.isEmpty()) {
                Iterator iter = list.iterator();
                while (iter.hasNext()) {
                    CellRef item = (CellRef) iter.next();
                    for (int i = 0; i < toRemoveList.size(); ++i) {
                        CellRef toRemove = (CellRef) toRemoveList.get(i);
                        if (item.cellId.equals(toRemove.cellId)) {
                            iter.remove();
                            break;
                        }
                    }
                }
            }

        }
    }

    // Inserts a marker cell at the last-read position or before the first item older than a day.
    @Override
    protected void onItemsFiltered(List<CellRef> items) {
        // Each pass removes duplicate cards, clears all pins and removes earlier marker cells
        // (type -1), so running it again does not stack markers.
        if (this.isFeedEnabled() && items != null) {
            this.removeDuplicateCards(items);
            if (items.size() > 0) {
                Iterator iter = items.iterator();

                while (iter.hasNext()) {
                    CellRef cell = (CellRef)iter.next();
                    cell.pinned = false;
                    if (cell.cellType == -1) {
                        iter.remove();
                    }
                }
            }

            LastReadEntry lastRead = this.dataManager.getLastReadManager().getLastRead(this.category);
            int markIndex = -1;
            boolean showDivider = false;
            long now = System.currentTimeMillis();

            int index;
            for (index = 0; index < items.size(); ++index) {
                CellRef item = items.get(index);
                // sortKey is in milliseconds (the stream's behot_time scaled up), compared with 24 h
                // (86400000 ms). A match at index 5 or later gets a marker with sortTime -1. For
                // example, if item 7 is the first older item, the marker goes at 7 and item 6 is
                // pinned.
                if (now - item.sortKey > 86400000L) {
                    // Old items in the first five rows get no marker.
                    if (index < 5) {
                        markIndex = -1;
                    } else {
                        showDivider = true;
                        CellRef dots = new CellRef(-1);
                        dots.sortKey = item.sortKey;
                        dots.showDivider = showDivider;
                        dots.sortTime = -1L;
                        (items).add(index, dots);
                        markIndex = index - 1;
                    }
                    break;
                }

                // The last-read marker goes just above that item only at index 5 or later, with no
                // divider and the read time as sortTime; a match at index 3 adds nothing and the
                // scan continues.
                if (lastRead != null && !StringUtils.isEmpty(lastRead.cellKey) && lastRead.cellKey.equals(item.cellId)) {
                    if (index >= 5) {
                        showDivider = false;
                        CellRef marker = new CellRef(-1);
                        marker.sortKey = item.sortKey;
                        marker.showDivider = showDivider;
                        marker.sortTime = lastRead.time;
                        (items).add(index, marker);
                        markIndex = index - 1;
                        break;
                    }
                } else {
                    // A 1001 cell, or a 1002 card that is not expanded, pins the cell just above
                    // it.
                    if (item.isCell1001() && index > 0) {
                        (items).get(index - 1).pinned = true;
                    }
                    if (item.isCell1002() && index > 0 && !item.imagePayload.expanded) {
                        (items).get(index - 1).pinned = true;
                    }
                }
            }

            // The cell just above an inserted marker is pinned.
            if (markIndex >= 0) {
                (items).get(markIndex).pinned = true;
            }
        }


    }

    @Override
    public String getChannelId() {
        return this.category;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (this.adapter != null) {
            // scrollState 2 is SCROLL_STATE_FLING; the adapter is told when a fling is in
            // progress.
            this.adapter.setScrolling(scrollState == 2);
        }

        if (scrollState == 0 && this.listView != null && this.adapter != null && !this.isViewReady()) {
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Loads more when within five rows of the end: first 20, visible 6 and total 30 gives 31,
        // which is at least 30.
        if (totalItemCount > 1 && firstVisibleItem + visibleItemCount + 5 >= totalItemCount) {
            this.loadMoreIfNeeded();
        }

        if (this.adapter != null) {
            this.adapter.onAttach();
        }

    }

    @Override
    public void onPullScroll(int x, int y, int oldx, int oldy) {
        super.onPullScroll(x, y, oldx, oldy);
        if (this.adapter != null) {
            this.adapter.onAttach();
        }

    }

    /**
     * Public hooks for the host to restart tip polling or stop it and hide any tip.
     */
    public void rescheduleTip() {
        this.scheduleTipCheck();
    }

    public void cancelTipTimer() {
        this.handler.removeMessages(1101);
        this.hideNotify(100);
    }

    @Subscriber
    private void updateList(CategoryUpdateEvent event) {
        // A change to this category empties the adapter and list, so reloadData2 turns into a top
        // refresh of an empty list.
        if (event != null && !StringUtils.isEmpty(event.category) && this.isViewReady() && this.category.equals(event.category)) {
            this.adapter.setItems(new ArrayList<CellRef>());
            this.items.clear();
            reloadData2();
        }

    }

    private int countArticles(List<CellRef> list) {
        return list.size();
    }

    @Override
    protected int getPageType() {
        // Page type 1 is the key used for saved list state and is passed to the query.
        return 1;
    }
}
