/*
 * Checks that MessageHandler delivers messages while its callback is strongly reachable, and drops
 * them once the callback has been collected. Counter adds each message's what to a static total,
 * so the sum shows which messages arrived. The total is 1 after the first message and stays 1 if
 * the message with what 2 is dropped.
 */
package com.ss.android.framework.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageHandlerTest {
    /**
     * Static, so the count stays readable after the Counter instance is released.
     */
    static final AtomicInteger handled = new AtomicInteger();

    static class Counter implements MessageCallback {
        @Override
        public void handleMsg(Message msg) {
            handled.addAndGet(msg.what);
        }
    }

    /** A live callback gets its messages; once collected, pending messages are dropped. */
    @Test
    public void dropsMessagesAfterCallbackIsCollected() throws Exception {
        Counter counter = new Counter();
        MessageHandler handler = new MessageHandler(Looper.getMainLooper(), counter);
        handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, handled.get());

        // A weak reference used only to see when the Counter has been collected.
        WeakReference<Counter> ref = new WeakReference<>(counter);
        handler.sendEmptyMessage(2);
        // Drops the test's last strong reference; the Counter can then only be collected if the
        // handler does not hold it strongly.
        counter = null;
        // Up to 50 gc rounds, 10 ms apart; collection is not guaranteed, so the loop stops as soon
        // as the reference clears.
        for (int i = 0; i < 50 && ref.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, handled.get());
    }
}
