package com.ss.android.application.article.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.article.detail.DetailViewHolder;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.social.SSOActivity;
import com.ss.android.application.social.SigninDialog;
import com.ss.android.article.base.R;
import com.ss.android.framework.network.ApiClient;
import com.ss.android.network.connection.NetworkUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import newsapi.NewsApiServer;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The comments of an article page, as NewDetailActivity's page joins CommentPresenter and CommentDialog. */
@RunWith(RobolectricTestRunner.class)
public class CommentFlowTest {
    /**
     * The group and item id of the article that both tests open.
     */
    static final long FESTIVAL = 6400000000000000002L;
    NewsApiServer server;

    @Before
    public void setUp() throws Exception {
        server = serve();
    }

    /**
     * Starts the news API stand-in. The app's HTTP clients are static: NetworkUtils' is made again
     * with this test's cookie store, and ApiClient's drops the connections to an earlier server.
     */
    public static NewsApiServer serve() throws Exception {
        // These private static fields are read by name, so renaming either field in the app breaks
        // the lookup.
        Field client = NetworkUtils.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        client.set(null, null);
        Field okHttp = ApiClient.class.getDeclaredField("httpClient");
        okHttp.setAccessible(true);
        ((OkHttpClient) okHttp.get(null)).connectionPool().evictAll();
        return new NewsApiServer().start().install();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Runs up to 200 rounds, each advancing the main looper 50 ms and sleeping 20 ms, which is 10
     * s of looper time. Unlike CategoryManagerTest.await, it does no final idle before asserting.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    static void signIn() throws InterruptedException {
        // The next Facebook login returns this token for user 42; the wait ends once SSOActivity
        // finishes itself.
        LoginManager.setNextResult(new LoginResult(new AccessToken("token", "42", new Date())));
        SSOActivity sso = Robolectric.buildActivity(SSOActivity.class, new Intent().putExtra("platform", "facebook")).setup().get();
        waitFor(sso::isFinishing);
    }

    /** The article page a deep link opens, and its comment list once loaded. */
    public static DetailViewHolder open(long groupId) throws InterruptedException {
        // The group and item id are both set to groupId; the other extras are the same for every
        // page the tests open.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewDetailActivity.class).putExtra("view_single_id", true)
                .putExtra("group_id", groupId).putExtra("item_id", groupId).putExtra("aggr_type", 1).putExtra("detail_type", 0);
        NewDetailActivity activity = Robolectric.buildActivity(NewDetailActivity.class, intent).setup().get();
        // A one-slot array, because the lambda cannot assign a local variable.
        DetailViewHolder[] page = new DetailViewHolder[1];
        waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
            // The fragment's view carries the DetailViewHolder as its tag; until the view exists
            // the slot stays null and the wait goes on.
            page[0] = f == null || f.getView() == null ? null : (DetailViewHolder) f.getView().getTag();
            return page[0] != null && page[0].commentView.getCount() > 0;
        });
        return page[0];
    }

    static List<String> texts(DetailViewHolder page) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < page.commentView.getCount(); i++) {
            out.add(((Comment) page.commentView.getItem(i)).text);
        }
        return out;
    }

    static View row(DetailViewHolder page, String text) {
        // Builds a fresh row from the adapter with no view to reuse; a text that is not in the
        // list gives index -1.
        return page.commentView.getView(texts(page).indexOf(text), null, page.listView);
    }

    static void write(View button, String text) {
        button.performClick();
        // The click is expected to open a CommentDialog, taken here as the latest dialog shown.
        CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ss_share_text)).setText(text);
        dialog.findViewById(R.id.publish_btn).performClick();
    }

    List<String> posted() {
        List<String> out = new ArrayList<>();
        for (JSONObject c : server.data.posted("comments")) {
            // Records each post as text@reply id; optLong gives 0 when a post has no
            // reply_to_comment_id, as for a top-level comment.
            out.add(c.optString("text") + "@" + c.optLong("reply_to_comment_id"));
        }
        return out;
    }

    @Test
    public void commentsLoadPostReplyDeleteAndDigg() throws Exception {
        signIn();
        DetailViewHolder page = open(FESTIVAL);
        assertEquals(java.util.Arrays.asList("It rained on the second day.", "The parade was the best part.",
                "Agreed, and the music too."), texts(page));
        View writeButton = ((View) page.listView.getRootView()).findViewById(R.id.write_comment_layout);
        write(writeButton, "Lovely day");
        waitFor(() -> texts(page).contains("Lovely day"));
        write(row(page, "The parade was the best part.").findViewById(R.id.comment_count), "Me too");
        waitFor(() -> posted().contains("Me too@6500000000000000001"));
        // This row is itself a reply, yet its reply is expected to carry the same
        // reply_to_comment_id as the one before.
        write(row(page, "Agreed, and the music too.").findViewById(R.id.comment_count), "Same here");
        waitFor(() -> posted().contains("Same here@6500000000000000001"));
        row(page, "It rained on the second day.").findViewById(R.id.dig_view).performClick();
        waitFor(() -> server.requests("/api/253/action/push").size() > 0);

        // On a second open, the new comment comes first and Me too shows at the end, while Same
        // here stays hidden until view_more. The digg raised the first comment's count to 2.
        DetailViewHolder again = open(FESTIVAL);
        assertEquals(java.util.Arrays.asList("Lovely day", "It rained on the second day.", "The parade was the best part.",
                "Agreed, and the music too.", "Me too"), texts(again));
        assertEquals(2, ((Comment) again.commentView.getItem(1)).diggCount);
        row(again, "Me too").findViewById(R.id.view_more).performClick();
        waitFor(() -> texts(again).indexOf("Same here") == 5);
        // The delete control shows on the signed-in writer's own comment, and deleting needs the
        // positive button of the confirmation dialog.
        View mine = row(again, "Lovely day").findViewById(R.id.delete);
        assertEquals(View.VISIBLE, mine.getVisibility());
        mine.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !texts(again).contains("Lovely day") && !posted().contains("Lovely day@0"));
    }

    /**
     * A signed-out writer gets the sign-in prompt; blank text is refused before anything is sent;
     * a post the server answers with an expired session signs the writer out.
     */
    @Test
    public void blankCommentIsRefusedAndSignedOutWriterIsAskedToSignIn() throws Exception {
        SpipeData.getInstance().clearSessionAndNotify();
        DetailViewHolder page = open(FESTIVAL);
        View writeButton = ((View) page.listView.getRootView()).findViewById(R.id.write_comment_layout);
        writeButton.performClick();
        // While signed out, the write button brings up the sign-in dialog instead of the comment
        // editor.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SigninDialog);

        signIn();
        writeButton.performClick();
        CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ss_share_text)).setText("   ");
        // Whitespace alone leaves publish disabled. Calling submit directly is still refused with
        // a toast, and after a second of looper time no post request has gone out.
        assertFalse(dialog.findViewById(R.id.publish_btn).isEnabled());
        dialog.submit();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ss_error_no_content_or_platform), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, server.requests("/api/253/comment/post_comment").size());

        server.data.posted("sessions").clear();
        ((EditText) dialog.findViewById(R.id.ss_share_text)).setText("Hello");
        dialog.submit();
        waitFor(() -> !SpipeData.getInstance().isLoggedIn());
        assertTrue(server.data.posted("comments").isEmpty());
    }
}
