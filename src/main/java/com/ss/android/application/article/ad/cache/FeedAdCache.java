/*
 * Cache for ads fetched through FeedApi; it keeps at most one NativeAdData per ad type and hands
 * each one out once. preloadAd runs the request on the rx io scheduler and parses the returned
 * string with Gson into an ApiResponse. It then delivers the data on the Android main thread,
 * where the data is stored in the map and reported to the tracker. The map is written only in that
 * main-thread callback. initSettings must run before preloading, because the expiry comes from
 * settings.
 */
package com.ss.android.application.article.ad.cache;

import android.content.Context;
import android.os.Build;

import com.ss.android.application.app.exception.NoAdException;
import com.ss.android.application.app.network.ApiResponse;
import com.ss.android.application.article.ad.AdManager;
import com.ss.android.application.article.ad.model.NativeAdData;
import com.ss.android.application.article.ad.request.AdTracker;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.application.article.feed.ThreeStrings;
import com.ss.android.framework.ads.AdConfig;
import com.ss.android.framework.ads.AdConfigItem;
import com.ss.android.framework.ads.AdSlot;
import com.ss.android.framework.ads.AppContext;
import com.ss.android.utils.kit.Logger;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class FeedAdCache extends BaseAdCache {
    static final String TAG = FeedAdCache.class.getSimpleName();
    Map<String, CachedAd<NativeAdData>> cache = new HashMap<>();
    Context context;
    AdConfigItem settings;

    public FeedAdCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public void initSettings() {
        AppContext appContext = AppContext.getInstance(context);
        if (appContext != null) {
            settings = appContext.getAdConfig();
        }
    }

    protected String getTag() {
        return TAG;
    }

    protected void preloadAd(final String adType, final AdSlot placement, final AdTracker adTracker) {
        rx.Observable.create(new rx.Observable.OnSubscribe<NativeAdData>() {
            @Override
            public void call(rx.Subscriber<? super NativeAdData> baseSubscriber) {
                try {
                    String placementId = placement.id;
                    // Falls back to a single space when the device model is null, so ThreeStrings
                    // never receives a null model.
                    String model = Build.MODEL != null ? Build.MODEL : " ";
                    // called for its side effect; the result is not used
                    AppContext.getInstance(context);
                    String appName = AppContext.getAppName();
                    ThreeStrings info = new ThreeStrings(placementId, model, appName);

                    Logger.log(TAG, "loadAdAsync, type-->" + adType);
                    // The string result is parsed as JSON below.
                    String s = FeedApi.getInstance().setAppInfo(info);

                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
                    // the data field as NativeAdData instead of as a generic map.
                    Type adItemType = new com.google.gson.reflect.TypeToken<ApiResponse<NativeAdData>>() {}.getType();
                    ApiResponse<NativeAdData> response = gson.fromJson(s, adItemType);

                    // A null or unsuccessful response is reported as NoAdException, which the
                    // error handler below logs as a plain message rather than as an exception.
                    if (response != null && response.isSuccess()) {
                        NativeAdData value = response.getData();
                        baseSubscriber.onNext(value);
                    } else {
                        baseSubscriber.onError(new NoAdException());
                    }
                } catch (Throwable throwable) {
                    baseSubscriber.onError(throwable);
                }
            }
        })
        .subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new rx.functions.Action1<NativeAdData>() {
            @Override
            public void call(NativeAdData value) {
                // Data that is missing required fields is dropped: nothing is cached and the
                // tracker is not called.
                if (value == null || !value.hasRequiredFields()) {
                    return;
                }
                Logger.log(TAG, "get ad, type: " + adType  + ", ad: " + value.toString());
                // Replacing the entry resets its use count, so the new ad can be picked again.
                CachedAd<NativeAdData> ad = new CachedAd<>(value, System.currentTimeMillis(), settings.expiresMillis, placement.id);
                cache.put(adType, ad);
                if (adTracker != null) {
                    adTracker.reportShow();
                }
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (throwable instanceof NoAdException) {
                   Logger.log(TAG, throwable.toString());
                } else {
                   Logger.logException(throwable);
                }

                if (adTracker != null) {
                    adTracker.reportClick();
                }
            }
        });
    }

    @Override
    protected AdConfig getSettings() {
        return settings;
    }

    public boolean hasCachedAd(String adType) {
        CachedAd<NativeAdData> cached = cache.get(adType);
        // Each entry serves one pick; after that, the same type reports a miss until a new load
        // replaces the entry.
        return cached != null && cached.isValid() && cached.getUseCount() == 0;
    }

    public NativeAdData pickOneAd(String adType) {
        NativeAdData value = null;
        CachedAd<NativeAdData> cachedAd = cache.get(adType);
        if (cachedAd == null || !cachedAd.isValid() || cachedAd.getUseCount() != 0) {
            AdManager.getInstance().requestAd(adType);
            if (cachedAd == null) {
                Logger.log(TAG, "pickOneAd, no ad");
            } else {
                Logger.log(TAG, "pickOneAd, ad is expired or used");
            }
            return value;
        }
        Logger.log(TAG, "pickOneAd, has ad");
        cachedAd.incrementUseCount();
        // A new load is requested on every successful pick, because the entry just served cannot
        // be served again.
        AdManager.getInstance().requestAd(adType);
        value = cachedAd.getValue();
        return value;
    }

}
