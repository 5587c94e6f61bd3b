package com.ss.android.framework.impression;

import java.util.List;

/**
 * Receives batches from ImpressionTracker and decides which type and key pairs get a real
 * recorder. The tracker holds it weakly.
 */
public interface ImpressionCallback {

    /**
     * impression batch dispatch when a session is packed.
     */
    void sendImpressions(List<ImpressionBatch> list, boolean reschedule, boolean immediately);

    /**
     * interactive session packed event.
     */
    void onSessionPacked(long sid, List<ImpressionBatch> impressions);

    /**
     * cache impression dispatch on periodic flush.
     */
    void cacheImpressions(List<ImpressionBatch> list);

    /**
     * report impression with batch.
     */
    void reportImpressions(List<ImpressionBatch> batches);

    /**
     * Callback for source that should tracking impression.
     *
     * @return true for impression enable, false for impression forbidden.
     */
    boolean shouldTrackImpression(int type, String key);
}
