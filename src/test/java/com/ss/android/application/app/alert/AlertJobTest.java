/*
 * Drives the alert flow end to end against a local NewsApiServer. A BrowserActivity is put in
 * front, the app's launch reports alert stats, and the test polls for the server's alert as the
 * latest dialog. It then reads the alert's message, clicks its positive button and checks that the
 * activity in front is asked to open the button's link.
 */
package com.ss.android.application.app.alert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.browser.BrowserActivity;

import java.time.Duration;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertJobTest {

    /** The launch's stats bring the stand-in's alert onto the screen in front; its button opens its link. */
    @Test
    public void serverAlertShowsAndItsButtonActs() throws Exception {
        NewsApiServer s = new NewsApiServer().start().install();
        // The alert is expected on this activity, and the link its button opens is read from this
        // activity's started intents.
        BrowserActivity front = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://i.api-host.example/"))).setup().get();
        AppData.getInstance().onLaunch();
        AlertDialog alert = null;
        // Polls up to 100 rounds, each advancing the main looper 100 ms and sleeping 20 ms of real
        // time, until the latest dialog is an AlertDialog. If none appears, alert stays null and
        // the message check fails with a NullPointerException.
        for (int i = 0; i < 100 && alert == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            alert = ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
        }
        // The first alert_stats post counts one active launch, from the single onLaunch call
        // above.
        assertEquals(1, s.data.posted("alert_stats").get(0).getInt("app_active_count"));
        assertEquals("Tell us how the app works for you", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sslocal://feedback", shadowOf(front).getNextStartedActivity().getDataString());
        s.stop();
    }
}
