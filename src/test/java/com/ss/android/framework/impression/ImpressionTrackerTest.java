/*
 * Checks that an ImpressionListAdapter's visible rows become one reported impression batch with
 * their stay times. The callback only collects the batches passed to reportImpressions into
 * reported. Its other hooks do nothing, and shouldTrackImpression accepts every item. The tracker
 * singleton must get this callback before the adapter records, and reportRecorder must run after
 * onPause has closed the rows' stays.
 */
package com.ss.android.framework.impression;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImpressionTrackerTest {
    final List<ImpressionBatch> reported = new ArrayList<>();
    final ImpressionCallback callback = new ImpressionCallback() {
        public void sendImpressions(List<ImpressionBatch> list, boolean reschedule, boolean immediately) {}
        public void onSessionPacked(long sid, List<ImpressionBatch> impressions) {}
        public void cacheImpressions(List<ImpressionBatch> list) {}
        public void reportImpressions(List<ImpressionBatch> batches) { reported.addAll(batches); }
        public boolean shouldTrackImpression(int type, String key) { return true; }
    };

    /** Rows visible while the list is resumed are reported with their stay time on pause. */
    @Test
    public void visibleRowsReportTheirStayTime() throws Exception {
        ImpressionTracker tracker = ImpressionTracker.getInstance();
        tracker.setCallback(callback);
        ImpressionListAdapter adapter = new ImpressionListAdapter(RuntimeEnvironment.getApplication(), "comments", 2);
        adapter.ensureItems(5, 2);
        adapter.onFirstVisibleChanged(0);
        // Under Robolectric, SystemClock.sleep advances the simulated clock by 3000 ms without
        // real waiting, which gives a stay of exactly 3.0 seconds.
        SystemClock.sleep(3000);
        adapter.onPause();
        // Reporting comes after onPause, so the stays it carries are complete.
        tracker.reportRecorder(adapter.recorder, adapter.adapterName);

        assertEquals(1, reported.size());
        assertEquals("comments", reported.get(0).source);
        assertEquals(2, reported.get(0).items.length());
        JSONObject row = reported.get(0).items.getJSONObject(0);
        assertEquals(3.0, row.getDouble("Stay Time"), 0.001);
        assertEquals(2, row.getInt("type"));
    }
}
