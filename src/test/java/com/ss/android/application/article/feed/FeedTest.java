package com.ss.android.application.article.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.ss.android.application.app.appdata.ArticleDbHelper;
import com.ss.android.application.article.cell.CellRef;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import newsapi.NewsApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A category page loads the stand-in's stream, refreshes, loads more and restarts from its cache. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue(done.call());
    }

    /** Starts from an empty list cache, as after a locale switch (tests share the process's database). */
    static void clearCache() {
        ArticleDbHelper db = ArticleDbHelper.getInstance(RuntimeEnvironment.getApplication());
        db.clearCategoryList();
        db.clearArticleData();
    }

    /** Hosts the category's page the way MainPagerAdapter creates it. */
    static ArticleRecentFragment open(String category) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putBoolean("use_info_structure", false);
        args.putInt("categorytype", 4);
        ArticleRecentFragment fragment = new ArticleRecentFragment();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    static String title(ArticleRecentFragment f, int i) {
        CellRef cell = (CellRef) f.adapter.getItem(i);
        return cell.article != null ? cell.article.title : "";
    }

    static JSONObject publish(NewsApiServer s, long groupId, long behot) throws Exception {
        JSONObject a = new JSONObject(s.data.articles.get(0).toString()).put("group_id", groupId).put("item_id", groupId)
                .put("behot_time", behot).put("title", "Top: story " + groupId);
        s.data.articles.add(a);
        return a;
    }

    @Test
    public void streamRefreshLoadMoreAndCache() throws Exception {
        NewsApiServer s = new NewsApiServer().start().install();
        clearCache();
        for (int i = 1; i <= 20; i++) {
            publish(s, 7100 + i, 1765700000L - i * 600);
        }
        ArticleRecentFragment f = open("news_hot");
        await(() -> f.items.size() > 0);
        List<NewsApiServer.Request> stream = s.requests("/api/253/stream");
        assertEquals("news_hot", stream.get(0).param("category"));
        assertEquals("Top: the harbour story number 1", title(f, 0));
        int first = f.items.size();
        assertEquals(20, first); // one page: 19 articles and the ad slot

        // load more, a second after the first load: the list's end asks for what is older than its last cell
        Thread.sleep(1100);
        int count = f.listView.getCount();
        f.listView.setSelection(count - 1);
        f.onScroll(f.listView, count - 2, 2, count);
        await(() -> f.items.size() > first);
        List<Long> hot = new java.util.ArrayList<>();
        for (JSONObject a : s.data.articles) {
            if ("news_hot".equals(a.optString("category"))) {
                hot.add(a.optLong("behot_time"));
            }
        }
        hot.sort(java.util.Collections.reverseOrder());
        assertEquals(hot.get(first - 2), Double.parseDouble(s.requests("/api/253/stream").get(1).param("max_behot_time")), 0);

        // pull to refresh: a newer article appears at the top
        publish(s, 7200, 1765800600L);
        f.refreshListView.setRefreshing();
        await(() -> "Top: story 7200".equals(title(f, 0)));
        assertEquals(1765800000, Double.parseDouble(s.requests("/api/253/stream").get(2).param("min_behot_time")), 0);
        assertEquals("1 new articles", f.notifyText.getText().toString());

        // restart with the stand-in gone: the cached list shows
        s.stop();
        ArticleRecentFragment again = open("news_hot");
        await(() -> again.items.size() > 0);
        assertEquals("Top: story 7200", title(again, 0));
    }
}
