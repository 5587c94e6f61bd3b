/*
 * Holds the shared server setup and the polling helper that the other detail tests import, and
 * runs the article page end to end. A feed row or deep link opens NewDetailActivity, the page
 * loads from the server, and digg, favourite, report, dislike and info requests are checked in the
 * server's record of what it received. Every test builds its activity first and then polls with
 * waitFor, because loading runs off the main thread and posts back to the main looper.
 */
package com.ss.android.application.article.detail.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.application.article.detail.DetailIntentFactory;
import com.ss.android.application.article.detail.DetailMoreDialog;
import com.ss.android.application.article.detail.DetailPageInfo;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.ShareItem;
import com.ss.android.application.article.detail.ShareTarget;
import com.ss.android.application.article.feed.FeedListState;
import com.ss.android.application.article.report.ReportActivity;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import newsapi.NewsApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ArticleDetailFragmentTest {
    /**
     * Group ids of articles in the server's data: the first is a text article and the second a
     * gallery.
     */
    static final long TEXT_ID = 6400000000000000001L;
    static final long GALLERY_ID = 6400000000000000003L;
    /**
     * One static instance serves every test class in the run; the server field below and the other
     * detail tests read it through server().
     */
    static NewsApiServer shared;
    final NewsApiServer server = server();

    /** One stand-in for the whole run: the app's HTTP client keeps the proxy it first saw. */
    public static NewsApiServer server() {
        try {
            // Creates, starts and installs the server only on the first call and returns the same
            // one after that. A failure becomes an unchecked exception so the method can run from
            // a field initializer.
            return shared != null ? shared : (shared = new NewsApiServer().start().install());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 150 times; each round runs the main looper 100 ms ahead and then sleeps 20
        // ms of real time so background threads can move on. That is at most about 3 s of real
        // time.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // A condition still false after the last round fails the test here.
        assertTrue(done.getAsBoolean());
    }

    /** What ArticleRecentFragment.openArticle saves and sends for a tapped row. */
    static NewDetailActivity openFromFeed(NewsApiServer server, long groupId) {
        JSONObject json = server.data.article(groupId);
        Article article = new Article(groupId, groupId, 1);
        article.parseFromJson(json);
        FeedListState state = new FeedListState();
        state.items = new ArrayList<>();
        // A feed state with just this row and the first visible row set to 0, saved under list
        // type 1 and the article's category. The intent carries the same list_type and category so
        // the activity can find the row.
        state.items.add(new CellRef(json.optString("category"), article.behotTime, article));
        state.firstVisible = 0;
        AppData.getInstance().putFeedListState(state, 1, json.optString("category"));
        Intent intent = DetailIntentFactory.getInstance().newDetailIntent(RuntimeEnvironment.getApplication())
                .putExtra("list_type", 1).putExtra("category", json.optString("category"));
        return Robolectric.buildActivity(NewDetailActivity.class, intent).setup().get();
    }

    static Fragment content(NewDetailActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    static String page(ArticleDetailFragment fragment) {
        // While the views are not built yet this gives "", so contains checks stay false and
        // waitFor keeps polling.
        return fragment.detailViews == null ? "" : String.valueOf(fragment.detailViews.htmlContent);
    }

    List<String> posted(String kind, String field) {
        List<String> out = new ArrayList<>();
        // Reads one field from each JSON body the server recorded under the given kind, such as
        // "actions" or "reports".
        for (JSONObject o : server.data.posted(kind)) {
            out.add(o.optString(field));
        }
        return out;
    }

    /** A row of the feed opens its article page; the page's actions reach the server. */
    @Test
    public void feedRowOpensTheArticleAndItsActionsReachTheServer() throws Exception {
        NewDetailActivity activity = openFromFeed(server, TEXT_ID);
        waitFor(() -> content(activity) instanceof ArticleDetailFragment
                && page((ArticleDetailFragment) content(activity)).contains("body of the harbour story"));
        ArticleDetailFragment fragment = (ArticleDetailFragment) content(activity);
        assertTrue(page(fragment).contains("content://com.ss.android.application.article.detail.ImageProvider/getimage/origin/"));
        // The digg view is used below, so the test waits until the page loader holds detail data.
        waitFor(() -> fragment.detailViews.pageLoader.detailData != null);
        // the body and its comments get the window below the title bar
        assertTrue(fragment.detailViews.listView.getHeight() > 0);

        fragment.detailViews.pageLoader.digView.performClick();
        activity.findViewById(R.id.action_favor).performClick();
        // containsAll ignores the order in which the two posts arrive.
        waitFor(() -> posted("actions", "action_type").containsAll(java.util.Arrays.asList("digg", "favorite")));

        fragment.onMoreClick();
        DetailMoreDialog menu = (DetailMoreDialog) ShadowDialog.getLatestDialog();
        // The dialog gets a ShareItem with only its target set (see item), which is all these two
        // actions need here.
        menu.onActionClick(item(ShareTarget.THEME), null, menu);
        assertTrue(ThemeManager.getInstance().nightMode);
        // Font size 2 gives a 115% text zoom on the web view.
        fragment.setFontSize(2);
        assertEquals(115, fragment.detailViews.webView.getSettings().getTextZoom());
        menu.onActionClick(item(ShareTarget.REPORT), null, menu);
        // The report action starts ReportActivity rather than posting; its intent is taken here
        // and the activity is built by hand.
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(TEXT_ID, report.getLongExtra("group_id", 0));
        ReportActivity reportActivity = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        ((android.view.ViewGroup) reportActivity.findViewById(R.id.report_options)).getChildAt(0).performClick();
        reportActivity.findViewById(R.id.right_text).performClick();
        waitFor(() -> posted("reports", "group_id").contains(String.valueOf(TEXT_ID)));
    }

    /** The page has no action bar: the device's menu key opens its options menu, whose dislike reaches the server. */
    @Test
    public void menuKeyOpensThePageMenuAndItsDislikeReachesTheServer() throws Exception {
        NewDetailActivity activity = openFromFeed(server, TEXT_ID);
        waitFor(() -> content(activity) instanceof ArticleDetailFragment);
        View decor = activity.getWindow().getDecorView();
        // The menu key is sent as a down event followed by an up event.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // The panel window that the key opened is the newest entry in the window manager's views.
        ListView menu = listIn(windows.get(windows.size() - 1));
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == R.id.menu_dislike) {
                // The child view passed is the one at the same index as the adapter position.
                menu.performItemClick(menu.getChildAt(i), i, i);
            }
        }
        assertEquals(View.VISIBLE, content(activity).getView().findViewById(R.id.notify_view).getVisibility());
        waitFor(() -> posted("actions", "action_type").contains("dislike"));
    }

    /** The menu's list in the panel window that the menu key opened. */
    static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // A depth-first search that returns the first ListView found, or null when the view tree
        // has none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static ShareItem item(ShareTarget target) {
        // Only the target is set; the other fields keep their defaults.
        ShareItem item = new ShareItem();
        item.target = target;
        return item;
    }

    /** The detail type picks the fragment; an id from a deep link loads the full article. */
    @Test
    public void deepLinkIdOpensThePageItsDetailTypeNeeds() throws Exception {
        for (long id : new long[]{TEXT_ID, GALLERY_ID}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewDetailActivity.class)
                    .putExtra("view_single_id", true).putExtra("group_id", id).putExtra("item_id", id)
                    .putExtra("aggr_type", 1).putExtra("detail_type", 0);
            NewDetailActivity activity = Robolectric.buildActivity(NewDetailActivity.class, intent).setup().get();
            waitFor(() -> content(activity) != null);
            // The text id should open ArticleDetailFragment and the gallery id
            // GalleryDetailFragment.
            assertEquals(id == TEXT_ID ? ArticleDetailFragment.class : GalleryDetailFragment.class, content(activity).getClass());
        }
        // Exactly one full-article request per id in the loop.
        assertEquals(2, server.requests("/api/253/article/full/1/").size());
    }

    /** Stored content goes back with its ETag; a 304 keeps it, and the info is cached ten minutes. */
    @Test
    public void storedContentIsRevalidatedAndInfoCachedTenMinutes() throws Exception {
        NewDetailActivity activity = openFromFeed(server, TEXT_ID);
        waitFor(() -> content(activity) instanceof ArticleDetailFragment
                && ((ArticleDetailFragment) content(activity)).detailViews.pageLoader.detailData != null);
        ArticleDetailFragment fragment = (ArticleDetailFragment) content(activity);
        // Rebuilds the page info with false as its second argument and compares it with the
        // content request the server last received.
        DetailPageInfo again = fragment.buildDetailPageInfo(fragment.currentArticle, false);
        List<NewsApiServer.Request> contents = server.requests("/api/253/article/content/1/");
        // The ETag of the stored page info must be the one the last content request sent in
        // if-none-match.
        assertEquals(again.etag, contents.get(contents.size() - 1).headers.get("if-none-match"));
        // The stored source still holds the body, so a 304 reply did not replace it with nothing.
        assertTrue(again.source.contains("body of the harbour story"));

        // Request count before the two loadInfo calls; only one new request may follow.
        int infos = server.requests("/api/253/article/info").size();
        fragment.loadInfo(fragment.currentArticle);
        // Moves the cached entry 11 minutes back, past the ten-minute limit, so the next loadInfo
        // goes to the server.
        fragment.infoCache.get(fragment.currentArticle.groupId).loadTime -= 11 * 60 * 1000;
        fragment.loadInfo(fragment.currentArticle);
        waitFor(() -> server.requests("/api/253/article/info").size() == infos + 1);
    }
}
