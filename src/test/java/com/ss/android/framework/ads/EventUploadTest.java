/*
 * Runs analytics uploads end to end against a local NewsApiServer, and checks the sampling-rule
 * matcher. find and sessionEvents read back what the server received. find scans posted events for
 * a tag; sessionEvents joins the session_events arrays of every app_event request into one string,
 * so a single substring check covers all uploads. The upload test resets static analytics state,
 * records a feed impression and drives an activity through initialize and onAppResume. It then
 * polls with UpgradeFlowTest.await until the App Active event and the impression have both
 * arrived.
 */
package com.ss.android.framework.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.ss.android.application.app.appdata.ArticleDbHelper;
import com.ss.android.framework.impression.ImpressionItem;
import com.ss.android.framework.impression.ImpressionRecorder;
import com.ss.android.framework.impression.ImpressionTracker;
import com.ss.android.framework.upgrade.UpgradeFlowTest;

import java.util.Arrays;

import newsapi.NewsApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventUploadTest {

    /**
     * Returns the first posted event whose tag equals the argument, or null if none has arrived
     * yet; optString keeps untagged events from throwing.
     */
    static JSONObject find(NewsApiServer server, String tag) {
        for (JSONObject e : server.data.posted("events")) {
            if (tag.equals(e.optString("tag"))) {
                return e;
            }
        }
        return null;
    }

    /** The session's impressions that an upload carried. */
    static String sessionEvents(NewsApiServer server) {
        // StringBuilder.append writes each array as its JSON text, and a request without
        // session_events adds the word null rather than failing.
        StringBuilder all = new StringBuilder();
        for (NewsApiServer.Request r : server.requests("/api/253/service/app_event")) {
            all.append(r.bodyJson().optJSONArray("session_events"));
        }
        return all.toString();
    }

    /**
     * App Active, held until the log config gives the api key, reaches the stand-in in a batch;
     * the session's feed impressions go along.
     */
    @Test
    public void appActiveIsHeldThenSent() throws Exception {
        NewsApiServer server = new NewsApiServer().start().install();
        // Resets static analytics state that earlier tests in the same process may have left
        // behind.
        AppContext.clear();
        AnalyticsManager.activeStartTime = 0;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleDbHelper.getInstance(activity); // keeps the impression tracker's batches
        // Records one impression on the news feed recorder; resume followed by pause gives item
        // 101 a stay, which should travel in the session_events of a later upload.
        ImpressionRecorder feed = ImpressionTracker.getInstance().getCachedRecorder(activity, 1, "news");
        ImpressionItem item = new ImpressionItem();
        item.setupWithExtraJson(1, "101", "{\"Group ID\":\"101\"}");
        feed.resumeItem(item);
        feed.pauseItem(item);
        AnalyticsManager.initialize(activity);
        // A short idle wait lets the idle flush happen well inside await's polling window.
        AppContext.getInstance(activity).idleWaitMillis = 200;
        AnalyticsManager.onAppResume(activity);
        // The event and the impression may arrive in separate requests, which is why sessionEvents
        // gathers every request before the check.
        UpgradeFlowTest.await(() -> find(server, "App Active") != null && sessionEvents(server).contains("Article Stay"));
        assertEquals("Amplitude", find(server, "App Active").getString("category"));
        assertEquals("newsapi-log-key", AppContext.getApiKey());
        assertTrue(sessionEvents(server), sessionEvents(server).contains("\"Group ID\":\"101\""));
        server.stop();
    }

    /** A rule applies to its endpoint and url pattern, with the ratio of the call's outcome; a losing draw lets the next rule try. */
    @Test
    public void samplingRulesPickByEndpointOutcomeAndPattern() throws Exception {
        // Two rules for the same endpoint and pattern. The first has every ratio at 0, so its draw
        // always loses and the second rule is tried; with a log ratio of 1, the second is returned
        // for successful calls.
        AppContext.updateNetConfig(new JSONObject().put("sampling_rules", new JSONArray(Arrays.asList(
                new JSONObject("{endpoint: API, log_sampling_ratio: 0, failure_sampling_ratio: 0, url_pattern: '/stream'}"),
                new JSONObject("{endpoint: API, log_sampling_ratio: 1, failure_sampling_ratio: 0, url_pattern: '/stream'}")))), false);
        ApiLogSampler sampler = ApiLogSampler.getInstance();
        SamplingRule rule = sampler.matchRule("API", true, "http://i.api-host.example/api/253/stream?count=20");
        assertNotNull(rule);
        assertEquals(1.0, rule.logRatio, 0);
        // A failed call uses failure_sampling_ratio, which is 0 in both rules, so nothing matches.
        assertNull(sampler.matchRule("API", false, "http://i.api-host.example/api/253/stream"));
        // The article/full url does not match the /stream pattern of either rule.
        assertNull(sampler.matchRule("API", true, "http://i.api-host.example/api/253/article/full"));
        // The rules are for the API endpoint only, so WAP gets none.
        assertNull(sampler.matchRule("WAP", true, "http://i.api-host.example/api/253/stream"));
        // Restores an empty rule list so the singleton sampler does not carry these rules into
        // other tests.
        AppContext.updateNetConfig(new JSONObject().put("sampling_rules", new JSONArray()), false);
    }
}
