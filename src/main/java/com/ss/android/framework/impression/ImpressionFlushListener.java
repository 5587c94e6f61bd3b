package com.ss.android.framework.impression;

/**
 * Implemented by ImpressionTracker to schedule its delayed periodic flush.
 */
public interface ImpressionFlushListener {
    /**
     * Called when recorded impressions change.
     */
    void onImpressionsChanged(boolean flush);
}
