/*
 * Drives category pages against a local NewsApiServer and checks the cells built from a stream
 * card and from a panel. shape flattens a fragment's CellRef list into one string, and footerRow
 * finds the load-more row among the rows currently laid out. Both tests open pages through
 * FeedTest.open and poll with FeedTest.await, which idles the main looper between checks. The card
 * test needs the server for its first load and its load-more, then stops it, so the reopened page
 * can only fill from the list cache.
 */
package com.ss.android.application.article.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ss.android.application.article.card.LoadMoreHolder;
import com.ss.android.application.article.cell.CellRef;

import java.util.List;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cards and panels: a stream card comes apart into header, articles and footer, loads its rest and reads back from the cache. */
@RunWith(RobolectricTestRunner.class)
public class FeedCardTest {

    static String shape(List<CellRef> items) {
        StringBuilder sb = new StringBuilder();
        for (CellRef c : items) {
            sb.append(c.cellType).append(c.payloadId > 0 ? "@" + c.payloadId : "").append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * Only laid-out rows are children of the list view, so this returns null until the footer has
     * been scrolled into view.
     */
    static View footerRow(ArticleRecentFragment f) {
        for (int i = 0; i < f.listView.getChildCount(); i++) {
            if (f.listView.getChildAt(i).getTag() instanceof LoadMoreHolder) {
                return f.listView.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void cardLoadsItsRestAndReadsBack() throws Exception {
        NewsApiServer s = new NewsApiServer().start().install();
        FeedTest.clearCache();
        ArticleRecentFragment f = FeedTest.open("news_tech");
        FeedTest.await(() -> f.items.size() > 0);
        // the card sits among the tech articles by its time: header, two world articles, footer
        assertEquals("0 1001@7001 0@7001 0@7001 1002@7001 0 0", shape(f.items));
        // Index 4 of the shape above is the footer cell "1002@7001".
        CellRef footer = f.items.get(4);
        assertEquals("More from the world", footer.imagePayload.title);

        // List positions count header views before adapter items, so the footer's adapter index 4
        // is shifted by getHeaderViewsCount.
        f.listView.setSelection(4 + f.listView.getHeaderViewsCount());
        FeedTest.await(() -> footerRow(f) != null);
        footerRow(f).performClick();
        // The click adds one card article, taking 7 cells to 8; the new article lands at index 4,
        // so the footer moves to index 5.
        FeedTest.await(() -> f.items.size() == 8);
        assertEquals("World: the election story number 3", f.items.get(4).article.title);
        assertEquals("0 1001@7001 0@7001 0@7001 0@7001 1002@7001 0 0", shape(f.items));

        // With the server stopped, the reopened page can only read the cache, so an equal shape
        // shows that the loaded rest was stored too.
        s.stop();
        ArticleRecentFragment again = FeedTest.open("news_tech");
        FeedTest.await(() -> again.items.size() > 0);
        assertEquals(shape(f.items), shape(again.items));
        assertEquals("Around the world", again.items.get(1).videoPayload.title);
    }

    @Test
    public void panelFetchesItsTemplateAndData() throws Exception {
        NewsApiServer s = new NewsApiServer().start().install();
        FeedTest.clearCache();
        ArticleRecentFragment f = FeedTest.open("news_sports");
        FeedTest.await(() -> s.requests("/api/253/stream/panel/data").size() > 0);
        // This passes only if the template request had already been made by the time the data
        // request was seen.
        assertTrue(s.requests("/api/253/stream/panel/template").size() > 0);
        CellRef panel = null;
        // This keeps the last cell for which isCell4 holds.
        for (CellRef c : f.items) {
            panel = c.isCell4() ? c : panel;
        }
        final CellRef p = panel;
        FeedTest.await(() -> p.essayExtra.dataFlag);
        assertEquals("Harbour 2 - 1 River", p.essayExtra.data.getString("score"));
        s.stop();
    }
}
