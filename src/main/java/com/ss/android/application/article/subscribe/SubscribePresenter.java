/*
 * Loads the subscription source list page by page and handles follow and unfollow actions for the
 * list screen. loadMore runs the request on an IO thread through RxJava, accumulates sources in
 * items, and hands them to a SubscribeListCallback on the main thread. sendAction goes through the
 * batch action presenter, whose result listener updates SubscribeManager, reports analytics, or
 * asks the view to reset a button. The presenter also listens to SubscribeManager for changes
 * until release is called.
 */
package com.ss.android.application.article.subscribe;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.network.ApiResponse;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ArticleDbHelper;
import com.ss.android.application.app.batchaction.ActionRecord;
import com.ss.android.application.app.batchaction.ActionResultListener;
import com.ss.android.application.app.batchaction.DiggBuryPresenter;
import com.ss.android.application.app.event.CategoryUpdateEvent;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.application.article.feed.FeedListState;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.network.thread.ThreadPoolRunner;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SubscribePresenter implements SubscribeListener {
    private static final String TAG = SubscribePresenter.class.getSimpleName();

    /**
     * Cursor sent with the next page request; replaced by the server's next_cursor after each
     * successful page, not advanced by pageSize.
     */
    int offset = 0;
    int pageSize = 20;
    /**
     * Set from the last response; once false, loadMore returns at once.
     */
    boolean hasMore = true;
    Context context;
    /**
     * Every source loaded so far across pages; each successful load hands this same list to the
     * callback.
     */
    List<SubscribeSource2> items = new ArrayList<>();
    SubscribeView view;
    private DiggBuryPresenter batchManager;
    SubscribeManager subscribeManager;

    public SubscribePresenter(Context context, SubscribeView view) {
        this.context = context;
        this.view = view;
        this.batchManager = new DiggBuryPresenter(context, AppData.getInstance(), null, null);
        batchManager.setListener(new ActionResultListener() {
            @Override
            public void onActionResult(boolean isSuccess, ActionRecord record) {
                // 23 is follow, 24 is unfollow
                if (record.actionCode == 23 || record.actionCode == 24) {
                    long id = 0;
                    try {
                        // The record's extra is JSON carrying the source id; a missing or
                        // non-numeric id throws and the result is dropped by the catch below.
                        JSONObject jo = new JSONObject(record.extra);
                        id = Long.valueOf(jo.optString("id"));
                        if (isSuccess) {
                            // The new state is the opposite of the locally stored one, so a
                            // successful action toggles the subscription; for example an id not
                            // yet stored is added and reported as a follow.
                            boolean isSubscribe = !subscribeManager.isSubscribed(id);
                            if (isSubscribe) {
                                SubscribeSource source = new SubscribeSource();
                                source.setSourceId(id);
                                subscribeManager.addSubscription(source);
                            } else {
                                subscribeManager.removeSubscription(id);
                            }
                            Map<String, Object> reportParams = new HashMap<>();
                            reportParams.put("Subscribe Source ID", String.valueOf(id));
                            view.reportEvent(isSubscribe ? "Subscribe Source Follow" : "Subscribe Source Unfollow", reportParams);
                        } else {
                            // On failure the view re-reads the stored state, so the button that
                            // was flipped on click goes back and is enabled again.
                            view.updateFollowState(id);
                        }
                    } catch (Exception ex) {
                        // ignore
                    }
                }
            }
        });
        subscribeManager = SubscribeManager.getInstance();
        // Show the start-reading button only when at least one subscription exists.
        view.showReadingButton(!subscribeManager.hasNoSubscriptions());
        subscribeManager.addListener(this);
    }

    /**
     * Runs for each subscription change reported by SubscribeManager, keeping the row button and
     * the reading button in step.
     */
    @Override public void onSubscribeChanged(long sourceId) {
        view.updateFollowState(sourceId);
        view.showReadingButton(!subscribeManager.hasNoSubscriptions());
    }

    /**
     * Unregisters from the shared SubscribeManager; call when the view goes away so this presenter
     * and its view stop being notified.
     */
    public void release() {
        subscribeManager.removeListener(this);
    }

    public boolean isHasMore() {
        return hasMore;
    }


    public void sendAction(int actionType, String data) {
        batchManager.sendIdAction(actionType, data);
    }

    /**
     * Fetches the next page on an IO thread, parses it, appends new sources to items, and delivers
     * results on the main thread. A non-success status or missing data yields onSuccess(null)
     * rather than onError; thrown exceptions go to onError.
     */
    public void loadMore(final SubscribeListCallback callback) {
        if (!isHasMore()) return;

        Logger.debug(TAG, "HasMore is " + isHasMore());
        if (view != null) {
            view.showLoading();
        }
        rx.Observable.create(new rx.Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(rx.Subscriber<? super Boolean> subscriber) {
                try {
                    Map<String, Object> params = new HashMap<>();
                    params.put("count", pageSize);
                    params.put("cursor", offset);
                    String resonse = FeedApi.getInstance().fetchFullSubscriptionList(params);
                    ApiResponse<SubscribeListResponse> result = new Gson().fromJson(resonse, new TypeToken<ApiResponse<SubscribeListResponse>>() {
                    }.getType());
                    if (result != null && "success".equals(result.status)
                            && result.getData() != null) {
                        SubscribeListResponse response = result.getData();
                        // hasMore, offset and items are written here on the IO thread and read
                        // later on the main thread.
                        hasMore = response.hasMore;
                        offset = response.nextCursor;
                        // Skip recommended sources whose ids are already in items, so a page
                        // overlapping the previous one adds no duplicates.
                        List<SubscribeSource2> excludeFollowedItems = excludeSubscribed(items, response.recommendList);
                        if (excludeFollowedItems != null) {
                            items.addAll(excludeFollowedItems);
                        }
                        subscriber.onNext(true);
                    } else {
                        subscriber.onNext(false);
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A subscriber gets only one terminal event, so the error path hides the progress
                // bar itself instead of relying on onCompleted.
                if (view != null) {
                    view.hideLoading();
                }
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onNext(Boolean isSuccess) {
                if (callback != null) {
                    callback.onSuccess(isSuccess ? items : null);
                }
            }
        });
    }

    /**
     * Sets the category's parameter to 0 with an empty web URL, announces the update, and drops
     * its cached feed items in memory and, on a background thread, in the database so the feed
     * reloads. An empty category does nothing and any exception is ignored.
     */
    public void saveSubscribedCategory(final String category) {
        if (!StringUtils.isEmpty(category)) {
            try {
                CategoryManager categoryManager = CategoryManager.getInstance(context);
                JSONObject data = new JSONObject();
                data.put("web_url", "");
                data.put("category_parameter", "0");
                categoryManager.updateCategory(category, data.toString());
                MessageBus.getInstance().post(new CategoryUpdateEvent(category));

                FeedListState feedListState =
                        AppData.getInstance().getFeedListState(1, category);
                // Only the in-memory item list is cleared; the state object is stored back under
                // the same category.
                feedListState.items.clear();
                AppData.getInstance().putFeedListState(feedListState, 1, category);

                new ThreadPoolRunner() {
                    @Override
                    public void run() {
                        ArticleDbHelper.getInstance(context).clearCategory(category);
                    }
                }.execute();
            } catch (Exception ignore) {
                // ignore
            }
        }
    }

    // Drops recommended sources that are already in the loaded list; null when nothing was recommended
    public static List<SubscribeSource2> excludeSubscribed(List<SubscribeSource2> items, List<SubscribeSource2> recommendList) {
        // Worked example: loaded ids {1, 2} and recommended {2, 3} give a new list [3]. With no
        // loaded items the recommended list itself is returned, not a copy.
        List<SubscribeSource2> excludeFollowedItems = recommendList != null && !recommendList.isEmpty() ? recommendList : null;
        if (excludeFollowedItems != null && items != null && !items.isEmpty()) {
            // Copy before removing so the response's list stays intact.
            excludeFollowedItems = new ArrayList<>(recommendList);
            Iterator<SubscribeSource2> iterator = excludeFollowedItems.iterator();
            while (iterator.hasNext()) {
                SubscribeSource2 recommend = iterator.next();
                for (SubscribeSource2 item : items) {
                    if (item.getSourceId() == recommend.getSourceId()) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        return excludeFollowedItems;
    }

}
