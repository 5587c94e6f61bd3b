/*
 * Feeds push messages and app notices into the app and checks the notifications they leave in the
 * NotificationManager. receive builds a com.ss.android.message intent with JSON in message_data,
 * runs MessageHandler's create and startCommand, and drains the main looper. openIntent reads back
 * the intent saved in a notification's content PendingIntent. Push messages are found under the
 * tag app_notify with the message id as notification id, and app notices under appnotice_ plus the
 * rule id.
 */
package com.ss.android.application.app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ss.android.application.app.schema.AdsAppActivity;
import com.ss.android.article.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's side of a push: the message the push service hands over is shown, once; app notices open their target. */
@RunWith(RobolectricTestRunner.class)
public class MessageHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * The id goes into the JSON and is also the notification id openIntent looks up; content is
     * spliced in unescaped, so it must not hold quotes.
     */
    private void receive(int id, String content) {
        Intent intent = new Intent("com.ss.android.message").setPackage(app.getPackageName()).putExtra("message_data",
                "{\"id\":" + id + ",\"title\":\"News\",\"content\":\"" + content + "\",\"open_url\":\"sslocal://detail?group_id=101\"}");
        // startCommand(0, 1) passes no flags and start id 1; draining the looper finishes
        // main-thread work before notifications are read.
        Robolectric.buildService(MessageHandler.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageShowsANotificationThatOpensItsArticle() {
        receive(5, "Hello");
        Intent open = openIntent(5);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("101", open.getData().getQueryParameter("group_id"));
        // Resolving the open intent through the package manager checks that AdsAppActivity handles
        // the article link, without starting it.
        assertEquals(AdsAppActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
    }

    /** Another app's notice shows as a notification; its tap opens what the notice names. */
    @Test
    public void appNoticeShowsAndItsTapOpensItsTarget() throws Exception {
        ComponentName receiver = new ComponentName(app, AppNoticeReceiver.class);
        // The receiver must be exported for another app's broadcast to reach it.
        assertTrue(app.getPackageManager().getReceiverInfo(receiver, 0).exported);
        app.sendBroadcast(new Intent().setComponent(receiver).putExtra("rule_id", 42L).putExtra("content", "Read this")
                .putExtra("action_url", "sslocal://detail?group_id=101").putExtra("package", app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // Sends the notification's content PendingIntent as a tap would; the tag is appnotice_
        // plus rule id 42.
        shadowOf(notifications).getNotification("appnotice_42", R.id.notify_app_notice).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The started activity is read from the application, since the tap comes through a
        // PendingIntent rather than from an activity.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("101", open.getData().getQueryParameter("group_id"));
        assertEquals(AdsAppActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
    }

    /** Messages opening the same article each get a tap that carries their own message id. */
    @Test
    public void messagesWithTheSameTargetOpenWithTheirOwnId() {
        receive(8, "First");
        receive(9, "Second");
        // Both messages share the same open_url, yet notifications 8 and 9 each keep their own
        // msg_id extra.
        assertEquals(8, openIntent(8).getIntExtra("msg_id", -1));
        assertEquals(9, openIntent(9).getIntExtra("msg_id", -1));
    }

    private Intent openIntent(int id) {
        // getSavedIntent gives the intent the PendingIntent was built from, so it can be checked
        // without sending it.
        return shadowOf(shadowOf(notifications).getNotification("app_notify", id).contentIntent).getSavedIntent();
    }

    @Test
    public void repeatedMessageIsDropped() {
        receive(6, "First");
        // Cancelling all clears the first notification, so any new notification for id 6 would be
        // visible below.
        notifications.cancelAll();
        receive(6, "Again");
        assertNull(shadowOf(notifications).getNotification("app_notify", 6));
        // A new id 7 still shows, so the drop applies to the repeated id and not to all later
        // messages.
        receive(7, "Other");
        assertNotNull(shadowOf(notifications).getNotification("app_notify", 7));
    }
}
