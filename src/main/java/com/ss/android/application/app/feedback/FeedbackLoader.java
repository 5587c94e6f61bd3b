/*
 * Loads the feedback conversation that a FeedbackRequest describes and reports through the
 * caller's handler, passing back the same request object. needTryLocal sends only type 5 to
 * run4Local. run builds the FEEDBACK_LIST query, parses each entry with parseItem and merges the
 * result into FeedbackManager, replacing the kept list for type 1. It then fills items and hasMore
 * on the request. parseItem is also used for the single message the post API sends back.
 */
package com.ss.android.application.app.feedback;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.ss.android.application.app.appdata.ApiUrls;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.network.connection.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads what a FeedbackRequest asks for and answers the handler with message 10 and the filled
 * request, or 11 with the error code in arg1. Type 5 is answered from FeedbackManager on the
 * local thread; the other types ask FEEDBACK_LIST and keep what it returns in FeedbackManager.
 */
public class FeedbackLoader extends ApiResponse {
    private final Handler handler;
    private final Context context;
    private final FeedbackRequest request;

    public FeedbackLoader(Handler handler, Context context, FeedbackRequest request) {
        this.handler = handler;
        this.context = context;
        this.request = request;
    }

    @Override
    public boolean needTryLocal() {
        return request.queryType == 5;
    }

    @Override
    public boolean run4Local() {
        // getItems returns a copy, and an empty list for an unknown key, so the receiver never
        // shares FeedbackManager's list.
        request.items = FeedbackManager.getInstance().getItems(request.appKey);
        handler.sendMessage(handler.obtainMessage(10, request));
        return true;
    }

    @Override
    public void run() {
        FeedbackManager manager = FeedbackManager.getInstance();
        int type = request.queryType;
        // Type 3 uses its own minId, type 4 the newest id kept at fetch time, and every other type
        // 0. Example: type 4 with kept ids 5, 9 and 42 sends min_id=42.
        long minId = type == 3 ? request.minId : (type == 4 ? manager.getNewestId(request.appKey) : 0L);
        // Example: key "k", min_id 42, offset 0 and count -1 give "?appkey=k&min_id=42&offset=0",
        // with no count parameter.
        String url = ApiUrls.FEEDBACK_LIST + "?appkey=" + Uri.encode(String.valueOf(request.appKey))
                + "&min_id=" + minId + "&offset=" + request.offset + (request.count > 0 ? "&count=" + request.count : "");
        try {
            JSONObject json = new JSONObject(NetworkUtils.executeGet(-1, url));
            if (!isApiSuccess(json)) {
                // 17: the server answered with an error
                handler.sendMessage(handler.obtainMessage(11, 17, 0, request));
                return;
            }
            List<FeedbackItem> items = new ArrayList<>();
            JSONArray data = json.optJSONArray("data");
            // A missing or non-array "data" gives an empty list, which is still merged and
            // answered with 10; for type 1 that empties the kept conversation.
            for (int i = 0; data != null && i < data.length(); i++) {
                items.add(parseItem(data.getJSONObject(i)));
            }
            request.hasMore = getHasMore(json, false);
            List<FeedbackItem> all = manager.merge(request.appKey, items, type == 1);
            // Type 3 reports only this fetch's messages, including ids already kept; the other
            // types get the whole merged conversation, oldest first.
            request.items = type == 3 ? items : all;
            handler.sendMessage(handler.obtainMessage(10, request));
        } catch (Throwable t) {
            // Any Throwable, including a JSON parse error, is answered with 11 and the error code
            // NetworkUtils derives from it.
            handler.sendMessage(handler.obtainMessage(11, NetworkUtils.getErrorCode(context, t), 0, request));
        }
    }

    /**
     * Missing fields take org.json's defaults, 0 for numbers and "" for strings. spans stays unset
     * when "links" is absent and becomes an empty list for an empty array.
     */
    static FeedbackItem parseItem(JSONObject json) {
        FeedbackItem item = new FeedbackItem();
        item.id = json.optLong("id");
        item.type = json.optInt("type");
        item.content = json.optString("content");
        item.timestamp = json.optLong("timestamp");
        item.avatarUrl = json.optString("avatar_url");
        item.imageUrl = json.optString("image_url");
        item.imageWidth = json.optInt("image_width");
        item.imageHeight = json.optInt("image_height");
        JSONArray links = json.optJSONArray("links");
        if (links != null) {
            item.spans = new ArrayList<>();
            for (int i = 0; i < links.length(); i++) {
                JSONObject link = links.optJSONObject(i);
                SpanRange span = new SpanRange();
                span.start = link.optInt("start");
                span.length = link.optInt("length");
                span.url = link.optString("url");
                item.spans.add(span);
            }
        }
        return item;
    }
}
