/*
 * Request handler for source id 1. handleRequest asks the cache from AdManager's
 * getFacebookAdCache to preload this placement, passing itself so its inherited reportShow and
 * reportClick carry source id 1.
 */
package com.ss.android.application.article.ad.request;

import com.ss.android.application.article.ad.AdManager;
import com.ss.android.application.article.ad.cache.AdEventListener;
import com.ss.android.utils.kit.Logger;

public class FacebookAdRequestHandler extends BaseAdRequestHandler implements AdTracker {

    public FacebookAdRequestHandler(String placementId, AdEventListener listener) {
        super(placementId, listener);
    }

    @Override
    public int getSourceId() {
        return 1;
    }

    @Override
    public void handleRequest() {
        Logger.debug(TAG, "handleRequest, FacebookAdRequestHandler");
        AdManager.getInstance().getFacebookAdCache().tryPreloadAd(placementId, this);
    }
}
