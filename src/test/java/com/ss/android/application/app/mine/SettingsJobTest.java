/*
 * Drives BaseSettingActivity through its choice dialogs and checks both the in-memory effect and
 * the app_setting preferences. It also follows the notify row into PushTimingSetting and checks
 * that the chosen push section is posted to the local NewsApiServer when the user goes back.
 * Choices are made by clicking an item in the latest AlertDialog's list. Waits poll the main
 * looper until a condition holds.
 */
package com.ss.android.application.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.feed.FeedAdTest;
import com.ss.android.article.base.R;
import com.ss.android.framework.ads.AppContext;

import java.time.Duration;
import java.util.concurrent.Callable;

import newsapi.NewsApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    /**
     * Runs up to 100 rounds of 100 ms looper time and a 20 ms sleep. It returns without failing if
     * the condition never holds, leaving the caller's assertions to catch it.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Clicks position which in the latest AlertDialog's list, passing a null view and the position
     * as the id.
     */
    static void choose(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
    }

    /** Font, GIF, notification and language choices take effect and are in the stored settings. */
    @Test
    public void choicesTakeEffectAndAreKept() throws Exception {
        ActivityController<BaseSettingActivity> controller = Robolectric.buildActivity(BaseSettingActivity.class).setup();
        BaseSettingActivity settings = controller.get();
        settings.findViewById(R.id.setting_font_size).performClick();
        // Item 2 of the font dialog is expected below as font size 2, shown as "Large".
        choose(2);
        settings.findViewById(R.id.gif_autoplay).performClick();
        choose(1);
        // notifyToggle is clicked once, and notify_enabled is expected false afterwards.
        settings.notifyToggle.performClick();
        assertEquals(2, AppData.getInstance().getFontSize());
        assertEquals("Large", ((TextView) settings.findViewById(R.id.font_size)).getText().toString());
        // The stored values are read only after pause, by which point the choices are expected in
        // app_setting.
        controller.pause();
        SharedPreferences kept = settings.getSharedPreferences("app_setting", 0);
        assertEquals(2, kept.getInt("font_size", -1));
        assertEquals(1, kept.getInt("gif_autoplay_pref", -1));
        assertFalse(kept.getBoolean("notify_enabled", true));
        // Item 1 of the language dialog is expected to store en_GB as app_locale, read through the
        // same preferences object.
        settings.findViewById(R.id.setting_language).performClick();
        choose(1);
        assertEquals("en_GB", kept.getString("app_locale", null));
    }

    /**
     * The notify row opens the push timing sections of the config; back posts the choice, also
     * when the user left the screen and came back in between.
     */
    @Test
    public void pushTimingChoiceIsPostedOnBack() throws Exception {
        NewsApiServer s = new NewsApiServer().start().install();
        Application app = RuntimeEnvironment.getApplication();
        // The activity is built only after the config is fetched and the mine config is present,
        // so the push timing screen has sections to show.
        await(() -> FeedAdTest.fetchedConfig(s) && AppContext.getInstance(app).getMineConfig() != null);
        BaseSettingActivity settings = Robolectric.buildActivity(BaseSettingActivity.class).setup().get();
        settings.findViewById(R.id.notify).performClick();
        Intent next;
        // Skips other started activities until the one for PushTimingSetting. If none matches,
        // next becomes null and the loop throws NullPointerException.
        do {
            next = shadowOf(settings).getNextStartedActivity();
        } while (!PushTimingSetting.class.getName().equals(next.getComponent().getClassName()));
        ActivityController<PushTimingSetting> timingController = Robolectric.buildActivity(PushTimingSetting.class, next).setup();
        PushTimingSetting timing = timingController.get();
        LinearLayout sections = (LinearLayout) timing.findViewById(R.id.push_item_container);
        // The config gives two sections; the second is clicked and its item 1 chosen, and the post
        // below is expected to show evening 20 and morning 0.
        assertEquals(2, sections.getChildCount());
        sections.getChildAt(1).performClick();
        choose(1);
        // Pauses, stops and brings the screen back before back is pressed, so the choice must
        // outlive leaving and returning.
        timingController.pause().stop().restart().start().resume();
        timing.onBackPressed();
        // Back should finish the screen; polling until isFinishing also gives the post time to
        // reach the server.
        await(timing::isFinishing);
        JSONObject posted = s.requests("/api/253/service/update_device_token").get(0).bodyJson();
        assertEquals(20, posted.getJSONObject("sections").getInt("evening"));
        assertEquals(0, posted.getJSONObject("sections").getInt("morning"));
        s.stop();
    }
}
