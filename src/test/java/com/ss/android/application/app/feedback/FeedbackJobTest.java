/*
 * Runs the feedback screen against the local NewsApiServer. The list first shows one item from the
 * server, then a typed message is published and the list grows to two with the new item last. The
 * shown helper polls the main looper until the list's adapter holds the wanted count.
 */
package com.ss.android.application.app.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.ss.android.article.base.R;

import java.time.Duration;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {
    /**
     * Runs up to 100 rounds of 100 ms looper time plus a 20 ms sleep. It returns the count reached
     * even when that differs from want, so the caller's assertEquals reports the shortfall. If the
     * adapter is still null after the loop, the call throws NullPointerException.
     */
    static int shown(ListView list, int want) throws Exception {
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() != want); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return list.getAdapter().getCount();
    }

    /** The stand-in's reply is listed; a posted message reaches it and joins the list. */
    @Test
    public void messageIsPostedAndListed() throws Exception {
        NewsApiServer s = new NewsApiServer().start().install();
        // Clears the FeedbackManager singleton so items kept from another test do not change the
        // counts.
        FeedbackManager.clearInstance();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ListView list = (ListView) feedback.findViewById(R.id.listview);
        assertEquals(1, shown(list, 1));
        ((EditText) feedback.findViewById(R.id.feedback_dialog_edittext)).setText("The feed is slow");
        feedback.findViewById(R.id.feedback_publish).performClick();
        assertEquals(2, shown(list, 2));
        // The posted message is at index 1, after the server's reply.
        FeedbackItem mine = (FeedbackItem) list.getAdapter().getItem(1);
        assertEquals("The feed is slow", mine.content);
        assertEquals(0, mine.type);
        // The post request carries appkey "news" as a parameter read through param.
        assertEquals("news", s.requests("/api/253/feedback/post_message").get(0).param("appkey"));
        s.stop();
    }
}
