/*
 * Checks SubscribePresenter's follow and unfollow against a local NewsApiServer, using a
 * SubscribeView that records into seen each state update, together with the manager's follow flag
 * at that moment, and each reported event name. The first test runs in a fixed order: a follow, an
 * unfollow, then a follow after the push route has been replaced with one that answers with an
 * error message. excludeSubscribed is a static filter and is tested without a server.
 */
package com.ss.android.application.article.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ss.android.application.article.category.CategoryManagerTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import newsapi.NewsApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Follow state: a follow or unfollow changes SubscribeManager only once the server took it. */
@RunWith(RobolectricTestRunner.class)
public class SubscribePresenterTest {
    private final List<String> seen = new ArrayList<>();

    private final SubscribeView view = new SubscribeView() {
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
        // Reading isSubscribed inside the callback shows whether the manager had changed by the
        // time the view was told.
        @Override public void updateFollowState(long id) { seen.add("state " + id + " " + SubscribeManager.getInstance().isSubscribed(id)); }
        @Override public void showReadingButton(boolean show) { }
        @Override public void reportEvent(String eventName, Map<String, Object> params) { seen.add(eventName); }
    };

    @Test
    public void followAndUnfollowTakeEffectOnTheServersAnswer() throws Exception {
        NewsApiServer server = new NewsApiServer().start().install();
        SubscribeManager.init(RuntimeEnvironment.getApplication());
        SubscribePresenter presenter = new SubscribePresenter(RuntimeEnvironment.getApplication(), view);
        SubscribeManager manager = SubscribeManager.getInstance();
        // hasSubscriptionChanged reads and clears the flag (true and then false below), so this
        // first call drops anything left over from init.
        manager.hasSubscriptionChanged();

        // Judging by the recorded events, action 23 follows and 24 unfollows; the source id is
        // passed as a string.
        presenter.sendAction(23, "101");
        CategoryManagerTest.await(() -> manager.isSubscribed(101));
        assertTrue(manager.hasSubscriptionChanged());
        assertFalse(manager.hasSubscriptionChanged());
        presenter.sendAction(24, "101");
        CategoryManagerTest.await(() -> !manager.isSubscribed(101));
        assertTrue(manager.hasSubscriptionChanged());
        assertEquals(Arrays.asList("state 101 true", "Subscribe Source Follow", "state 101 false", "Subscribe Source Unfollow"), seen);

        // Once the push route answers with message "error", a follow of 200 still updates the
        // view, but with false, reports no event and leaves the change flag clear.
        server.route("/api/253/action/push", req -> NewsApiServer.Response.json(new JSONObject().put("message", "error")));
        seen.clear();
        presenter.sendAction(23, "200");
        CategoryManagerTest.await(() -> !seen.isEmpty());
        assertEquals(Arrays.asList("state 200 false"), seen);
        assertFalse(manager.hasSubscriptionChanged());
        presenter.release();
    }

    @Test
    public void recommendedSourcesAlreadyListedAreLeftOut() {
        SubscribeSource2 one = new SubscribeSource2();
        one.setSourceId(1);
        SubscribeSource2 two = new SubscribeSource2();
        two.setSourceId(2);
        SubscribeSource2 twoAgain = new SubscribeSource2();
        twoAgain.setSourceId(2);
        SubscribeSource2 three = new SubscribeSource2();
        three.setSourceId(3);
        // Sources match by sourceId, not by object: twoAgain is dropped because a different object
        // with id 2 is already listed, which leaves only three.
        assertEquals(Arrays.asList(three), SubscribePresenter.excludeSubscribed(Arrays.asList(one, two), Arrays.asList(twoAgain, three)));
    }
}
