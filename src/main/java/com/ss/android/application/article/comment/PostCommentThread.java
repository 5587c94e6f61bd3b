/*
 * Posts a new comment or reply for an article and reports the outcome to the handler. Message 1009
 * carries the parsed Comment, and message 1010 carries an error code in arg1. Both carry the
 * caller's position in arg2.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.article.cell.ArticleBase;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.network.connection.ContentEncoding;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

public class PostCommentThread extends ApiResponse {

    final Handler handler;
    final Context appContext;
    final ArticleBase article;
    final String groupKey;
    final String text;
    final boolean replyMode;
    final int position;
    final long replyToCommentId;
    final long itemId;

    /**
     * context and handler must not be null: the context is dereferenced here, and run uses the
     * handler without a check.
     */
    public PostCommentThread(Context context, Handler handler, String text,
                             ArticleBase article, long itemId,
                             String groupKey, boolean replyMode, int position, long replyTo) {
        this.handler = handler;
        this.appContext = context.getApplicationContext();
        this.groupKey = groupKey;
        this.text = text;
        this.replyMode = replyMode;
        this.position = position;
        this.replyToCommentId = replyTo;
        this.article = article;
        this.itemId = itemId;
    }

    @Override
    public void run() {
        int errCode = 18;
        String url = NetworkUtils.buildApiUrl(SpipeData.POST_COMMENT_PATH);
        try {
            JSONObject json = new JSONObject();
            json.put("group_id", article.groupId);
            json.put("item_id", article.itemId);
            // text is sent only when non-empty, and reply_to_comment_id only when positive, so a
            // top-level post leaves out the reply key.
            if (!StringUtils.isEmpty(text)) {
                json.put("text", text);
            }
            if (replyToCommentId > 0) {
                json.put("reply_to_comment_id", replyToCommentId);
            }

            String data = NetworkUtils.executePost(-1, url, json.toString().getBytes("UTF-8"),
                    ContentEncoding.GZIP, "application/json; charset=utf-8");
            if (data != null && data.length() != 0) {
                JSONObject json2 = new JSONObject(data);
                // On an API failure it sends 1010 with 105 when the session has expired. Otherwise
                // it logs the response and sends the initial 18.
                if (!isApiSuccess(json2)) {
                    if (isSessionExpired(json2)) {
                        errCode = 105;
                    } else {
                        Logger.e("snssdk", "post_message error: " + data);
                    }
                    Message msg = handler.obtainMessage(1010);
                    msg.arg1 = errCode;
                    msg.arg2 = position;
                    handler.sendMessage(msg);
                    return;
                }
                if (isApiSuccess(json2)) {
                    // A missing "data" object, or one without an id or text, throws. The catch
                    // turns that into a 1010 with a NetworkUtils error code.
                    JSONObject data2 = json2.getJSONObject("data");
                    Comment comment = new Comment();
                    comment.parseJson(data2);
                    if (comment.groupId <= 0) {
                        comment.groupId = article.groupId;
                    }
                    // formattedText holds the article's key here, not text from formatText.
                    comment.formattedText = article.getKey();
                    Message msg = handler.obtainMessage(1009, comment);
                    msg.arg2 = position;
                    handler.sendMessage(msg);
                    return;
                }
                Logger.e("snssdk", "post_message fail: " + data);
            }
        } catch (Throwable e) {
            errCode = NetworkUtils.getErrorCode(appContext, e);
        }

        // Reached on an empty response or any thrown error, with arg1 set to 18 or to the code
        // from getErrorCode.
        Message msg = handler.obtainMessage(1010);
        msg.arg1 = errCode;
        msg.arg2 = position;
        handler.sendMessage(msg);
    }

}
