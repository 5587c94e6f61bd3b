/*
 * Drives one push message end to end through the push service in Robolectric, using a fixed
 * PushConfig. PushServiceManager is initialised with that config, bound to an in-process
 * PushService, and rebound. The test then waits for the local server to record app id 1142 and
 * sends it a JSON message. Delivery shows up as a started-service intent with action
 * "com.ss.android.message", which is picked from the shadow application's queue. A final HTTP call
 * checks that the monitor server wraps its stats in the requested JSONP callback.
 */
package com.ss.android.message;

import static com.ss.android.message.push.app.PushAppManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.ss.android.push.PushConfig;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceTest {

    /**
     * Fixed identity handed to PushServiceManager.init; the app id returned here is the one the
     * test later waits on and sends to.
     */
    static class Config implements PushConfig {
        public boolean isPushEnabled() {
            return true;
        }

        public int getPushMode() {
            return 0;
        }

        /**
         * Must match the 1142 passed to isRegistered and send below, or the wait times out and the
         * send targets no one.
         */
        public long getAppId() {
            return 1142;
        }

        public String getClientId() {
            return "udid";
        }

        public String getDeviceId() {
            return "6001";
        }

        public String getInstallId() {
            return "7001";
        }

        public String getAppVersion() {
            return "1.1.4";
        }

        public String getChannel() {
            return "local";
        }

        public String getPackageName() {
            return RuntimeEnvironment.getApplication().getPackageName();
        }
    }

    @Test
    public void serverMessageReachesTheApp() throws Exception {
        PushServer server = new PushServer().start().install();
        System.setProperty("ss.monitor.port", "0");
        final Application app = RuntimeEnvironment.getApplication();
        // Init comes before the service is built and bound, so the rebind below has a config to
        // register with.
        PushServiceManager.getInstance().init(app, new Config());
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
                service.get().onBind(null));
        PushServiceManager.getInstance().rebindService();
        await(() -> server.isRegistered(1142));

        // The test requires the server to report the send as accepted before it waits for
        // delivery.
        assertTrue(server.send(1142, "{\"id\":5,\"content\":\"Hello\",\"open_url\":\"sslocal://detail?group_id=101\"}"));
        // One-slot array so the lambda can store the matching intent.
        final Intent[] message = new Intent[1];
        await(() -> {
            // Each call takes the next queued started-service intent; intents with another action
            // are consumed and dropped until the expected one appears.
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && "com.ss.android.message".equals(started.getAction())) {
                message[0] = started;
            }
            return message[0] != null;
        });
        assertEquals(app.getPackageName(), message[0].getPackage());
        // The message_data extra carries the sent JSON, and its open_url must survive unchanged.
        assertEquals("sslocal://detail?group_id=101",
                new JSONObject(message[0].getStringExtra("message_data")).getString("open_url"));

        // The monitor server answers web pages in JSONP.
        URL url = new URL("http://127.0.0.1:" + service.get().monitorServer.getListeningPort() + "/?callback=cb");
        try (InputStream in = url.openStream()) {
            // With callback=cb the reply must begin with "cb(" followed by an object whose first
            // key is "stats".
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("cb({\"stats\":"));
        }
        service.destroy();
        server.stop();
    }
}
