package com.ss.android.application.article.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import newsapi.NewsApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The category list: parsing the server's answer, keeping the user's choice in prefs, reorder/remove/add. */
@RunWith(RobolectricTestRunner.class)
public class CategoryManagerTest {
    private NewsApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new NewsApiServer().start().install();
    }

    /** A manager as after a restart: a new instance reading the prefs, then the server. */
    public static CategoryManager restart() throws Exception {
        // Clears the private static instance field by reflection, so that getInstance builds a
        // fresh manager.
        Field f = CategoryManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        return CategoryManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Each pass advances the main looper 50 ms and sleeps 20 ms of real time for background work,
     * for up to 8 s. A last idle runs whatever is queued, and the assert fails the test on
     * timeout.
     */
    public static void await(BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 8000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private int fetches() {
        return server.requests("/api/253/service/article_category").size();
    }

    @Test
    public void theUsersOrderIsPostedAndReadBackFromPrefsAfterARestart() throws Exception {
        CategoryManager m = restart();
        await(() -> m.subscribeCategories.size() == 5);
        assertEquals(Arrays.asList("0", "news_hot", "news_world", "news_sports", "subscription"), new ArrayList<>(m.subscribeCategories.keySet()));
        // getCategoryKeys(false) gives the categories that are not subscribed; news_tech is also
        // flagged as a new tip.
        assertEquals(Arrays.<Object>asList("news_tech"), m.getCategoryKeys(false));
        assertEquals(Arrays.asList("news_tech"), new ArrayList<>(m.tipNewCategories.keySet()));

        int before = fetches();
        m.updateCategoryOrder(Arrays.asList("0", "news_sports", "news_tech", "news_hot"), true);
        await(() -> fetches() > before && m.getCategory("news_tech").removable);
        assertEquals("POST", server.requests("/api/253/service/article_category").get(before).method);

        // Every later category fetch now fails, so the order the restarted manager shows can only
        // come from what the first manager stored.
        server.route("/api/253/service/article_category", req -> NewsApiServer.Response.status(500));
        int reread = fetches();
        CategoryManager again = restart();
        await(() -> again.subscribeCategories.size() == 4 && fetches() > reread);
        assertEquals(Arrays.asList("0", "news_sports", "news_tech", "news_hot"), new ArrayList<>(again.subscribeCategories.keySet()));
        assertEquals(Arrays.<Object>asList("news_world", "subscription"), again.getCategoryKeys(false));
    }

    @Test
    public void repeatedOrEmptyEntriesAreSkippedAndTheFirstOneWins() throws Exception {
        // Expected outcome: the second a entry is dropped, so A keeps its name. The entry with an
        // empty category and the one with an empty name are skipped. c is kept but not subscribed,
        // as it lacks default_add. 0 appears in both lists though the answer never names it.
        JSONArray data = new JSONArray("[{category:'a',name:'A',default_add:true},{category:'a',name:'A2',default_add:true},"
                + "{category:'',name:'X',default_add:true},{category:'b',name:'',default_add:true},{category:'c',name:'C'}]");
        server.route("/api/253/service/article_category", req -> NewsApiServer.Response.json(new JSONObject()
                .put("message", "success").put("data", new JSONObject().put("version", "2").put("data", data))));
        CategoryManager m = restart();
        await(() -> m.getCategory("c") != null);
        assertEquals(Arrays.asList("0", "a", "c"), new ArrayList<>(m.categories.keySet()));
        assertEquals("A", m.getCategory("a").name);
        assertEquals(Arrays.asList("0", "a"), new ArrayList<>(m.subscribeCategories.keySet()));
    }

    @Test
    public void anAddedCategoryGoesBeforeTheLastVisibleTabAndUnknownIdsAreDropped() throws Exception {
        CategoryManager m = restart();
        await(() -> m.subscribeCategories.size() == 5);
        // With the last visible position at 2, news_tech goes to index 2, just before news_world.
        m.setLastVisiblePosition(2);
        m.addCategory(m.getCategory("news_tech"), true);
        assertEquals(Arrays.asList("0", "news_hot", "news_tech", "news_world", "news_sports", "subscription"),
                new ArrayList<>(m.subscribeCategories.keySet()));
        assertTrue(m.subNewCategories.containsKey("news_tech"));

        // nowhere is dropped and 0 stays first though it is not listed, while every category left
        // out is unsubscribed.
        m.updateCategoryOrder(Arrays.asList("news_world", "nowhere"), false);
        assertEquals(Arrays.asList("0", "news_world"), new ArrayList<>(m.subscribeCategories.keySet()));
    }
}
