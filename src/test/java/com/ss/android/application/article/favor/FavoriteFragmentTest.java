/*
 * Builds the favourites screen against a fresh server after sending favourite actions through
 * DiggBuryPresenter, one at a time and each waited for. It then checks the list order, the effect
 * of a later action 5 plus a refresh, a reply for an earlier page, and an updated row. rows reads
 * the private items list of ArticleListFragment by reflection and turns it into group ids.
 */
package com.ss.android.application.article.favor;

import static org.junit.Assert.assertEquals;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.batchaction.DiggBuryPresenter;
import com.ss.android.application.article.category.CategoryManagerTest;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.application.article.feed.ArticleListFragment;
import com.ss.android.application.article.feed.FeedItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The favourites screen lists what was favourited, newest first, and follows unfavourites. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {
    static final long TOP_1 = 6400000000000000001L;
    static final long TOP_3 = 6400000000000000003L;

    @SuppressWarnings("unchecked")
    static List<Long> rows(FavoriteFragment f) throws Exception {
        // items is private to ArticleListFragment, so it is read by reflection.
        Field items = ArticleListFragment.class.getDeclaredField("items");
        items.setAccessible(true);
        List<Long> ids = new ArrayList<>();
        for (CellRef c : (List<CellRef>) items.get(f)) {
            ids.add(c.article.groupId);
        }
        return ids;
    }

    private FavoriteFragment favouritesScreen(NewsApiServer server, long... favourites) throws Exception {
        DiggBuryPresenter actions = new DiggBuryPresenter(RuntimeEnvironment.getApplication(), AppData.getInstance(), null, null);
        for (long id : favourites) {
            int sent = server.requests("/api/253/action/push").size();
            // A positive id sends action 4 and a negative one sends action 5, both for the
            // absolute id.
            actions.sendAction(id > 0 ? 4 : 5, new Article(Math.abs(id), Math.abs(id), 1));
            // Waits until the push count rises before the next action, so the server receives them
            // in call order and the newest-first check has a fixed order.
            CategoryManagerTest.await(() -> server.requests("/api/253/action/push").size() > sent);
        }
        FavoriteFragment f = Robolectric.buildActivity(FavoriteActivity.class).setup().get().articleFragment;
        // Waits until the first load has ended and the view is ready before rows are read.
        CategoryManagerTest.await(() -> !f.refreshing && f.isViewReady());
        return f;
    }

    @Test
    public void favouritesAreListedNewestFirstAndARefreshDropsAnUnfavourite() throws Exception {
        NewsApiServer server = new NewsApiServer().start().install();
        FavoriteFragment f = favouritesScreen(server, TOP_1, TOP_3);
        // TOP_3 was sent second, so it comes first.
        assertEquals(Arrays.asList(TOP_3, TOP_1), rows(f));

        new DiggBuryPresenter(RuntimeEnvironment.getApplication(), AppData.getInstance(), null, null).sendAction(5, new Article(TOP_3, TOP_3, 1));
        // Three pushes in all: the two from setup and this one.
        CategoryManagerTest.await(() -> server.requests("/api/253/action/push").size() == 3);
        // refreshing is set before reloadData so the wait below covers this reload and cannot pass
        // at once.
        f.refreshing = true;
        f.reloadData();
        CategoryManagerTest.await(() -> !f.refreshing);
        assertEquals(Arrays.asList(TOP_1), rows(f));
    }

    @Test
    public void aStaleReplyIsIgnoredAndAnUpdatedRowLeavesTheList() throws Exception {
        NewsApiServer server = new NewsApiServer().start().install();
        FavoriteFragment f = favouritesScreen(server, TOP_1, TOP_3);
        // A reply tagged with the page before the current one, with no related items; the list
        // must stay as it was.
        FeedItem stale = new FeedItem(2, f.pageNumber - 1, false, 0, 0, 20, false, 0);
        stale.relatedItems = new ArrayList<>();
        f.onFeedMessage(true, stale);
        assertEquals(Arrays.asList(TOP_3, TOP_1), rows(f));

        Field items = ArticleListFragment.class.getDeclaredField("items");
        items.setAccessible(true);
        // Updating the first row, TOP_3, removes it from the list.
        f.onFeedItemUpdated(((List<CellRef>) items.get(f)).get(0));
        assertEquals(Arrays.asList(TOP_1), rows(f));
    }
}
