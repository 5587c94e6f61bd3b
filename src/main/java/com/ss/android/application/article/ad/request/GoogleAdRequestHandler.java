/*
 * Request handler for source id 2. handleRequest asks the cache from AdManager's getGoogleAdCache
 * to preload this placement, passing itself so its inherited callbacks carry source id 2.
 */
package com.ss.android.application.article.ad.request;

import com.ss.android.application.article.ad.AdManager;
import com.ss.android.application.article.ad.cache.AdEventListener;
import com.ss.android.utils.kit.Logger;

public class GoogleAdRequestHandler extends BaseAdRequestHandler {

    public GoogleAdRequestHandler(String placementId, AdEventListener listener) {
        super(placementId, listener);
    }

    @Override
    public int getSourceId() {
        return 2;
    }

    @Override
    public void handleRequest() {
        Logger.debug(TAG, "handleRequest, GoogleAdRequestHandler");
        AdManager.getInstance().getGoogleAdCache().tryPreloadAd(placementId, this);
    }
}
