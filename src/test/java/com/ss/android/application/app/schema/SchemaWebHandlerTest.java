/*
 * Checks the web bridge in two steps. A request link given to SchemaWebHandler reaches the local
 * NewsApiServer, and its answer returns to the page as a loaded script carrying a CustomEvent
 * named after the callback. An updateCategory link posts a CategoryUpdateEvent on the MessageBus,
 * which this test's subscriber method collects.
 */
package com.ss.android.application.app.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.event.CategoryUpdateEvent;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchemaWebHandlerTest {
    final List<String> updated = new ArrayList<>();

    @Subscriber
    private void onUpdate(CategoryUpdateEvent event) {
        updated.add(event.category);
    }

    /** A page's request goes through FeedApi and its answer comes back as the page's event; a category update is posted. */
    @Test
    public void proxiesPageRequestsAndPostsCategoryUpdates() throws Exception {
        NewsApiServer s = new NewsApiServer().start().install();
        Activity page = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://i.api-host.example/"))).setup().get();
        // A separate WebView receives the bridge's answer, so its last loaded url is the reply
        // alone.
        WebView web = new WebView(page);
        // The third argument is null and passed as is.
        SchemaWebHandler bridge = new SchemaWebHandler(page, web, null);
        // url and queryData go through Uri.encode so their slashes, quotes and braces stay inside
        // single query values.
        bridge.handleUri(Uri.parse("bytedance://request?method=GET&key=k&callback=cb&url="
                + Uri.encode("http://ichannel.api-host.example/api/253/feedback/list") + "&queryData=" + Uri.encode("{\"appkey\":\"news\"}")));
        // Polls up to 50 rounds, each advancing the looper 100 ms and sleeping 20 ms, until
        // something is loaded into the web view.
        for (int i = 0; i < 50 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("news", s.requests("/api/253/feedback/list").get(0).param("appkey"));
        String event = shadowOf(web).getLastLoadedUrl();
        // The loaded script must dispatch a CustomEvent named cb and carry the request's key k;
        // the event text is the failure message.
        assertTrue(event, event.contains("CustomEvent('cb'") && event.contains("\"key\":\"k\""));
        // Registers only now, so the first request cannot add to updated; unregistering at the end
        // stops the bus from delivering to this instance.
        MessageBus.getInstance().register(this);
        // data is an encoded empty JSON object; news_world is the category the event should carry.
        bridge.handleUri(Uri.parse("bytedance://updateCategory?category=news_world&data=%7B%7D&callback=done"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[news_world]", updated.toString());
        MessageBus.getInstance().unregister(this);
        s.stop();
    }
}
