/*
 * Posts the comment id as JSON to the delete endpoint, trying a second time only when
 * retryOnFailure is set and the failure is retryable. On success resultCode stays 0 and ids from
 * the response data are added to the result; on failure resultCode holds the error code. In both
 * cases the result goes to the handler as message 10001. For any action other than 4, no request
 * is made and nothing is sent.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.ss.android.application.app.appdata.ApiUrls2;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.network.connection.ContentEncoding;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.app.UrlBuilder;
import com.ss.android.utils.kit.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCommentThread extends ApiResponse {

    private final Context appContext;
    private final Handler handler;
    private final boolean retryOnFailure;

    private long commentId;
    private int action;

    public DeleteCommentThread(Context context, Handler handler, long commentId,
                             int action, boolean retryOnFailure) {
        super("DeleteCommentThread");
        this.appContext = context == null ? null : context.getApplicationContext();
        this.handler = handler;
        this.commentId = commentId;
        this.action = action;
        this.retryOnFailure = retryOnFailure;
    }

    @Override
    public void run() {
        DeleteCommentResult res = new DeleteCommentResult();
        res.commentId = commentId;
        res.action = action;

        UrlBuilder builder = new UrlBuilder();
        // Starts at 18, the same code used for an empty reply or an "error" message.
        int errCode = 18;
        // action 4 deletes a comment; other actions are not handled here
        if (action == 4) {
            builder.setUrl(ApiUrls2.deleteCommentUrl);
            String url = NetworkUtils.buildApiUrl(builder.getUrl());
            // A second attempt happens only after an exception whose code
            // NetworkUtils.isRetryableError accepts. Any reply, empty or parsed, leaves the loop
            // at once.
            int tryCount = retryOnFailure ? 2 : 1;
            for (int i = 0; i < tryCount; i++) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("comment_id", commentId);

                    byte[] data = json.toString().getBytes("UTF-8");
                    String content = NetworkUtils.executePost(8192, url,
                            data, ContentEncoding.GZIP, "application/json; charset=utf-8");
                    if (content == null || content.length() == 0) {
                        errCode = 18;
                        break;
                    }
                    JSONObject result = new JSONObject(content);
                    // A missing "message" or invalid JSON throws here. The catch then takes its
                    // code from NetworkUtils.getErrorCode.
                    String msg = result.getString("message");
                    if ("success".equals(msg)) {
                        JSONObject data0 = result.optJSONObject("data");
                        parseDeleteData(data0, res);

                        if (handler != null) {
                            Message m = handler.obtainMessage(10001);
                            m.obj = res;
                            handler.sendMessage(m);
                        }
                        // Returning skips the failure report below, so success sends only this
                        // message, with resultCode still 0.
                        return;
                    } else if ("error".equals(msg)) {
                        JSONObject data0 = result.optJSONObject("data");
                        if (data0 != null) {
                            res.name = data0.optString("name");
                        }
                        errCode = 18;
                    } else {
                        // Any message other than "success" or "error" is reported as 17.
                        errCode = 17;
                    }
                    Logger.d("snssdk", "update_delete error: " + content);
                    break;
                } catch (Throwable t) {
                    errCode = NetworkUtils.getErrorCode(appContext, t);
                }
                if (!NetworkUtils.isRetryableError(errCode)) {
                    break;
                }
            }

            if (handler != null) {
                Message m = handler.obtainMessage(10001);
                res.resultCode = errCode;
                m.obj = res;
                handler.sendMessage(m);
            }
        }
    }

    /**
     * Adds a positive "dongtai_id" to dongtaiIds. It adds the pair ("reply_dongtai_id",
     * "dongtai_comment_id") to replyPairs only when both are positive. Missing keys read as 0 and
     * are skipped.
     */
    private void parseDeleteData(JSONObject data0, DeleteCommentResult res) throws JSONException {
        if (data0 == null) {
            return;
        }
        try {
            // 需要处理服务端返回的信息
            long id = data0.optLong("dongtai_id", 0);
            if (id > 0) {
                res.dongtaiIds.add(id);
            }
            long base = data0.optLong("dongtai_comment_id", 0);
            long reply = data0.optLong("reply_dongtai_id", 0);
            if (reply > 0 && base > 0) {
                res.replyPairs.add(new Pair<Long, Long>(reply, base));
            }
        } catch (Exception e) {
            // ignored
        }
    }

}
