/*
 * Checks that starting the instance-id listener service uploads the current token to the fake news
 * API along with the device id, and records that the token was sent.
 */
package com.jalnelin;

import static com.ss.android.message.push.app.PushAppManagerTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.iid.InstanceID;
import com.ss.android.framework.ads.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import newsapi.NewsApiServer;

/** A refreshed GCM token goes to the news API under the app's device id. */
@RunWith(RobolectricTestRunner.class)
public class SSInstanceIDListenerServiceTest {

    @Test
    public void refreshedTokenIsPostedAndMarkedSent() throws Exception {
        // Starts the fake server and installs it so the app's requests go to it.
        NewsApiServer server = new NewsApiServer().start().install();
        // The uploaded token must equal this value for the assertion at the end to pass.
        InstanceID.setToken("token-1");
        final Application app = RuntimeEnvironment.getApplication();
        // Held to the end: the service's handler keeps it only weakly, as the system would hold it.
        ServiceController<SSInstanceIDListenerService> service = Robolectric.buildService(
                SSInstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID"));
        // The upload finishes after startCommand returns, so the test cannot assert right away.
        service.create().startCommand(0, 1);
        // Waits for the sent flag to be set, so the request is known to be recorded before it is
        // read.
        await(() -> PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key_gcm_token_sent", false));
        // Takes the first request to the token path; the test fails here if none was sent.
        NewsApiServer.Request upload = server.requests("/api/253/service/update_device_token").get(0);
        assertEquals("token-1", upload.bodyJson().getString("gcm_token"));
        assertEquals(AppContext.getDeviceId(), upload.param("device_id"));
        // Clearing the token and stopping the service and the server keeps this test's state out
        // of later tests.
        InstanceID.setToken(null);
        service.destroy();
        server.stop();
    }
}
