/*
 * Facebook-backed cache that keeps one entry per ad type. preloadAd builds a t from the slot id
 * and preload count, and loadAd attaches a listener and starts it; the success callback stores the
 * t in the map. pickOneAd serves results from the same t repeatedly, counting uses against ad.b().
 * It asks AdManager for a new request once the count reaches that limit, or when the entry is
 * missing, stale or used up. initSettings must run first, because getSettings and the stored
 * expiry both read settings.
 */
package com.ss.android.application.article.ad.cache;

import android.content.Context;

import com.facebook.a.j;
import com.facebook.a.t;
import com.ss.android.application.article.ad.AdContextWrapper;
import com.ss.android.application.article.ad.AdManager;
import com.ss.android.application.article.ad.request.AdTracker;
import com.ss.android.framework.ads.AdConfig;
import com.ss.android.framework.ads.AdSlot;
import com.ss.android.framework.ads.AppContext;
import com.ss.android.framework.ads.FacebookAdConfig;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.Map;

public class FacebookAdCache extends BaseAdCache {
    static final String TAG = FacebookAdCache.class.getSimpleName();
    Map<String, CachedAd<t>> cache = new HashMap<>();
    private Context context;
    FacebookAdConfig settings;

    public FacebookAdCache(Context context) {
        // Keeps the application context, so the cache does not hold a shorter-lived context such
        // as an Activity.
        this.context = new AdContextWrapper(context.getApplicationContext());
    }

    public void initSettings() {
        AppContext appContext = AppContext.getInstance(context);
        if (appContext != null) {
            settings = appContext.getFacebookAdConfig();
        }
    }

    protected void loadAd(final t ad, final AdTracker adTracker, final String adType, final String placementId) {
        ad.a(new AdLoadListenerAdapter(adTracker) {
            @Override
            public void a() {
                Logger.log(TAG, "ads load SUCCESS, placementType-->" + adType  + ", adCount-->" + ad.b());
                // Overwrites any previous entry for this type and starts its use count at zero;
                // the expiry is read from settings when the callback fires.
                cache.put(adType, new CachedAd(ad, System.currentTimeMillis(), settings.expiresMillis, placementId));
                // super.a() then reports the show on the tracker.
                super.a();
            }

            @Override
            public void a(com.facebook.a.b_2 adError) {
                Logger.log(TAG, "ads load FAILED, error-->" + adError.a() + ", placementType-->" + adType) ;
                super.a(adError);
            }
        });
        ad.a();
    }

    protected String getTag() {
        return TAG;
    }

    protected void preloadAd(String adType, AdSlot placement, AdTracker adTracker) {
        t ad = new t(context, placement.id, placement.preloadCount);
        loadAd(ad, adTracker, adType, placement.id);

        Logger.log(TAG, "loadAdAsync, type-->" + adType);
    }

    protected AdConfig getSettings() {
        return settings;
    }

    public j pickOneAd(String adType) {
        j res = null;
        CachedAd<t> cachedAd = cache.get(adType);
        // Example: with ad.b() equal to 3 and 3 uses recorded, the entry counts as used up, so a
        // new request is made and null is returned.
        if (cachedAd == null || !cachedAd.isValid() || cachedAd.getUseCount() >= cachedAd.getValue().b()) {
            AdManager.getInstance().requestAd(adType);
            if (cachedAd == null) {
                Logger.log(TAG, "pickOneAd, no ad");
            } else {
                Logger.log(TAG, "pickOneAd, ad is expired or used");
            }
            return res;
        }
        t ad = cachedAd.getValue();
        cachedAd.incrementUseCount();
        Logger.log(TAG, "pickOneAd, uniqueCount-->" + ad.b() + ", unusedCount-->" + cachedAd.getUseCount());
        // The pick that takes the last allowed use also fires a new request at once, before any
        // caller finds the entry used up.
        if (cachedAd.getUseCount() == ad.b()) {
            AdManager.getInstance().requestAd(adType);
        }
        return takeNextAd(ad);
    }

    /**
     * Returns null and calls ad.a() again when ad.c() yields nothing.
     */
    private j takeNextAd(t ad) {
        j arm = ad.c();
        if (arm != null) {
           return arm;
        }
        ad.a();
        return null;
    }

    public boolean hasCachedAd(String adType) {
        boolean result = false;
        CachedAd<t> cachedAd = cache.get(adType);
        if (cachedAd == null) {
            Logger.log(TAG, "hasCachedAd, cache is null");
        } else {
            t ad = cachedAd.getValue();
            // Uses the same limit as pickOneAd: the result is true only while a fresh entry has
            // fewer than ad.b() uses recorded.
            if (cachedAd.isValid() && ad.b() > cachedAd.getUseCount()) {
                result = true;
                Logger.log(TAG, "hasCachedAd, return true. uniqueCount-->" + ad.b() + ", usedCount-->" + cachedAd.getUseCount());
            } else {
                Logger.log(TAG, "hasCachedAd, no useful ad");
            }
        }
        return result;
    }
}
