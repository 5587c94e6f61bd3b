/*
 * List screen that shows subscription sources with follow buttons and a start-reading button. It
 * builds the adapter and SubscribePresenter once the activity exists, loads the first page, and
 * asks for more when scrolling reaches the last row; each result is merged into the adapter by
 * source id. As SubscribeView it shows progress, refreshes follow buttons from SubscribeManager,
 * and sends analytics with the host activity's common parameters. Night mode is rechecked on
 * resume and triggers a full rebind.
 */
package com.ss.android.application.article.subscribe;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.application.app.mainpage.ArticleMainActivity;
import com.ss.android.application.app.mainpage.MainPageCallback;
import com.ss.android.application.article.feed.FeedPageView;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseFragment;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SubscribeSourceFragment2 extends BaseFragment implements FeedPageView, SubscribeView {
    LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    SubscribePresenter presenter;
    private ProgressBar progressBar;
    SubscribeListCallback callback;
    private TextView startReadingButton;
    SubscribeSourceAdapter adapter;
    private View rootView;
    /**
     * Category read from the fragment arguments; used for the detail screen and start-reading, and
     * null without arguments.
     */
    String category;
    Context context;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.subscribe_source_list_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        startReadingButton = (TextView) rootView.findViewById(R.id.subscribe_list_start_reading);
        return rootView;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Host activity, set here and used as context by the adapter, the presenter and the color
        // lookups.
        context = getActivity();
        if (context instanceof MainPageCallback) {
            ((MainPageCallback)context).onFragmentDeselected(this);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getString("category");
        }
        adapter = new SubscribeSourceAdapter(this, context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        presenter = new SubscribePresenter(context, this);
        // The presenter hands back its full accumulated list on every page, so the first result is
        // copied in whole and later ones add only sources whose id is not already shown. A null
        // list, from a failed status, changes nothing.
        callback = new SubscribeListCallback() {
            @Override public void onSuccess(final List<SubscribeSource2> items) {
                if (items != null) {
                    // An empty adapter means this is the first page.
                    if (adapter.items.isEmpty()) {
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    } else {
                        for (SubscribeSource2 item : items) {
                            boolean isExisted = false;
                            for (SubscribeSource2 it : adapter.items) {
                                if (it.getSourceId() == item.getSourceId()) {
                                    isExisted = true;
                                    break;
                                }
                            }
                            if (!isExisted) {
                                adapter.items.add(item);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            // Errors are dropped here; the presenter already hides the progress bar.
            @Override public void onError(Throwable e) {
            }
        };
        presenter.loadMore(callback);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can reach the end of the list.
                if (dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (!presenter.hasMore) {
                        return;
                    }
                    // Load when the last visible row is the last row: for example 5 rows visible
                    // from position 16 of 21 gives 21 >= 21.
                    if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                        presenter.loadMore(callback);
                    }
                }
            }
        });
        startReadingButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                presenter.saveSubscribedCategory(category);
            }
        });
    }

    @Override public void onResume() {
        super.onResume();
        // Re-applies the theme in case night mode changed while the screen was away.
        reload();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Stops SubscribeManager from calling this fragment after it is gone.
        presenter.release();
    }

    @Override public void showLoading() {
        // progressBar is null until onCreateView, so calls before the view exists are skipped.
        if (progressBar != null) {
            ViewUtils.setVisibility(progressBar, View.VISIBLE);
        }
    }

    @Override public void hideLoading() {
        if (progressBar != null) {
            ViewUtils.setVisibility(progressBar, View.GONE);
        }
    }

    @Override public boolean isVisibleToUser() {
        return false;
    }

    /**
     * Merges the caller's extras into the common report params, where an extra with the same key
     * replaces the common value. Empty event names are ignored and JSON errors are swallowed.
     */
    @Override public void reportEvent(String event, Map<String, Object> extras) {
        if (!StringUtils.isEmpty(event)) {
            try {
                JSONObject extJson = getCommonParams();
                if (extJson == null) {
                    extJson = new JSONObject();
                }
                if (extras != null) {
                    Iterator<Map.Entry<String, Object>> iterator = extras.entrySet().iterator();
                    for (; iterator.hasNext(); ) {
                        Map.Entry<String, Object> entry = iterator.next();
                        extJson.put(entry.getKey(), entry.getValue());
                    }
                }
                AnalyticsManager.trackEvent(context, event, extJson);
            } catch (Exception ex) {
            }
        }
    }

    @Override public void onShown() {
    }

    @Override public void onHidden() {
    }

    @Override public String getTitleText() {
        return null;
    }

    /**
     * Called by the presenter after an action fails and on each SubscribeManager change; the state
     * comes from SubscribeManager.isSubscribed, not from the button.
     */
    @Override public void updateFollowState(long id) {
        boolean find = false;
        // Refresh the button of a visible row first; otherwise only update the stored item
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(view);
            // The > 0 test skips the header at 0 and rows without an adapter position
            // (NO_POSITION, -1); source rows map to items[position - 1].
            if (position > 0 && adapter.getItemViewType(position) == 1) {
                SubscribeSource2 item = adapter.getItem(position -1);
                if (item.getSourceId() == id) {
                    find = true;
                    // Re-enable the button that was disabled on click, now that a result is known.
                    view.findViewById(R.id.follow_btn).setEnabled(true);
                    boolean subscribed = SubscribeManager.getInstance().isSubscribed(id);
                    updateFollowButton((TextView) view.findViewById(R.id.follow_btn), subscribed);
                    item.setHasSubscribed(subscribed);
                    break;
                }
            }
        }
        if (!find) {
            // The loop runs over adapter positions, so i = 0 is the header and is skipped by its
            // view type.
            for (int i =0 ; i < adapter.getItemCount(); i++) {
                int type = adapter.getItemViewType(i);
                if (type == 1) {
                    SubscribeSource2 item = adapter.getItem(i - 1);
                    if (item != null && id == item.getSourceId()) {
                        item.setHasSubscribed(SubscribeManager.getInstance().isSubscribed(id));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Visible only while at least one subscription exists, as decided by the presenter.
     */
    @Override public void showReadingButton(boolean show) {
        ViewUtils.setVisibility(startReadingButton, show ? View.VISIBLE : View.GONE);
    }

    @Override public void setRefreshEnabled(boolean enable) {

    }

    private boolean nightMode = false;
    /**
     * Rebinds every row only when the mode flag changed; onBindViewHolder then calls each holder's
     * refreshTheme.
     */
    @Override public void reload() {
        if (nightMode != ThemeManager.getInstance().nightMode) {
            nightMode = ThemeManager.getInstance().nightMode;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // The start-reading button's background swaps with the theme; the rest of the screen
            // is redrawn by the rebind above.
            ViewUtils.setBackgroundResource(startReadingButton, ThemeColors.getResId(R.drawable.subscribe_source_list_start_btn, nightMode));
        }
    }

    /**
     * Sets the selected state first because ItemViewHolder.refreshTheme reads it; colors use this
     * fragment's nightMode, which reload keeps current.
     */
    void updateFollowButton(TextView followButton, boolean isSelected) {
        followButton.setSelected(isSelected);
        followButton.setText(isSelected ? R.string.subscribe_following : R.string.subscribe_follow);
        followButton.setTextColor(
                ThemeColors.getColor(context, isSelected ? R.color.ssxinzi8 : R.color.ssxinzi6, nightMode));
        followButton.setCompoundDrawablesWithIntrinsicBounds(isSelected ? 0 : ThemeColors.getResId(R.drawable.button_fllow, nightMode), 0, 0, 0);
        followButton.setCompoundDrawablePadding(isSelected ? 0 : (int) ViewUtils.dip2Px(context, 8));
    }

    /**
     * Channel params from ArticleMainActivity, or null with any other host; copy is passed through
     * unchanged.
     */
    public JSONObject getMainPageParams(boolean copy) {
        FragmentActivity activity = getActivity();
        JSONObject reportJson = null;
        if (activity instanceof ArticleMainActivity) {
            reportJson = ((ArticleMainActivity) activity).getChannelParams(copy);
        }
        return reportJson;
    }

    /**
     * Source params and a copy of the channel params, merged by AppUtils.mergeJson; with another
     * host both inputs are null.
     */
    public JSONObject getCommonParams() {
        JSONObject extJson = null;
        JSONObject readerParams = null;
        FragmentActivity activity = getActivity();
        if (activity instanceof ArticleMainActivity) {
            extJson = ((ArticleMainActivity) activity).getSourceParams();
            readerParams = getMainPageParams(true);
        }
        return AppUtils.mergeJson(extJson, readerParams);
    }
}
