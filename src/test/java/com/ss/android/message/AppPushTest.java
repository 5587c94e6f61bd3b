/*
 * Checks that the app's own start-up, with no injected config, registers with the local push
 * server and that the service's monitor server reports the install id the app stores. The test
 * binds a Robolectric-built PushService into the application's shadow and has PushServiceManager
 * rebind to it. It then waits until the server sees the app id from AppContext and reads one JSONP
 * reply over HTTP. The service and server are torn down in a finally block, so a failed wait does
 * not leave them running.
 */
package com.ss.android.message;

import static com.ss.android.message.push.app.PushAppManagerTest.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.provider.Settings;

import com.ss.android.framework.ads.AppContext;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import pushserver.PushServer;

/** The app's own start registers with the push server under its own device and install ids, which the monitor server answers. */
@RunWith(RobolectricTestRunner.class)
public class AppPushTest {
    @Test
    public void appHandshakesWithItsOwnIds() throws Exception {
        PushServer server = new PushServer().start().install();
        // Set before the service is created; the test reads the real listening port back from the
        // monitor server rather than assuming one.
        System.setProperty("ss.monitor.port", "0");
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
        // Binding to this component now hands back the binder of the in-process service instance,
        // so this must come before rebindService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
                service.get().onBind(null));
        PushServiceManager.getInstance().rebindService();
        try {
            await(() -> server.isRegistered(AppContext.getAppId()));
            // The monitor server's JSONP answer names the install id the app keeps.
            URL url = new URL("http://127.0.0.1:" + service.get().monitorServer.getListeningPort() + "/?callback=cb");
            try (InputStream in = url.openStream()) {
                String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // The expected id is the one held in the "app_log" preferences, which is null if
                // nothing stored it; the full answer is the assertion message.
                assertTrue(answer, answer.contains("\"install_id\":\"" + app.getSharedPreferences("app_log", 0).getString("install_id", null) + "\""));
            }
        } finally {
            service.destroy();
            server.stop();
        }
    }
}
