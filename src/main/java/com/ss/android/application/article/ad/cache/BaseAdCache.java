/*
 * Holds the preload flow shared by the concrete ad caches. tryPreloadAd first checks that the
 * subclass's config exists and is valid. It then skips the load when hasCachedAd already reports a
 * usable ad, and resolves the ad type to an AdSlot through findPlacement. Only after these checks
 * does it hand off to the subclass's preloadAd. Subclasses supply the config, the log tag and the
 * actual load. Both early-failure paths call reportClick on the tracker, while the already-cached
 * path returns without touching it.
 */
package com.ss.android.application.article.ad.cache;

import com.ss.android.application.article.ad.request.AdTracker;
import com.ss.android.framework.ads.AdConfig;
import com.ss.android.framework.ads.AdSlot;
import com.ss.android.utils.kit.Logger;

public abstract class BaseAdCache implements AdCache {

    protected abstract String getTag();
    protected abstract AdConfig getSettings();
    protected abstract void preloadAd(String adType, AdSlot placement, AdTracker adTracker);

    /**
     * Returns null when the config is missing or the type matches none of the six keys, so callers
     * must null-check the result; a switch on a null adType throws NullPointerException.
     */
    protected AdSlot findPlacement(String adType) {
        AdSlot placement = null;
        AdConfig settings = getSettings();
        if (settings == null) {
            return placement;
        }

        switch (adType) {
            case AdCache.DETAIL_LARGE_IMAGE:
                placement = settings.detailLargeImage;
                break;
            case AdCache.DETAIL_RIGHT_IMAGE:
                placement = settings.detailRightImage;
                break;
            case AdCache.STREAM_LARGE_IMAGE:
                placement = settings.streamLargeImage;
                break;
            case AdCache.STREAM_RIGHT_IMAGE:
                placement = settings.streamRightImage;
                break;
            case AdCache.FEED_FIRST_LARGE_HIGH:
                placement = settings.feedFirstLargeHigh;
                break;
            case AdCache.FEED_FIRST_SMALL_HIGH:
                placement = settings.feedFirstSmallHigh;
                break;
            default:
                break;
        }

        return placement;
    }

    /**
     * Returns null when no slot is configured for the type.
     */
    public String getPlacementId(String type) {
        AdSlot adSlot = findPlacement(type);
        return adSlot == null ? null : adSlot.id;
    }

    public void tryPreloadAd(String adType, AdTracker adTracker) {
        if (getSettings() == null || !getSettings().isValid()) {
            Logger.log(getTag(), "tryPreloadAd, config is not valid, type-->" + adType);
            if (adTracker != null) {
                adTracker.reportClick();
            }
            return;
        }

        boolean needPreload = !hasCachedAd(adType);
        if (!needPreload) {
            Logger.log(getTag(), "tryPreloadAd, type-->" + adType + "needPreload false");
            return;
        }

        AdSlot placement = findPlacement(adType);
        if (placement == null || !placement.isAvailable()) {
            Logger.log(getTag(), "tryPreloadAd, placementId invalid, type-->" + adType);
            if (adTracker != null) {
                adTracker.reportClick();
            }
            return;
        }

        preloadAd(adType, placement, adTracker);
    }

}
