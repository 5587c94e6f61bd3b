package com.ss.android.application.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import com.ss.android.application.app.schema.SchemaWebHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    /** A query loads its search page with the bridge and joins the kept history; a blank one does nothing. */
    @Test
    public void queryLoadsItsPageAndIsKept() {
        ReflectionHelpers.setStaticField(SearchHistory.class, "instance", null);
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("search_query_keyword", "harbour")).create();
        SearchActivity search = controller.get();
        String url = shadowOf(search.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://i.api-host.example/api/253/search?") && url.contains("&query=harbour#tt_daymode=1"));
        assertTrue(search.jsBridge instanceof SchemaWebHandler);
        controller.start().resume();
        search.searchInput.setText("  ");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(search.webView).getLastLoadedUrl());
        controller.destroy();
        assertEquals("[harbour]", search.suggestAdapter.history.getHistory().toString());
        assertEquals("harbour", search.getSharedPreferences("sp_search", 0).getString("history", null));
    }
}
