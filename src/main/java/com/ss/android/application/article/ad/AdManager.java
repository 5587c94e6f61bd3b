package com.ss.android.application.article.ad;

import android.content.Context;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.ad.cache.AdCache;
import com.ss.android.application.article.ad.cache.AdEventListener;
import com.ss.android.application.article.ad.cache.FacebookAdCache;
import com.ss.android.application.article.ad.cache.FeedAdCache;
import com.ss.android.application.article.ad.cache.GoogleAdCache;
import com.ss.android.application.article.ad.request.AdHandler;
import com.ss.android.application.article.ad.request.AdHandlerFactory;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed-ad hub: one cache per ad source (1 Facebook, 2 Google, 3 the API), requests that try
 * the sources in fill-strategy order, and the slots waiting for an ad to arrive.
 */
public class AdManager implements AdEventListener {
    private static final String TAG = "AdManager";
    private static AdManager instance;

    private final Context context;
    private final FacebookAdCache facebookAdCache;
    private final GoogleAdCache googleAdCache;
    private final FeedAdCache adCache;
    private final List<AdHolderCallback> holders = new ArrayList<>();

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager(AppData.getInstance().getAppInfo().getContext());
        }
        return instance;
    }

    private AdManager(Context context) {
        this.context = context.getApplicationContext();
        facebookAdCache = new FacebookAdCache(this.context);
        googleAdCache = new GoogleAdCache(this.context);
        adCache = new FeedAdCache(this.context);
        FillStrategyManager.getInstance(this.context).loadAll();
    }

    public FacebookAdCache getFacebookAdCache() {
        return facebookAdCache;
    }

    public GoogleAdCache getGoogleAdCache() {
        return googleAdCache;
    }

    public FeedAdCache getAdCache() {
        return adCache;
    }

    private AdCache getCache(int source) {
        return source == 1 ? facebookAdCache : source == 2 ? googleAdCache : source == 3 ? adCache : null;
    }

    /**
     * Loads an ad of this placement type: the sources of its stored fill strategy are tried in
     * order, each failure handing the request to the next one.
     */
    public void requestAd(String adType) {
        // The ad configs come with the app config, which may have arrived since the last request.
        facebookAdCache.initSettings();
        googleAdCache.initSettings();
        adCache.initSettings();
        AdHandler chain = AdHandlerFactory.createChain(
                FillStrategyManager.getInstance(context).getStrategy(adType).priority, adType, this);
        if (chain != null) {
            chain.handleRequest();
        }
    }

    /**
     * The first source, in the strategy's order, whose cache holds an ad of this type; -1 when none
     * does, after asking for one.
     */
    public int resolveAdSource(FillStrategy strategy, String adType) {
        for (Integer source : strategy.priority) {
            AdCache cache = getCache(source);
            if (cache != null && cache.hasCachedAd(adType)) {
                return source;
            }
        }
        requestAd(adType);
        return -1;
    }

    public synchronized void registerHolder(AdHolderCallback holder) {
        if (holder != null && !holders.contains(holder)) {
            holders.add(holder);
        }
    }

    public synchronized void unregisterHolder(AdHolderCallback holder) {
        holders.remove(holder);
    }

    /** An ad of this type arrived from this source: the first waiting slot that takes it keeps it. */
    @Override
    public synchronized void onEvent(String adType, int source) {
        for (AdHolderCallback holder : new ArrayList<>(holders)) {
            if (holder.tryBindAd(adType, source)) {
                holders.remove(holder);
                return;
            }
        }
    }

    @Override
    public void onError(String adType, int source) {
        Logger.debug(TAG, "no ad, type-->" + adType + ", source-->" + source);
    }
}
