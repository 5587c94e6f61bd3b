/*
 * Exercises PushAppManager's connection lifecycle against a local PushServer that is started
 * before each test and stopped after it. A stub PushApp records every connection state it is told
 * about, and the tests wait on that list through the shared await helper. One test follows a full
 * handshake and registration, then stops the server and expects a socket disconnect. The other
 * uses device id "0" and expects the connection to drop before any handshake completes. await is
 * also used by the other push tests in this document.
 */
package com.ss.android.message.push.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ss.android.message.push.connection.ConnectionState;
import com.ss.android.message.push.connection.ConnectionStateUpdate;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushAppManagerTest {
    private PushServer server;
    /**
     * Built with 7, the same value the stub App reports as its app id and the server is queried
     * for.
     */
    private final PushAppManager manager = new PushAppManager(7);

    /** Waits, running the main looper, until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 30000 ms. The condition is checked before any waiting, so one that
        // already holds returns at once; each miss asserts there is time left, idles the main
        // looper, then sleeps 20 ms.
        for (long end = System.currentTimeMillis() + 30000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs work queued on the main looper, which Robolectric does not run by itself while
            // the test thread waits.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Stub PushApp with fixed identity values except the device id; it keeps every reported state
     * in order.
     */
    static class App implements PushApp {
        /**
         * Copy-on-write, so the test thread can read the list while another thread appends.
         */
        final List<ConnectionState> states = new CopyOnWriteArrayList<>();
        final String deviceId;

        App(String deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * Returns null before any update arrives, so conditions comparing it to a state stay
         * false.
         */
        ConnectionState last() {
            return states.isEmpty() ? null : states.get(states.size() - 1);
        }

        public void onConnectionStateChanged(ConnectionStateUpdate update) {
            states.add(update.getCurrentState());
        }

        public void onMessage(byte[] data) {
        }

        public long getInstallId() {
            return 42;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getClientUdid() {
            return "udid";
        }

        public String getAppName() {
            return "app";
        }

        public boolean isEnabled() {
            return true;
        }

        public long getAppId() {
            return 7;
        }

        public int getVersionCode() {
            return 1;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new PushServer().start().install();
    }

    @After
    public void stop() throws Exception {
        // Disconnect before stopping the server, so each test ends without a live connection from
        // the shared manager.
        manager.disconnect();
        server.stop();
    }

    @Test
    public void registersAndFallsBackWhenTheServerGoes() throws Exception {
        final App app = new App("1001");
        manager.register(app, RuntimeEnvironment.getApplication());
        await(() -> app.last() == ConnectionState.REGISTERED && server.isRegistered(7));
        // Only the last four states are compared, so any states recorded before the handshake
        // began are ignored; with six entries this is subList(2, 6).
        assertEquals(Arrays.asList(ConnectionState.HANDSSHAKEING, ConnectionState.HANDSSHAKEED,
                ConnectionState.REGISTERING, ConnectionState.REGISTERED),
                app.states.subList(app.states.size() - 4, app.states.size()));
        server.stop();
        await(() -> app.last() == ConnectionState.SOCKET_DISCONNECTED);
        // The static PushAppManager.connectionState must agree with what the app was told.
        assertEquals(ConnectionState.SOCKET_DISCONNECTED, PushAppManager.connectionState);
    }

    @Test
    public void refusedHandshakeDisconnects() throws Exception {
        // With device id "0" the connection is expected to drop before HANDSSHAKEED is ever
        // reported and before the server records a registration.
        final App app = new App("0");
        manager.register(app, RuntimeEnvironment.getApplication());
        await(() -> app.states.contains(ConnectionState.HANDSSHAKEING) && app.last() == ConnectionState.SOCKET_DISCONNECTED);
        assertFalse(app.states.contains(ConnectionState.HANDSSHAKEED));
        assertFalse(server.isRegistered(7));
    }
}
