/*
 * Runs digg, bury, favourite, hide and offline unbury on feed rows of the news_world category, and
 * checks both the row views and what the server recorded. Two articles are added to the server
 * data first, copied from article 3: a GIF row and a plain text row. The test then reads the
 * stream back to see the server's counts. The last part cuts the network so the unbury is held,
 * makes the batch service fail once against a closed port, then restores the proxy and runs the
 * service again so it uploads.
 */
package com.ss.android.application.article.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ss.android.application.app.appdata.ApiUrls2;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.batchaction.BatchActionService;
import com.ss.android.application.article.dislike.DislikeDialog;
import com.ss.android.application.article.dislike.DislikeDialogManager;
import com.ss.android.article.base.R;
import com.ss.android.network.connection.NetworkUtils;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import newsapi.NewsApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Digg, bury, favourite and hide on feed rows change the rows and reach the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedActionsTest {

    /**
     * Looks only at rows laid out now, matching on each child's FeedItemViewHolder tag; a row that
     * is scrolled off or removed gives null.
     */
    static FeedItemViewHolder row(ArticleRecentFragment f, long groupId) {
        for (int i = 0; i < f.listView.getChildCount(); i++) {
            Object tag = f.listView.getChildAt(i).getTag();
            if (tag instanceof FeedItemViewHolder && ((FeedItemViewHolder) tag).article.groupId == groupId) {
                return (FeedItemViewHolder) tag;
            }
        }
        return null;
    }

    /** Opens the row's dislike popup; its window gaining focus places it at the icon. */
    static DislikeDialog popup(FeedItemViewHolder row) {
        row.popIcon.performClick();
        DislikeDialog dialog = DislikeDialogManager.getInstance().getDialog();
        dialog.onWindowFocusChanged(true);
        return dialog;
    }

    /**
     * Returns the first stream item with this group id, or null when the stream leaves it out.
     */
    static JSONObject streamItem(JSONArray items, long groupId) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optLong("group_id") == groupId) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void rowActionsReachTheStandIn() throws Exception {
        NewsApiServer s = new NewsApiServer().start().install();
        FeedTest.clearCache();
        // Parsing the text of article 3 gives a separate copy, so changing it leaves the original
        // entry alone.
        JSONObject gif = new JSONObject(s.data.articles.get(3).toString()).put("group_id", 7300).put("item_id", 7300)
                .put("behot_time", 1765800900L).put("detail_type", 5).put("title", "World: a moving picture")
                .put("video", new JSONObject().put("type", "gif").put("width", 480).put("height", 270))
                .put("large_image", new JSONObject().put("url", "http://i.api-host.example/image/0.png").put("width", 480).put("height", 270));
        s.data.articles.add(gif);
        long plain = 7301;
        JSONObject text = new JSONObject(s.data.articles.get(3).toString()).put("group_id", plain).put("item_id", plain)
                .put("behot_time", 1765800800L).put("title", "World: a plain row").put("has_image", false);
        text.remove("image"); // a text row: its label takes the outlined label_bg shape
        s.data.articles.add(text);
        // GIFs wait for a tap (the setting's "never autoplay"), so this plain host starts no player
        AppData.getInstance().setGifAutoplayUserPref(2);
        ArticleRecentFragment f = FeedTest.open("news_world");
        // Both added rows must be laid out before they are used.
        FeedTest.await(() -> row(f, 7300) != null && row(f, plain) != null);

        // digg, then bury (which takes the digg back) on the GIF row's bar
        FeedItemViewHolder g = row(f, 7300);
        g.gifDigText.performClick();
        assertTrue(g.gifDigText.isSelected());
        g.gifBuryText.performClick();
        // The bury removes the digg, so the digg view is no longer selected.
        assertFalse(g.gifDigText.isSelected());
        assertTrue(g.gifBuryText.isSelected());

        // favourite, then hide, through the row's dislike popup
        popup(row(f, plain)).findViewById(R.id.save_story).performClick();
        FeedTest.await(() -> DislikeDialogManager.getInstance().getDialog() == null && row(f, plain).article.hasVideo);
        assertEquals(f.getString(R.string.collected_article), row(f, plain).label.getText().toString());
        popup(row(f, plain)).findViewById(R.id.hide_story).performClick();
        // The hidden row leaves the list. The five recorded actions are digg, undigg, bury,
        // favourite and hide.
        FeedTest.await(() -> row(f, plain) == null && s.data.posted("actions").size() >= 5);

        List<String> sent = new ArrayList<>();
        for (JSONObject a : s.data.posted("actions")) {
            sent.add(a.getString("action_type"));
        }
        // Sorting makes the check independent of the order in which the actions arrive.
        Collections.sort(sent);
        assertEquals("[bury, digg, favorite, hide, undigg]", sent.toString());
        JSONArray items = new JSONObject(NetworkUtils.executeGet(-1, ApiUrls2.streamUrl + "?category=news_world"))
                .getJSONObject("data").getJSONArray("items");
        // The stream shows the server's state after the bury: one bury, and no digg left from this
        // user.
        assertEquals(1, streamItem(items, 7300).getInt("bury_count"));
        assertEquals(0, streamItem(items, 7300).getInt("user_digg"));
        assertEquals(null, streamItem(items, plain));

        // offline, the unbury waits in the cache until the batch service (started on exit) uploads it;
        // a run that cannot reach the server keeps it for the next run
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the unbury that follows is held back rather than sent; the
        // network info is put back straight after the click.
        shadowOf(cm).setActiveNetworkInfo(null);
        row(f, 7300).gifBuryText.performClick();
        shadowOf(cm).setActiveNetworkInfo(online);
        int down;
        // Port 0 makes the system pick a free port; the socket closes when the try ends, so
        // nothing listens there afterwards.
        try (ServerSocket closed = new ServerSocket(0)) {
            down = closed.getLocalPort();
        }
        // Both proxy ports point at the closed port, so the first service run cannot reach the
        // server.
        System.setProperty("http.proxyPort", String.valueOf(down));
        System.setProperty("https.proxyPort", String.valueOf(down));
        // This run cannot reach the server, stops itself, and the unbury is not recorded.
        BatchActionService unreachable = Robolectric.buildService(BatchActionService.class).create().startCommand(0, 1).get();
        FeedTest.await(() -> shadowOf(unreachable).isStoppedBySelf());
        // install is called again before the second run, which must reach the server and upload
        // the held unbury.
        s.install();
        // Still five actions: the failed run added nothing.
        assertEquals(5, s.data.posted("actions").size());
        Robolectric.buildService(BatchActionService.class).create().startCommand(0, 1);
        // The second service run uploads the held action as the sixth.
        FeedTest.await(() -> s.data.posted("actions").size() == 6);
        assertEquals("unbury", s.data.posted("actions").get(5).getString("action_type"));
        s.stop();
    }
}
