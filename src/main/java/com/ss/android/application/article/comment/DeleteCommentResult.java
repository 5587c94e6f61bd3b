/*
 * Outcome of one delete request, filled by DeleteCommentThread and sent to the handler as the
 * message object.
 */
package com.ss.android.application.article.comment;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class DeleteCommentResult {

    public long commentId;
    public int action;
    public int resultCode;
    public String name;
    public List<Long> dongtaiIds = new ArrayList<>();
    public List<Pair<Long, Long>> replyPairs = new ArrayList<>();

}
