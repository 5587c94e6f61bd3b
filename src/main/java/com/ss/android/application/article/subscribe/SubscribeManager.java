/*
 * Keeps the in-memory set of sources the user follows, keyed by source id, and tells registered
 * listeners when a source is added or removed. The singleton's constructor loads a cached JSON
 * list from shared preferences. refreshSubscriptions replaces the set with the server's list, at
 * most once every four hours unless forced, and a login callback forces a refresh. Both loads run
 * on the RX io scheduler and report to a subscriber on the main thread. That subscriber clears the
 * refreshing flag and stamps lastRefreshTime only after a successful server fetch. init must
 * receive a Context before the first getInstance, because the cache load reads it.
 */
package com.ss.android.application.article.subscribe;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.application.social.LoginCallback;
import com.ss.android.framework.ads.AppContext;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.ListenerList;
import com.ss.android.utils.kit.string.StringUtils;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribeManager implements LoginCallback {

    /**
     * Set by init and read by loadCachedSubscriptions to open the "subscribe" preferences.
     */
    private static Context appContext;
    private final static String TAG = SubscribeManager.class.getSimpleName();
    public final ListenerList<SubscribeListener> listeners;
    /**
     * Epoch milliseconds of the last successful server fetch; it starts at 0, so the first
     * unforced refresh passes the four-hour check.
     */
    long lastRefreshTime;
    /**
     * A synchronized map, so single puts, removes and lookups are atomic; updateSubscriptions also
     * locks it for its clear-and-refill.
     */
    private Map<Long, SubscribeSource> subscribedSources = Collections.synchronizedMap(new HashMap<Long, SubscribeSource>());
    private static volatile SubscribeManager instance;
    /**
     * Guards against overlapping server fetches; it is set before the fetch starts and cleared in
     * the subscriber's onCompleted or onError.
     */
    boolean refreshing = false;
    /**
     * Set by addSubscription and removeSubscription and cleared by hasSubscriptionChanged; a
     * server refresh does not set it.
     */
    private boolean subscriptionChanged;

    /**
     * Starts the cache load at once, so the set may still be empty when the first caller reads it.
     */
    private SubscribeManager() {
        rx.Observable.create(new rx.Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> bSub) {
                List<SubscribeSource> list = loadCachedSubscriptions();
                updateSubscriptions(list);
                if (!bSub.isUnsubscribed()) {
                    // Emits false, so loading the cache never stamps lastRefreshTime and a later
                    // unforced server refresh still runs.
                    bSub.onNext(false);
                }
                bSub.onCompleted();
            }
        })
        .subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(createRefreshSubscriber());
        listeners = new ListenerList<>();
        // Registers for login results, which makes each login trigger a forced refresh.
        SpipeData.getInstance().addListener(this);
    }

    /**
     * Forces a refresh whatever succeeded and action are, so the four-hour throttle is bypassed
     * after any login callback.
     */
    @Override
    public void onLoginDone(boolean succeeded, int action) {
        refreshSubscriptions(true);
    }

    public void addListener(SubscribeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SubscribeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs on the caller's thread and skips null entries, so add/remove callers get listener
     * updates synchronously.
     */
    public void notifySubscribeChanged(long sourceId) {
        for (SubscribeListener listener : listeners) {
            if (listener != null) {
                listener.onSubscribeChanged(sourceId);
            }
        }
    }

    public static void init(Context context) {
        appContext = context;
    }

    /**
     * Each load gets its own subscriber: onNext(true) records the refresh time, and completion or
     * error resets refreshing.
     */
    private Subscriber<Boolean> createRefreshSubscriber() {
        return new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                refreshing = false;
            }

            @Override
            public void onError(Throwable e) {
                refreshing = false;
            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    lastRefreshTime = System.currentTimeMillis();
                }
            }
        };
    }

    /**
     * Double-checked locking; the volatile field makes sure a thread that sees a non-null instance
     * sees it fully constructed.
     */
    public static SubscribeManager getInstance() {
        if (instance == null) {
            synchronized (SubscribeManager.class) {
                if (instance == null) {
                    instance = new SubscribeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null leaves the current set untouched; a list with duplicate ids keeps the last entry for
     * each id.
     */
    public void updateSubscriptions(List<SubscribeSource> list) {
        if (list != null) {
            synchronized (subscribedSources) {
                subscribedSources.clear();
                for (SubscribeSource source : list) {
                    subscribedSources.put(source.getSourceId(), source);
                }
            }
        }
    }

    /**
     * Returns without work while a fetch is running, when the session key is empty, or when
     * unforced within 14,400,000 ms (4 h) of the last success. Example: success at 10:00 and an
     * unforced call at 12:00 returns; the same call with force=true fetches.
     */
    public void refreshSubscriptions(boolean force) {
        // 4 hours
        if (refreshing || (!force && System.currentTimeMillis() - lastRefreshTime < 1 * 4 * 60 * 60 * 1000)
                || StringUtils.isEmpty(AppContext.getSessionKey())) {
            return;
        }
        // Set on the calling thread before the async work starts, so a second call made before it
        // finishes returns early.
        refreshing = true;
        Logger.debug(TAG, "try refresh Subscribed List");

        rx.Observable.create(new rx.Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> bSub) {
                List<SubscribeSource> list = new ArrayList<>();
                boolean success = fetchSubscriptionsFromServer(list);
                // A failed fetch leaves the previous set in place rather than clearing it.
                if (success) {
                    updateSubscriptions(list);
                }
                if (!bSub.isUnsubscribed()) {
                    // Passing success on means only a successful fetch resets the four-hour
                    // window, so a failure can be retried on the next call.
                    bSub.onNext(success);
                }
                bSub.onCompleted();
            }
        })
        .subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(createRefreshSubscriber());
    }

    /**
     * A source with an id already present replaces the stored entry; listeners still fire.
     */
    public void addSubscription(SubscribeSource source) {
        subscribedSources.put(source.getSourceId(), source);
        subscriptionChanged = true;
        notifySubscribeChanged(source.getSourceId());
    }

    public boolean isSubscribed(long sourceID) {
        return subscribedSources.containsKey(sourceID);
    }

    public void removeSubscription(long sourceID) {
        subscribedSources.remove(sourceID);
        subscriptionChanged = true;
        notifySubscribeChanged(sourceID);
    }

    /**
     * Whether a source was followed or unfollowed here since the last call; the call clears it.
     */
    public boolean hasSubscriptionChanged() {
        boolean changed = subscriptionChanged;
        subscriptionChanged = false;
        return changed;
    }

    public boolean hasNoSubscriptions() {
        return subscribedSources.isEmpty();
    }

    /**
     * Returns null when no list is stored, since Gson maps a null string to null;
     * updateSubscriptions then ignores it.
     */
    final List<SubscribeSource> loadCachedSubscriptions() {
        SharedPreferences sp = appContext.getSharedPreferences("subscribe",
                Context.MODE_PRIVATE);
        String json =
                sp.getString("subscribe_list", null);
        return new com.google.gson.Gson().fromJson(json, new com.google.gson.reflect.TypeToken<List<SubscribeSource>>() {
        }.getType());
    }

    /**
     * Does the network call on the calling thread, so it runs on the io scheduler in
     * refreshSubscriptions.
     */
    private boolean fetchSubscriptionsFromServer(List<SubscribeSource> resultList) {
        if (resultList == null) {
            throw new IllegalArgumentException("list can't be null");
        }
        refreshing = true;
        boolean isSuccess = false;
        String text = FeedApi.getInstance().fetchSubscribedList();
        if (!StringUtils.isEmpty(text)) {
            try {
                JSONObject obj = new JSONObject(text);
                if (ApiResponse.isApiSuccess(obj)) {
                    // Expects the shape {"data":{"user_subscription_list":[...]}}; a missing level
                    // throws, and the catch leaves the result false.
                    JSONArray array = obj.optJSONObject("data").optJSONArray("user_subscription_list");
                    List<SubscribeSource> list = new com.google.gson.Gson().fromJson(array.toString(),
                            new com.google.gson.reflect.TypeToken<List<SubscribeSource>>() {
                    }.getType());
                    // resultList is replaced only after parsing succeeds, so a parse failure
                    // leaves it as the caller passed it.
                    resultList.clear();
                    resultList.addAll(list);
                    isSuccess = true;
                }
            } catch (Exception e) {
                // ignore
            }
        }

        return isSuccess;
    }
}
