/*
 * Checks that MessageBus delivers a posted event to a registered subscriber method whose parameter
 * type accepts it, and stops after unregister. Because the assertion follows the posts with no
 * waiting, delivery must be complete by the time post returns.
 */
package com.ss.android.messagebus;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageBusTest {
    static class Listener {
        final List<Object> got = new ArrayList<>();

        /**
         * Private and taking a CharSequence, so registration must find private annotated methods,
         * and a String post matches through its interface.
         */
        @Subscriber
        private void onText(CharSequence text) {
            got.add(text);
        }
    }

    @Test
    public void registeredSubscriberGetsEventsOfItsTypeUntilUnregistered() {
        Listener listener = new Listener();
        MessageBus bus = MessageBus.getInstance();
        bus.register(listener);
        bus.post("refresh");
        // An Integer is not a CharSequence, so this event must not reach onText.
        bus.post(42);
        bus.unregister(listener);
        bus.post("late");
        assertEquals(List.of("refresh"), listener.got);
    }
}
