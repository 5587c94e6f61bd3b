/*
 * Gson model of one list page: the more-available flag, the cursor for the next request, and
 * recommended sources.
 */
package com.ss.android.application.article.subscribe;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscribeListResponse {
    @SerializedName("has_more")
    public boolean hasMore;
    @SerializedName("next_cursor")
    public int nextCursor;
    @SerializedName("recommend")
    public List<SubscribeSource2> recommendList;
}
