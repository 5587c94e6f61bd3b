/*
 * Exercises FeedbackLoader's query types against the local NewsApiServer and the conversation it
 * keeps locally. The load helper builds a FeedbackRequest and tries the local read first when the
 * loader allows it; otherwise it runs the network path. The loader reports through a Handler on
 * the main looper, whose messages are copied into answers. Request counts on the server show which
 * loads reached the network.
 */
package com.ss.android.application.app.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import newsapi.NewsApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackLoaderTest {
    final List<Message> answers = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) copies the message, since the looper recycles the original once
            // handleMessage returns.
            answers.add(Message.obtain(msg));
        }
    };

    private FeedbackRequest load(int type, long minId) {
        // type is the query type and minId the lower bound; the appkey "k" matches the items
        // posted in the test, and the other values stay fixed for every load.
        FeedbackRequest request = new FeedbackRequest("k", 0, minId, -1, 1, type);
        FeedbackLoader loader = new FeedbackLoader(handler, RuntimeEnvironment.getApplication(), request);
        // run4Local is only tried when needTryLocal is true; when it is false, or the local read
        // returns false, run() goes to the network.
        if (!loader.needTryLocal() || !loader.run4Local()) {
            loader.run();
        }
        // Delivers the handler messages posted during the load, so answers is filled before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    private static List<Long> ids(List<FeedbackItem> items) {
        List<Long> ids = new ArrayList<>();
        for (FeedbackItem item : items) {
            ids.add(item.id);
        }
        return ids;
    }

    /** 1 fetches all, 4 adds what is newer than the kept, 3 answers only what is newer, 5 reads the kept. */
    @Test
    public void queryTypesFetchAndKeepTheConversation() throws Exception {
        NewsApiServer s = new NewsApiServer().start().install();
        FeedbackManager.clearInstance();
        // Adds a message with id 2 under appkey "k"; the full load below expects it after id 1,
        // which the server already holds.
        s.data.posted("feedback").add(new JSONObject().put("id", 2).put("type", 0).put("appkey", "k").put("content", "hi"));
        FeedbackRequest full = load(1, 0);
        assertEquals("[1, 2]", ids(full.items).toString());
        assertEquals("http://i.api-host.example/help", full.items.get(0).spans.get(0).url);
        s.data.posted("feedback").add(new JSONObject().put("id", 3).put("type", 1).put("appkey", "k").put("content", "re"));
        // Type 4 returns the kept conversation with the newly added id 3 appended.
        assertEquals("[1, 2, 3]", ids(load(4, 0).items).toString());
        // Type 3 with minId 2 returns only id 3.
        assertEquals("[3]", ids(load(3, 2).items).toString());
        // The list request count is taken before the type 5 load and compared after it, so reading
        // the kept conversation must not reach the server.
        int requests = s.requests("/api/253/feedback/list").size();
        assertEquals("[1, 2, 3]", ids(load(5, 0).items).toString());
        assertEquals(requests, s.requests("/api/253/feedback/list").size());
        // The first successful load answered with what 10; after the error route below, the last
        // answer carries what 11 and arg1 17.
        assertEquals(10, answers.get(0).what);
        // Replaces the list route with a reply whose message is "error", so the next full load
        // fails.
        s.route("/api/253/feedback/list", req -> NewsApiServer.Response.json(new JSONObject().put("message", "error")));
        load(1, 0);
        Message failed = answers.get(answers.size() - 1);
        assertEquals(11, failed.what);
        assertEquals(17, failed.arg1);
        s.stop();
    }
}
