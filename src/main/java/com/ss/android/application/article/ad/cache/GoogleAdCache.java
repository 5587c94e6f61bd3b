/*
 * Cache for Google native ads that keeps one entry per ad type and serves each entry at most once.
 * preloadAd sets up a GoogleAdLoader with listeners and options. It registers an app-install
 * listener only for the three large-image types and a content listener for every type, then builds
 * and starts the request. Each loaded callback stores the ad under the loader's adType and reports
 * a show to the tracker. pickOneAd and hasCachedAd follow the same single-use rule as FeedAdCache.
 * initSettings must run first, because it sets the config that tryPreloadAd checks and that
 * supplies each entry's expiry.
 */
package com.ss.android.application.article.ad.cache;

import android.content.Context;

import com.ss.android.application.article.ad.AdManager;
import com.ss.android.application.article.ad.request.AdTracker;
import com.ss.android.framework.ads.AdConfig;
import com.ss.android.framework.ads.AdSlot;
import com.ss.android.framework.ads.AppContext;
import com.ss.android.framework.ads.GoogleAdConfig;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.Map;

public class GoogleAdCache extends BaseAdCache {
    public static final String TAG = GoogleAdCache.class.getSimpleName();
    private Context context;
    Map<String, CachedAd<com.google.android.gms.ads.formats.NativeAd>> cache = new HashMap<>();
    GoogleAdConfig settings;


    public GoogleAdCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public void initSettings() {
        settings = AppContext.getInstance(context).getGoogleAdConfig();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void preloadAd(String adType, final AdSlot placement, final AdTracker adTracker) {
        // The loader carries adType, so the load callbacks file the ad under the type it was
        // requested for.
        GoogleAdLoader adLoader = new GoogleAdLoader(context, placement.id, adType);

        adLoader
                .a(new com.google.android.gms.ads.a_2() {
                    @Override
                    public void a(int i) {
                        Logger.log(TAG, "native ad load failed, errorCode-->" + i);
                    }
                })
                .a(new com.google.android.gms.ads.formats.d_2().a(true).a(2).a())
                .a(new com.google.android.gms.ads.a_2() {
                    @Override
                    public void b() {
                        Logger.log(TAG, "Google Native Ad Clicked");
                    }

                    public void a(int errorCode) {
                        Logger.log(TAG, "Google Native Ad load failed, errorCode-->" + errorCode);
                        if (adTracker != null) {
                            adTracker.reportClick();
                        }
                    }
                })
        ;

        // App-install ads are accepted only for the three large-image types; the right-image types
        // and FEED_FIRST_SMALL_HIGH register only the content listener below.
        if (AdCache.STREAM_LARGE_IMAGE.equals(adType) || AdCache.DETAIL_LARGE_IMAGE.equals(adType) || AdCache.FEED_FIRST_LARGE_HIGH.equals(adType)) {
            adLoader.a(new com.google.android.gms.ads.formats.g() {
                @Override
                public void a(com.google.android.gms.ads.formats.NativeAppInstallAd appInstallAd) {
                    Logger.log(TAG, "onAppInstallAdLoaded, type-->" + adLoader.adType + ", body-->" + appInstallAd.d() + ", title-->" + appInstallAd.b());
                    // The ad is stored as the common NativeAd type, so install ads and content ads
                    // share one map; a later load for the same type overwrites the entry and
                    // clears its use count.
                    CachedAd<com.google.android.gms.ads.formats.NativeAd> ad = new CachedAd<>(appInstallAd, System.currentTimeMillis(), settings.expiresMillis, placement.id);
                    cache.put(adLoader.adType, ad);
                    if (adTracker != null) {
                        adTracker.reportShow();
                    }
                }
            });
        }


        adLoader.a(new com.google.android.gms.ads.formats.i() {
            @Override
            public void a(com.google.android.gms.ads.formats.NativeContentAd appContentAd) {
                Logger.log(TAG, "onContentAdLoaded, type-->" + adLoader.adType + ", body-->" + appContentAd.d() + ", title-->" + appContentAd.b());
                CachedAd<com.google.android.gms.ads.formats.NativeAd> ad = new CachedAd<>(appContentAd, System.currentTimeMillis(), settings.expiresMillis, placement.id);
                cache.put(adLoader.adType, ad);
                if (adTracker != null) {
                    adTracker.reportShow();
                }
            }
        });


        // Runs last, after every listener and option has been attached to adLoader.
        adLoader.a().a(new com.google.android.gms.ads.e_2().a());

        Logger.log(TAG, "loadAdAsync, type-->" + adType);
    }

    @Override
    public boolean hasCachedAd(String adType) {
        CachedAd<com.google.android.gms.ads.formats.NativeAd> cached = cache.get(adType);
        // True only for a fresh entry that has never been picked; one pick makes it false until a
        // new load replaces the entry.
        return cached != null && cached.isValid() && cached.getUseCount() == 0;
    }

    public com.google.android.gms.ads.formats.NativeAd pickOneAd(String adType) {
        com.google.android.gms.ads.formats.NativeAd value = null;
        CachedAd<com.google.android.gms.ads.formats.NativeAd> cachedAd = cache.get(adType);
        // Any miss (absent, expired or already picked) requests a new load and returns null.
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
        // Requests a replacement right after the pick, because this entry cannot be served again.
        AdManager.getInstance().requestAd(adType);
        value = cachedAd.getValue();
        return value;
    }

    @Override
    protected AdConfig getSettings() {
        return settings;
    }
}
