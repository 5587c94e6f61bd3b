/*
 * Loads, parses and locally edits the comment list of one article. loadComments and loadReplies
 * hand the presenter to subscriber objects and run them on the io scheduler, with results observed
 * on the Android main thread. fetchComments builds the comment query from CommentLoadParams and
 * writes its outcome back into that same params object, while fetchReplies returns a parsed list
 * or null. The synchronized methods edit the shared commentList in place, keeping reply threads
 * grouped after their root and numbering each reply's position in its thread.
 */
package com.ss.android.application.article.comment;

import android.content.Context;

import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentPresenter {
    /**
     * @return true if there are more items after current list
     */
    public boolean hasMore() {
        return commentList != null && commentList.hasMore;
    }

    /** True from the start of a comment or reply load until it ends. */
    public boolean isLoading() {
        return loaded;
    }

    public static int MODE_DEFAULT = 0;
    public static int MODE_NEW = 1;
    public static int MODE_HOT = 2;

    /**
     * Read without locking by isLoading; volatile makes a write from a loading thread visible to
     * the main thread.
     */
    volatile boolean loaded = false;

    final Context context;
    /**
     * Shared list that the synchronized methods edit in place; it is created once per presenter
     * and never replaced.
     */
    final CommentList commentList;
    private final Article article;

    public CommentPresenter(Context context, Article article) {
        super();
        this.context = context;
        this.commentList = new CommentList();
        this.article = article;
    }

    public rx.Observable<CommentResult> loadComments() {
        final CommentLoadParams params =
                new CommentLoadParams(0, article, commentList.total, 20, 1, 0L, true);
        // Subscription starts the load on the io scheduler and delivers results on the main
        // thread.
        return rx.Observable.create(new CommentLoadSubscriber(this, params))
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public rx.Observable<CommentResult> loadReplies(final long gid, final long itemId, final long commentId) {
        return rx.Observable.create(new CommentRepliesSubscriber(this, gid, itemId, commentId))
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Returns null when the response is empty, the API reports failure, or anything throws,
     * including a response without a data object; otherwise a list that may be empty.
     */
    final List<Comment> fetchReplies(final long gid, final long itemId, final long commentId) {
        List<Comment> comments = null;
        try {
            Map<String, Object> urlParams = new HashMap<>();
            urlParams.put("group_id", gid);
            urlParams.put("item_id", itemId);
            urlParams.put("comment_id", commentId);
            String response = FeedApi.getInstance().fetchCommentReplies(urlParams);
            if (StringUtils.isEmpty(response)) {
                Logger.info("commentPresenter", "get comment replies empty");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                boolean success = ApiResponse.isApiSuccess(jsonObject);
                if (!success) {
                    Logger.warn("commentPresenter", "get comment replies error");
                } else {
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONArray dataArray = data.optJSONArray("data");
                    List<Comment> parsed = new ArrayList<>();
                    // gid doubles as the groupId fallback for replies whose own groupId is not
                    // positive.
                    parseComments(dataArray, parsed, gid);
                    comments = parsed;
                }
            }
        } catch (Exception e) {
            // Ignored
        }
        return comments;
    }

    /**
     * Fetch comments of an article
     */
    boolean fetchComments(Context context, CommentLoadParams params) {
        // Stays as the error code when the server answers without a success message; other
        // failures replace it below.
        int statusCode = 18;
        // Breaking out of this labelled block skips straight to recording statusCode as the error.
        fetch:
        {
            try {
                try {
                    // A failing network check is ignored and the request goes ahead as if the
                    // network were up.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        statusCode = 12;
                        break fetch;
                    }
                } catch (Exception e) {
                    // Ignored
                }
                String commentUrl = SpipeData.COMMENTS_PATH;
                StringBuilder url = new StringBuilder(commentUrl);
                url.append("?group_id=").append(params.article.groupId);
                if (params.article != null) {
                    url.append("&item_id=").append(params.article.itemId);
                    url.append("&aggr_type=").append(params.article.aggrType);
                }
                // Comment specific parameters
                url.append("&count=").append(params.index);
                url.append("&offset=").append(params.level);
                url.append("&sort=").append(params.offset);

                String response = NetworkUtils.executeGet(204800, url.toString());
                if (response != null && response.length() != 0) {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when message is missing; that lands in the Throwable
                    // handler, which sets an error code from NetworkUtils.
                    String status = jsonObject.getString("message");
                    if ("success".equals(status)) {
                        CommentList list = new CommentList();
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONArray dataArray = data.optJSONArray("data");
                        parseComments(dataArray, list.comments, params.publishTime);
                        list.hasMore = ApiResponse.getHasMore(data, false);
                        // -1 marks a response without total_count.
                        params.totalCount = data.optInt("total_count", -1);

                        params.isLoading = false;
                        // The parsed list is handed over only when params.offset is 1; otherwise
                        // success is reported without attaching it.
                        if (params.offset == 1) {
                            params.commentList = list;
                        }

                        // Success returns before errorCode is written, leaving it as it was.
                        return true;
                    }
                    Logger.warn("snssdk", "get_comments status: " + status);
                }
            } catch (Throwable e) {
                statusCode = NetworkUtils.getErrorCode(context, e);
            }
        }
        params.errorCode = statusCode;
        return false;
    }

    private static void parseComments(JSONArray dataArray, List<Comment> comments, long articleDate)
            throws JSONException {
        int length;
        // A null or empty array adds nothing; a non-object element throws JSONException to the
        // caller.
        if (dataArray != null && (length = dataArray.length()) > 0) {
            for (int i = 0; i < length; ++i) {
                JSONObject dataObject = dataArray.getJSONObject(i);
                Comment comment = new Comment();
                comment.parseJson(dataObject);
                if (comment.groupId <= 0) {
                    comment.groupId = articleDate;
                }
                comments.add(comment);
            }
        }
    }

    /**
     * Returns, in order, the new comments whose id is neither in source nor earlier in
     * newComments; e.g. source ids 1, 2 and new ids 2, 3, 3, 4 give 3 and 4. Neither list is
     * changed, and a null or empty newComments gives an empty list.
     */
    public static List<Comment> diffComments(List<Comment> source, List<Comment> newComments) {
        List<Comment> atLocal = new ArrayList<>();
        if (newComments != null && !newComments.isEmpty()) {
            if (source == null) {
                source = new ArrayList<>();
            }
            Object PLACE_HOLDER = new Object();
            HashMap<Long, Object> existedIds = new HashMap<>();
            for (Comment comment : source) {
                existedIds.put(comment.id, PLACE_HOLDER);
            }
            for (Comment comment : newComments) {
                if (!existedIds.containsKey(comment.id)) {
                    existedIds.put(comment.id, PLACE_HOLDER);
                    atLocal.add(comment);
                }
            }
        }
        return atLocal;
    }

    /**
     * Locks on the presenter like the other list edits, so a prepend cannot interleave with
     * insertReply.
     */
    public synchronized void prependComment(Comment comment) {
        commentList.comments.add(0, comment);
    }

    public synchronized boolean removeComment(Comment comment) {
        return commentList.removeComment(comment);
    }

    public boolean isEmpty() {
        return commentList.comments.isEmpty();
    }

    /**
     * targetNew is the comment being replied to and comment the new reply; returns false, changing
     * nothing, when the list is empty or neither the thread root nor any reply of that thread is
     * found.
     */
    public synchronized boolean insertReply(Comment targetNew, Comment comment) {
        boolean inserted = false;
        if (!commentList.comments.isEmpty()) {
            // A target with no replyToCommentId is a thread root, so the reply joins the thread
            // rooted at it; otherwise it joins the target's own thread.
            boolean reply2Thread = targetNew.replyToCommentId == 0;
            int idxReplyTo = -1;
            int idxLastReply = -1;
            // After the scan idxReplyTo holds the root's index and idxLastReply the index of the
            // last reply in that thread.
            for (int i = 0; i < commentList.comments.size(); i++) {
                Comment item = commentList.comments.get(i);
                if (reply2Thread) {
                    if (item.id == targetNew.id) {
                        idxReplyTo = i;
                    }
                    if (item.replyToCommentId == targetNew.id) {
                        idxLastReply = i;
                    }
                } else {
                    if (item.id == targetNew.replyToCommentId) {
                        idxReplyTo = i;
                    }
                    if (item.replyToCommentId == targetNew.replyToCommentId) {
                        idxLastReply = i;
                    }
                }
            }
            if (idxReplyTo != -1 || idxLastReply != -1) {
                comment.replyTotal = 0;
                comment.replyToCommentId = reply2Thread ? targetNew.id : targetNew.replyToCommentId;
                // E.g. root at 0 with replies at 1 and 2: the new reply gets replyIndex 2 and goes
                // in at 3; a root with no replies gives replyIndex 0 and insertion right after it.
                comment.replyIndex = reply2Thread ? idxLastReply == -1 ? 0 : idxLastReply - idxReplyTo : idxLastReply - idxReplyTo;
                // Only a root's replyTotal is counted up here; replying to a reply counts up the
                // thread root's total when the root is in the list.
                if (reply2Thread) {
                    targetNew.replyTotal++;
                } else if (idxReplyTo != -1) {
                    commentList.comments.get(idxReplyTo).replyTotal++;
                }
                commentList.comments.add(Math.max(idxReplyTo, idxLastReply) + 1, comment);
                inserted = true;
            }
        }
        return inserted;
    }
}
