package com.ss.android.application.app.mine;

/**
 * Used to get notified when image cache is cleared.
 *
 */
public interface CacheClearListener {
    /**
     *
     * Called when the cache has been cleared.
     */
    void onCacheCleared();
}
