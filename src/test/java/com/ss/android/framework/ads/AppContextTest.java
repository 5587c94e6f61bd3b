/*
 * Checks AppContext's event batching against an anonymous subclass whose upload records each batch
 * size and returns serverUp. log() hands events one at a time to handleAction and calls
 * trySendLogs after each, so batches form as they would while events arrive. onQueueIdle then
 * flushes whatever is left. Both fields are per-instance state that the overridden upload reads
 * and writes.
 */
package com.ss.android.framework.ads;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppContextTest {
    /**
     * Sizes of the arrays passed to upload, in call order; the tests index it to check each batch.
     */
    final List<Integer> batches = new ArrayList<>();
    /**
     * What the overridden upload reports; false makes every upload fail, so the events stay
     * pending.
     */
    boolean serverUp = true;

    final AppContext appContext = new AppContext(RuntimeEnvironment.getApplication()) {
        @Override
        boolean upload(JSONArray events) {
            batches.add(events.length());
            return serverUp;
        }
    };

    /**
     * Each event gets a distinct tag e0, e1, and so on, which lets the failure test tell which
     * events were dropped. Because trySendLogs runs after every event, a batch goes out as soon as
     * the count reaches BATCH_SIZE.
     */
    private void log(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            ActionRecord action = new ActionRecord(UpdateManager.EVENT);
            action.payload = new JSONObject().put("tag", "e" + i);
            appContext.handleAction(action);
            appContext.trySendLogs(true, false);
        }
    }

    /** A batch goes out at BATCH_SIZE events; an idle queue flushes the rest. */
    @Test
    public void sendsFullBatchesAndFlushesWhenIdle() throws Exception {
        log(AppContext.BATCH_SIZE - 1);
        assertEquals(0, batches.size());
        log(1);
        assertEquals(AppContext.BATCH_SIZE, (int) batches.get(0));
        // Three leftovers stay below BATCH_SIZE, so only the idle callback sends them, as the
        // second batch of size 3.
        log(3);
        appContext.onQueueIdle();
        assertEquals(3, (int) batches.get(1));
        assertEquals(0, appContext.pending.size());
    }

    /** A failed upload keeps the events, at most MAX_PENDING of the newest, and saves them. */
    @Test
    public void failedUploadKeepsNewestEvents() throws Exception {
        serverUp = false;
        // MAX_PENDING + 5 events with no successful upload: the five oldest, e0 to e4, are
        // dropped, so the head of the queue is e5.
        log(AppContext.MAX_PENDING + 5);
        assertEquals(AppContext.MAX_PENDING, appContext.pending.size());
        assertEquals("e5", appContext.pending.get(0).getString("tag"));
        // Going idle while uploads fail saves the pending events; a fresh AppContext on the same
        // application reads them back in setupReaper.
        appContext.onQueueIdle();
        AppContext restarted = new AppContext(RuntimeEnvironment.getApplication());
        restarted.setupReaper();
        assertEquals(AppContext.MAX_PENDING, restarted.pending.size());
    }
}
