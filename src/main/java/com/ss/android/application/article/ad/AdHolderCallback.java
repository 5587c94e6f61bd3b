package com.ss.android.application.article.ad;

/**
 * A slot waiting for an ad: AdManager offers every newly loaded ad to its registered holders.
 */
public interface AdHolderCallback {
    /** Returns true when the holder took the ad of this placement type and source. */
    boolean tryBindAd(String placeId, int source);
}
