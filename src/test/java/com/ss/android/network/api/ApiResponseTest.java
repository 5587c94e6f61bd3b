/*
 * Checks ApiResponse's static JSON reply helpers and the order of its local-then-network run. The
 * helpers cover the success flag, session expiry, the has_more flag and a boolean default. The
 * second test starts an anonymous ApiResponse whose local attempt hits or misses. It counts how
 * often run() is reached, using a latch to know the work has finished.
 */
package com.ss.android.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiResponseTest {

    @Test
    public void readsTheServerReplies() throws Exception {
        assertTrue(ApiResponse.isApiSuccess(new JSONObject("{\"message\":\"success\",\"data\":{}}")));
        assertFalse(ApiResponse.isApiSuccess(new JSONObject("{\"message\":\"error\"}")));
        assertTrue(ApiResponse.isSessionExpired(new JSONObject("{\"message\":\"error\",\"data\":{\"name\":\"session_expired\"}}")));
        assertFalse(ApiResponse.isSessionExpired(new JSONObject("{\"message\":\"error\",\"data\":{\"name\":\"other\"}}")));
        // has_more given as the number 1 reads as true; the string "false" reads as false even
        // with a default of true.
        assertTrue(ApiResponse.getHasMore(new JSONObject("{\"has_more\":1}"), false));
        assertFalse(ApiResponse.getHasMore(new JSONObject("{\"has_more\":\"false\"}"), true));
        // A missing key yields the supplied default.
        assertTrue(ApiResponse.optBoolean(new JSONObject("{}"), "use_led", true));
    }

    /** The network run() happens only when the local try misses. */
    @Test
    public void localHitSkipsTheNetworkRun() throws Exception {
        assertEquals(0, runs(true));
        assertEquals(1, runs(false));
    }

    /**
     * Returns how many times run() fired. The latch is released either by a local hit or by run(),
     * and the extra 100 ms sleep leaves time for a run() that would follow a hit to be counted
     * before the result is read.
     */
    private static int runs(final boolean localHit) throws Exception {
        // One-slot array so the anonymous class can increment it.
        final int[] count = new int[1];
        final CountDownLatch done = new CountDownLatch(1);
        new ApiResponse("test") {
            @Override
            public boolean needTryLocal() {
                return true;
            }

            @Override
            public boolean run4Local() {
                if (localHit) {
                    done.countDown();
                }
                return localHit;
            }

            @Override
            public void run() {
                count[0]++;
                done.countDown();
            }
        }.start();
        // start() is awaited through the latch, so the work may finish on another thread; five
        // seconds without a countdown fails the test.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        Thread.sleep(100);
        return count[0];
    }
}
