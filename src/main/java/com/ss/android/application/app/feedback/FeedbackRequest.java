package com.ss.android.application.app.feedback;

import java.util.List;

/**
 * One load of the feedback conversation of appKey, and its answer. queryType 5 reads the messages
 * kept in FeedbackManager, 1 fetches the whole conversation, 4 the messages newer than the kept
 * ones and 3 those newer than minId. count -1 leaves the page size to the server.
 */
public class FeedbackRequest {
    public final String appKey;
    final int offset;
    final long minId;
    final int count;
    public final int requestId;
    public final int queryType;
    /** Types 1, 4 and 5: the whole conversation, oldest first; type 3: the fetched messages. */
    public List<FeedbackItem> items;
    public boolean hasMore;

    public FeedbackRequest(String appKey, int offset, long minId, int count, int requestId, int queryType) {
        this.appKey = appKey;
        this.offset = offset;
        this.minId = minId;
        this.count = count;
        this.requestId = requestId;
        this.queryType = queryType;
    }
}
