/*
 * Bridges the two callbacks of u to an AdTracker. a() calls reportShow and a(adError) calls
 * reportClick, and both are skipped when the tracker is null.
 */
package com.ss.android.application.article.ad.cache;

import com.facebook.a.u;
import com.ss.android.application.article.ad.request.AdTracker;

class AdLoadListenerAdapter implements u {

    private AdTracker tracker;

    public AdLoadListenerAdapter(AdTracker adTracker) {
        this.tracker = adTracker;
    }

    @Override
    public void a() {
        if (tracker != null) {
            tracker.reportShow();
        }
    }

    @Override
    public void a(com.facebook.a.b_2 adError) {
        if (tracker != null) {
            tracker.reportClick();
        }
    }
}
