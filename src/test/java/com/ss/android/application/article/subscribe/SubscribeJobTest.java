/*
 * Follows a source from the subscription tab, then opens that source's page against a local
 * NewsApiServer. sourcesTab hosts a new SubscribeSourceFragment2 in a bare activity and waits
 * until its adapter has items, so calling it a second time rebuilds the list after the follow.
 * SubscribeManager.init runs before any tab is built, and the follow state is then read through
 * SubscribeManager.getInstance(). The source page is built from the intent that the row click
 * started, and its list cells are read through reflection.
 */
package com.ss.android.application.article.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ss.android.application.article.category.CategoryManagerTest;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.application.article.feed.ArticleListFragment;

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

/** The sources list, a follow through the batch actions, and the source's own page. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeJobTest {

    private static SubscribeSourceFragment2 sourcesTab() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SubscribeSourceFragment2 tab = new SubscribeSourceFragment2();
        Bundle args = new Bundle();
        args.putString("category", "subscription");
        tab.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Returning only after the adapter is filled lets callers index into it right away.
        CategoryManagerTest.await(() -> !tab.adapter.items.isEmpty());
        return tab;
    }

    @Test
    public void aFollowedSourceShowsAsFollowedAndItsPageListsItsArticles() throws Exception {
        NewsApiServer server = new NewsApiServer().start().install();
        SubscribeManager.init(RuntimeEnvironment.getApplication());
        SubscribeSourceFragment2 tab = sourcesTab();
        assertEquals(100, tab.adapter.getItem(0).getSourceId());
        // The row is taken at recycler position 1, while source 100 is adapter item 0; the wait on
        // isSubscribed(100) below confirms that the click followed that source.
        ItemViewHolder row = (ItemViewHolder) ((android.support.v7.widget.RecyclerView) tab.getView()
                .findViewById(com.ss.android.article.base.R.id.recycler_view)).findViewHolderForAdapterPosition(1);
        row.followButton.performClick();
        CategoryManagerTest.await(() -> SubscribeManager.getInstance().isSubscribed(100));
        assertTrue(row.followButton.isSelected());
        // A newly built tab reports the source as followed, so the follow reached the list data
        // and not only the button.
        assertTrue(sourcesTab().adapter.getItem(0).isSubscribed());

        // The row click starts the source page; that intent is taken from the application's shadow
        // and used to build SubscribeSourceDetailActivity.
        row.itemView.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SubscribeSourceDetailActivity page = Robolectric.buildActivity(SubscribeSourceDetailActivity.class, open).setup().get();
        assertTrue(page.followButton.isSelected());
        // getDeclaredField on ArticleListFragment finds the field even when the fragment in
        // R.id.container is a subclass; setAccessible lets the test read it.
        Field items = ArticleListFragment.class.getDeclaredField("items");
        items.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<CellRef> cells = (List<CellRef>) items.get(page.getSupportFragmentManager().findFragmentById(com.ss.android.article.base.R.id.container));
        CategoryManagerTest.await(() -> cells.size() == 3);
        List<Long> ids = new ArrayList<>();
        for (CellRef c : cells) {
            ids.add(c.article.groupId);
        }
        assertEquals(Arrays.asList(6400000000000000001L, 6400000000000000002L, 6400000000000000003L), ids);
        // A request whose path is not exactly the plain stream path passes; every plain stream
        // request must carry category_parameter "100", the followed source's id.
        for (NewsApiServer.Request r : server.requests("/api/253/stream")) {
            assertTrue(!r.path.equals("/api/253/stream") || "100".equals(r.param("category_parameter")));
        }
    }
}
