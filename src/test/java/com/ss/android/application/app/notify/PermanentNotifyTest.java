/*
 * Checks the ongoing notification end to end. A stream query to the local NewsApiServer brings in
 * settings that turn it on, and updateSettings applies them. The test then polls for the
 * notification tagged ss_permanent_notify with id 0. Its RemoteViews are inflated, and the title
 * shown must be one of the server's article titles.
 */
package com.ss.android.application.app.notify;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.feed.ArticleQueryTask;
import com.ss.android.application.article.feed.FeedItem;
import com.ss.android.article.base.R;

import java.util.HashSet;
import java.util.Set;

import newsapi.NewsApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ongoing notification, once the news API's settings turn it on, shows an article from it. */
@RunWith(RobolectricTestRunner.class)
public class PermanentNotifyTest {
    private NewsApiServer server;

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void turnedOnItShowsAnArticleFromTheNewsApi() throws Exception {
        server = new NewsApiServer().start().install();
        Application app = RuntimeEnvironment.getApplication();
        AppData appData = AppData.getInstance();
        // a stream answer carries the server's settings, which turn the notification on
        ArticleQueryTask.query(app, new FeedItem(0, "news_hot", false, 0, 0, 20, false, false, null, null));
        shadowOf(Looper.getMainLooper()).idle();
        appData.updateSettings(); // as the settings screen's commit does
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = null;
        // Polls up to 100 rounds of a 100 ms real sleep and a main looper drain, until the
        // notification is posted.
        for (int i = 0; i < 100 && n == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            n = shadowOf(nm).getNotification("ss_permanent_notify", 0);
        }
        assertNotNull("no permanent notification", n);
        // apply inflates the notification's RemoteViews into real views under a throwaway
        // FrameLayout, so the title TextView can be read.
        View view = n.contentView.apply(app, new FrameLayout(app));
        String title = ((TextView) view.findViewById(R.id.title)).getText().toString();
        Set<String> titles = new HashSet<>();
        for (JSONObject a : server.data.articles) {
            titles.add(a.optString("title"));
        }
        // The shown title is the failure message, so a mismatch reports what was displayed.
        assertTrue(title, titles.contains(title));
    }
}
