/*
 * Posts repin, digg/bury or comment actions for the current article on a background
 * PostCommentThread, and reports the outcome as toasts. handleAction maps an action code to
 * submitComment, which sends only when the account is logged in with at least one logged-in
 * platform. Result messages come back through the MessageHandler to handleMsg, which sends 1009 to
 * the success toast and 1010 to handleSendFailure. The mode 101 sent with digg actions comes back
 * as arg2 and keeps them silent on failure, and on success unless anonymous. The article field
 * must be set before handleAction does anything.
 */
package com.ss.android.application.article.share;

import android.content.Context;
import android.os.Message;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.article.cell.ArticleBase;
import com.ss.android.application.article.comment.Comment;
import com.ss.android.application.article.comment.PostCommentThread;
import com.ss.android.application.social.PlatformItem;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.FragmentHost;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentSubmitter implements MessageCallback {
    /**
     * Routes messages back to handleMsg on this object; each PostCommentThread receives it.
     */
    final MessageHandler handler = new MessageHandler(this);
    final Context context;
    final AppData appManager;
    final FragmentHost view;
    final boolean anonymous;
    /**
     * Copy of the platforms taken at construction; getUserNames reads it to name platforms in the
     * success toast.
     */
    PlatformItem[] users;
    ArticleBase article;
    long articleId;

    final SpipeData accountManager;

    public CommentSubmitter(Context context, FragmentHost view, AppData appManager, boolean anonymous) {
        this.context = context;
        this.view = view;
        this.appManager = appManager;
        this.anonymous = anonymous;
        this.accountManager = SpipeData.getInstance();
        setUsers(accountManager.getAllPlatforms());
    }

    private void setUsers(PlatformItem[] users) {
        // Copies the array at the same length; every platform is kept, logged in or not.
        List<PlatformItem> loggedInUsers = new ArrayList<>(Arrays.asList(users));
        this.users = new PlatformItem[loggedInUsers.size()];
        this.users = loggedInUsers.toArray(this.users);
    }

    /**
     * @return false, if the action is not an expected one
     */
    public boolean handleAction(int action) {
        // Without an article set, every action is rejected.
        if (article == null) {
            return false;
        }
        // 1005 is a plain comment, 1004 a repin (isDigg) and 1006 a bury/digg (isBury).
        if (action == 1005) {
            submitComment(article, articleId, false, false);
        } else if (action == 1004) {
            submitComment(article, articleId, true, false);
        } else if (action == 1006) {
            submitComment(article, articleId, false, true);
        } else {
            return false;
        }
        return true;
    }

    void submitComment(ArticleBase article, long groupId, boolean isDigg, boolean isBury) {
        if (article == null || accountManager == null || !accountManager.isLoggedIn()) return;
        String text;
        boolean digg;
        List<String> platformNames = new ArrayList<>();
        // Read fresh here rather than taken from users, so logins since construction count.
        PlatformItem[] allPlatforms = accountManager.getAllPlatforms();

        for (PlatformItem platformItem : allPlatforms) {
            if (platformItem.loggedIn) {
                platformNames.add(platformItem.name);
            }
        }

        // With no logged-in platform, nothing is sent and no toast is shown.
        if (platformNames.isEmpty()) return;

        if (isDigg) {
            text = "repin";
        } else if (isBury) {
            // For isBury the text follows article.userBury: bury when set, digg otherwise.
            if (article.userBury) {
                text = "bury";
            } else {
                text = "digg";
            }
        } else {
            text = "comment";
        }
        digg = isDigg || isBury;
        // When offline, plain comments get a no-connection toast; repin and digg fail without one.
        if (NetworkUtils.isNetworkAvailable(context)) {
            // mode 101 marks a repin/digg action; it comes back as arg2 of the result message
            int mode = (digg ? 101 : 0);
            new PostCommentThread(context, handler, null, article, groupId, text, true, mode, 0L).start();
        } else {
            if (!digg) {
                showToast(R.drawable.ic_toast_post_fail, R.string.ss_send_fail_no_connection);
            }
        }
    }

    void showToast(int iconRes, int message) {
        // iconRes is accepted but only the message resource is shown.
        ViewUtils.showToast(context, message);
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages that arrive after the view is gone are dropped.
        if (!view.isViewReady()) return;
        boolean digg = msg.arg2 == 101;

        switch (msg.what) {
            case 1009:
                if (view.isResumed2()) {
                    showSendSuccess(digg);
                    Comment comment = msg.obj instanceof Comment ? (Comment) msg.obj : null;
                    if (comment != null && accountManager != null && msg.arg1 == 108) {
                    }
                }
                break;
            case 1010:
                handleSendFailure(msg, digg);
                break;
        }
    }

    void handleSendFailure(Message msg, boolean digg) {
        int res = R.string.ss_send_fail_unknown;
        // Codes not listed keep the generic unknown-failure text. 105 clears the session and
        // notifies; 108 refreshes the session and, when obj is a String, checks expired platforms
        // with it; both show session-expired text.
        switch (msg.arg1) {
            case 15:
                res = R.string.ss_send_fail_network_error;
                break;
            case 14:
                res = R.string.ss_send_fail_network_timeout;
                break;
            case 12:
                res = R.string.ss_send_fail_no_connection;
                break;
            case 105:
                if (accountManager != null) {
                    accountManager.clearSessionAndNotify();
                }
                res = R.string.ss_send_fail_session_expire;
                break;
            case 108:
                if (accountManager != null) {
                    accountManager.refreshSession(context);
                    if (msg.obj != null && msg.obj instanceof String) {
                        String session = (String) msg.obj;
                        accountManager.checkExpiredPlatforms(session, context);
                    }
                }
                res = R.string.ss_send_fail_session_expire;
                break;
        }
        // The session side effects above run regardless; only the toast depends on being resumed
        // and on a non-digg action.
        if (view.isResumed2() && !digg) {
            showToast(R.drawable.ic_toast_post_fail, res);
        }
    }

    ArrayList<String> getUserNames() {
        ArrayList<String> list = new ArrayList<>();
        for (PlatformItem user : users) {
            if (user.loggedIn) {
                list.add(context.getString(user.nameRes));
            }
        }
        return list;
    }

    void showSendSuccess(boolean digg) {
        if (view == null || !view.isResumed2()) {
            return;
        }
        ArrayList<String> list = getUserNames();

        // Anonymous submitters see success even for digg. Names [A, B, C] become A, delimiter, B,
        // delimiter, C, inserted into the success pattern; an empty list gives the plain success
        // text.
        if (!digg || anonymous) {
            if (list.isEmpty()) {
                ViewUtils.showToast(context, R.string.ss_send_success);
            } else {
                final StringBuffer sb = new StringBuffer();
                sb.append(list.get(0));
                for (int i = 1; i < list.size(); i++) {
                    sb.append(context.getString(R.string.ss_send_success_delimiter));
                    sb.append(list.get(i));
                }
                String msg = String.format(context.getString(R.string.ss_send_success_pattern), sb);
                ViewUtils.showToast(context, msg);
            }
        }
    }

}
