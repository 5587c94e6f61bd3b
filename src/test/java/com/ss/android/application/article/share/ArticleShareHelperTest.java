/*
 * Opens an article page served by CommentFlowTest's server, opens its share dialog from the repost
 * action, and hands the dialog one ShareItem per target. pick calls onActionClick directly, idles
 * the main looper so that posted work runs, and returns the next activity started from the page's
 * activity, or null when none was started. Each assertion checks the started Intent for one
 * target. The final wait checks the actions the server received and the order they arrived in.
 */
package com.ss.android.application.article.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ss.android.application.article.comment.CommentFlowTest;
import com.ss.android.application.article.detail.BaseDetailActionDialog;
import com.ss.android.application.article.detail.DetailViewHolder;
import com.ss.android.application.article.detail.ShareItem;
import com.ss.android.application.article.detail.ShareTarget;
import com.ss.android.application.article.feed.ArticleQueryTask;
import com.ss.android.application.article.feed.FeedItem;
import com.ss.android.application.article.report.ReportActivity;
import com.ss.android.article.base.R;

import newsapi.NewsApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The share dialog of an article page, each target through ArticleShareHelper. */
@RunWith(RobolectricTestRunner.class)
public class ArticleShareHelperTest {

    static Intent pick(BaseDetailActionDialog dialog, Activity activity, ShareTarget target) {
        ShareItem item = new ShareItem();
        item.target = target;
        // Only the item's target is set, and the view argument is null, so the target alone
        // decides what the dialog does.
        dialog.onActionClick(item, null, dialog);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off the shadow's queue, so the next pick sees
        // only what its own click started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachTargetStartsItsIntentOrStandIn() throws Exception {
        NewsApiServer server = CommentFlowTest.serve();
        // The share texts come from the server's settings, which its stream answers carry.
        ArticleQueryTask.query(RuntimeEnvironment.getApplication(), new FeedItem(0, "news_hot", false, 0, 0, 20, false, false, null, null));
        DetailViewHolder page = CommentFlowTest.open(6400000000000000002L);
        Activity activity = (Activity) page.listView.getContext();
        page.listView.getRootView().findViewById(R.id.action_repost).performClick();
        BaseDetailActionDialog dialog = (BaseDetailActionDialog) ShadowDialog.getLatestDialog();

        // The Facebook target starts no activity here; it writes a log line under the "facebook"
        // tag, which the next line checks.
        assertEquals(null, pick(dialog, activity, ShareTarget.FACEBOOK));
        assertTrue(ShadowLog.getLogsForTag("facebook").get(0).msg.contains("Facebook is not available"));
        assertTrue(pick(dialog, activity, ShareTarget.TWITTER).getDataString().startsWith("https://twitter.com/intent/tweet?text="));
        Intent whatsApp = pick(dialog, activity, ShareTarget.WHATSAPP);
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT).contains("6400000000000000002"));
        assertEquals("com.facebook.orca", pick(dialog, activity, ShareTarget.MESSENGER).getPackage());
        // The link target wraps a text intent in a system chooser; the inner intent, under
        // EXTRA_INTENT, holds the article title followed by a URL that contains the group id.
        Intent chooser = pick(dialog, activity, ShareTarget.LINK);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .matches("Top: the festival story number 2 http.*6400000000000000002.*"));
        assertEquals(ReportActivity.class.getName(), pick(dialog, activity, ShareTarget.REPORT).getComponent().getClassName());
        // The favourite target is checked only through the action it posts to the server.
        pick(dialog, activity, ShareTarget.FAVOURITE);
        // Each posted action type is appended with a trailing space, and the result must equal the
        // whole expected string, so exactly these four actions must arrive, in this order; waitFor
        // retries until the posts reach the server.
        CommentFlowTest.waitFor(() -> {
            StringBuilder types = new StringBuilder();
            for (JSONObject a : server.data.posted("actions")) {
                types.append(a.optString("action_type")).append(' ');
            }
            return types.toString().equals("share_facebook share_twitter share_system favorite ");
        });
        server.stop();
    }
}
