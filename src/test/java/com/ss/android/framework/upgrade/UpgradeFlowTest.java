/*
 * Walks the update flow end to end against the local NewsApiServer, and checks the auto check's
 * notify rules. The flow test finds version 1150 through the auto check and confirms the manual
 * check still offers it. It then opens UpgradeActivity through the update notification's intent,
 * downloads and installs the APK, and expects onError from the manual check once the server is
 * stopped. The second test drives shouldNotify directly through saveState and the shared
 * preferences that hold the last notify time. Other server tests in this suite also call await.
 */
package com.ss.android.framework.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.ss.android.framework.R;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeFlowTest {

    /**
     * Polls up to 200 rounds; each advances the main looper by 100 ms and sleeps 50 ms for
     * background threads, about 10 seconds of real time. The final check after the loop makes a
     * timeout fail the test.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    /** The stand-in's newer version is offered, opened from its notification, downloaded in UpgradeActivity and handed to the installer; once the server is gone, the manual check reports an error. */
    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        NewsApiServer server = new NewsApiServer().start().install();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        UpdateChecker.init(app);
        final UpdateInfo[] offered = new UpdateInfo[1];
        UpdateChecker.getInstance().checkAutoUpdate(new AutoUpdateListener() {
            public void onUpdateFound(UpdateInfo info, boolean force) {
                offered[0] = info;
            }

            public void onNoUpdate() {
            }
        });
        // The listener is called asynchronously, hence the await.
        await(() -> offered[0] != null);
        assertEquals("1150", offered[0].versionId);
        // shown once, the auto check goes quiet; the settings' manual check still offers it
        assertFalse(UpdateChecker.getInstance().shouldNotify());
        final UpdateInfo[] manual = new UpdateInfo[1];
        UpdateChecker.getInstance().checkManualUpdate(new ManualUpdateListener() {
            public void onUpdateFound(UpdateInfo info) {
                manual[0] = info;
            }

            public void onNoUpdate() {
            }

            public void onError() {
            }
        });
        await(() -> manual[0] != null);

        // Deletes any APK already saved for this version, so the download below really runs; the
        // single request to the download url confirms it.
        File stale = UpgradeHelper.getInstance().getDownloadedFile();
        if (stale != null) {
            stale.delete(); // left by another test for the same version
        }
        // the auto check's "update available" notification opens UpgradeActivity
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Fires the notification's PendingIntent; idling the looper then lets Robolectric record
        // the started activity.
        shadowOf(nm).getNotification(R.id.ssl_notify_update_avail).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), offer.getComponent().getClassName());
        // Built from the notification's intent, so the activity sees that intent.
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, offer).setup().get();
        activity.updateButton.performClick();
        // The download runs asynchronously, and the install button becoming visible marks its end.
        await(() -> activity.installButton.getVisibility() == View.VISIBLE);
        assertNotNull(shadowOf(nm).getNotification(R.id.ssl_notify_download_ok));
        activity.installButton.performClick();
        // The install click starts an activity whose data uri points at the downloaded APK.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(65536, apk.length());
        // Exactly one request reached the download url, so the download was not repeated.
        assertEquals(1, server.requests("/download/1.1.5.apk").size());
        // With the server stopped, the manual check below cannot reach it.
        server.stop();

        // with the server out of reach, the manual check reports an error, not "no update"
        final String[] answer = new String[1];
        UpdateChecker.getInstance().checkManualUpdate(new ManualUpdateListener() {
            public void onUpdateFound(UpdateInfo info) {
                answer[0] = "update";
            }

            public void onNoUpdate() {
                answer[0] = "no update";
            }

            public void onError() {
                answer[0] = "error";
            }
        });
        await(() -> answer[0] != null);
        assertEquals("error", answer[0]);
    }

    /** The auto check stays quiet for a version already shown within 12 hours, unless it is forced. */
    @Test
    public void autoCheckNotifiesNewVersionsOnly() {
        Context app = RuntimeEnvironment.getApplication();
        UpdateChecker.init(app);
        UpdateChecker checker = UpdateChecker.getInstance();
        checker.context = app;
        checker.updateInfo.versionId = "1150";
        checker.updateInfo.forceUpdate = false;
        assertTrue(checker.shouldNotify());
        // saveState records this version as shown, so the same version no longer notifies.
        checker.saveState();
        assertFalse(checker.shouldNotify());
        // A different version id notifies again.
        checker.updateInfo.versionId = "1160";
        assertTrue(checker.shouldNotify());
        checker.updateInfo.versionId = "1150";
        // forceUpdate makes the same, already shown version notify.
        checker.updateInfo.forceUpdate = true;
        assertTrue(checker.shouldNotify());
        // Moves the stored notify time 43200001 ms into the past, which is 12 × 3600 × 1000 + 1,
        // one millisecond beyond 12 hours. The same unforced version then notifies again.
        app.getSharedPreferences("gp_update_info", 0).edit()
                .putLong("key_last_notify_update_time", System.currentTimeMillis() - 43200001L).commit();
        checker.updateInfo.forceUpdate = false;
        assertTrue(checker.shouldNotify());
    }
}
