/*
 * Tests CachedLoader's deduplication, threading and pause/stop handling through one shared
 * callbacks object. loadInBackground records its thread, counts its calls and blocks on gate, so
 * requests made before countDown pile up on a single in-flight load. onLoaded records its own
 * thread and each view=result pair. awaitDelivered pumps the Robolectric main looper, because
 * results posted there are only delivered when it is idled.
 */
package com.ss.android.framework.async.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CachedLoaderTest {
    final AtomicInteger loads = new AtomicInteger();
    /**
     * Holds every background load until released; the 5-second timeout keeps a test from hanging
     * if the gate is never opened.
     */
    final CountDownLatch gate = new CountDownLatch(1);
    final List<String> delivered = new ArrayList<>();
    /**
     * volatile because the loader's worker thread writes it and the test thread reads it.
     */
    volatile Thread loadThread;
    Thread deliverThread;

    final LoaderCallbacks<String, String, Void, String, String> callbacks = new LoaderCallbacks<String, String, Void, String, String>() {
        @Override
        public String loadInBackground(String key, String param, Void extra) {
            loadThread = Thread.currentThread();
            loads.incrementAndGet();
            try {
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            return param + "!";
        }

        @Override
        public void onLoaded(String key, String param, Void extra, String view, String result) {
            deliverThread = Thread.currentThread();
            delivered.add(view + "=" + result);
        }
    };

    /**
     * Sleeps 10 ms and idles the main looper up to 500 times, about 5 seconds, stopping once count
     * results have arrived. It returns without failing, so the asserts that follow report any
     * shortfall.
     */
    private void awaitDelivered(int count) throws InterruptedException {
        for (int i = 0; i < 500 && delivered.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** One background load serves every view that asked for the key, on the main thread. */
    @Test
    public void duplicateKeyLoadsOnceAndCallsBackOnMainLooper() throws Exception {
        CachedLoader<String, String, Void, String, String> loader = new CachedLoader<>(4, 2, callbacks);
        loader.load("k", "p", null, "v1");
        // A second request for key k while the first is still blocked on gate; it joins the
        // pending load instead of starting another.
        loader.load("k", "p", null, "v2");
        gate.countDown();
        awaitDelivered(2);
        assertEquals(1, loads.get());
        assertEquals(2, delivered.size());
        assertTrue(delivered.contains("v1=p!") && delivered.contains("v2=p!"));
        // Loading ran off the main thread; delivery ran on it.
        assertNotSame(Looper.getMainLooper().getThread(), loadThread);
        assertSame(Looper.getMainLooper().getThread(), deliverThread);
    }

    /** Paused loaders hold queued work until resumed; stop drops it. */
    @Test
    public void pauseHoldsWorkAndStopDropsIt() throws Exception {
        // Opened first, so any load that does start finishes at once.
        gate.countDown();
        CachedLoader<String, String, Void, String, String> loader = new CachedLoader<>(callbacks);
        // Paused before the load: the request waits, as the 100 ms sleep followed by a zero count
        // shows.
        loader.pause();
        loader.load("a", "x", null, null);
        Thread.sleep(100);
        assertEquals(0, loads.get());
        loader.resume();
        awaitDelivered(1);
        assertEquals(1, loads.get());
        // After stop, a new load neither runs nor delivers, even with the looper idled.
        loader.stop();
        loader.load("b", "y", null, null);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loads.get());
        assertEquals(1, delivered.size());
    }
}
