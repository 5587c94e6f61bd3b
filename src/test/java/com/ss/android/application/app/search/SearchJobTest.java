/*
 * Checks the search screen against the local NewsApiServer. The intent's keyword loads a search
 * page whose request reaches the server, and Enter runs it again. A blank query loads nothing, and
 * destroying the screen keeps the query in the history and in the sp_search preferences. The
 * FetchingWebView shadow makes loadUrl issue a real HTTP request, so the server's request log
 * counts each page load.
 */
package com.ss.android.application.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import com.ss.android.application.app.schema.SchemaWebHandler;

import java.net.HttpURLConnection;
import java.net.URL;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    /** A web view that requests the pages it is told to load, as a real one does. */
    @Implements(WebView.class)
    public static class FetchingWebView extends ShadowWebView {
        @Override
        @Implementation
        protected void loadUrl(String url) {
            super.loadUrl(url);
            if (url == null || !url.startsWith("http")) {
                return;
            }
            try {
                ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
            } catch (Exception e) {
                // A failure to reach the url fails the test at the load itself.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Counts search requests whose query parameter equals query exactly.
     */
    static long searches(NewsApiServer server, String query) {
        return server.requests("/api/253/search").stream().filter(r -> query.equals(r.param("query"))).count();
    }

    /** A query loads its search page with the bridge and joins the kept history; a blank one does nothing. */
    @Test
    @Config(shadows = FetchingWebView.class)
    public void queryLoadsItsPageAndIsKept() throws Exception {
        NewsApiServer server = new NewsApiServer().start().install();
        // Clears the SearchHistory singleton through reflection, so history from another test does
        // not show in the final checks.
        ReflectionHelpers.setStaticField(SearchHistory.class, "instance", null);
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("search_query_keyword", "harbour")).create();
        SearchActivity search = controller.get();
        // Only create has run here, and the page url is expected to be loaded already.
        String url = shadowOf(search.webView).getLastLoadedUrl();
        // The url must hold the search path, the query harbour and a tt_daymode=1 fragment; it is
        // the failure message.
        assertTrue(url, url.startsWith("http://i.api-host.example/api/253/search?") && url.contains("&query=harbour#tt_daymode=1"));
        assertTrue(search.jsBridge instanceof SchemaWebHandler);
        // After start and resume the server has seen exactly one harbour search, so resuming does
        // not search again.
        controller.start().resume();
        assertEquals(1, searches(server, "harbour"));
        // Enter in the box (key down, then key up) runs the search once more
        search.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(2, searches(server, "harbour"));
        search.searchInput.setText("  ");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // After a blank search the last loaded url is expected to be null rather than the earlier
        // harbour page.
        assertNull(shadowOf(search.webView).getLastLoadedUrl());
        // History is read only after destroy, by which point the query is expected in sp_search.
        controller.destroy();
        assertEquals("[harbour]", search.suggestAdapter.history.getHistory().toString());
        assertEquals("harbour", search.getSharedPreferences("sp_search", 0).getString("history", null));
        server.stop();
    }
}
