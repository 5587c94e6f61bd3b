/*
 * Checks the app's start-up path, its main screen and night mode, starting from the manifest's
 * launcher activity. It uses Launch's helpers to build activities, wait for the next started
 * intent and collect visible texts. Each test starts its own NewsApiServer and keeps it in server
 * so stopServer can stop it. The tests drive the screens with clicks, back presses and menu
 * actions while stepping the main looper. The first-launch test relies on state the app keeps
 * within that test: once interests are picked, a second launch skips the picker.
 */
package com.ss.android.article.pagenewark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.mainpage.ArticleMainActivity;
import com.ss.android.application.app.splash.StarChoiceLayout;
import com.ss.android.application.article.category.CategoryTabStrip;
import com.ss.android.article.base.R;
import com.ss.android.article.pagenewark.activity.InterestPersonalizeActivity;
import com.ss.android.article.pagenewark.activity.MainActivity;
import com.ss.android.article.pagenewark.activity.SplashActivity;
import com.ss.android.framework.theme.ThemeManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import newsapi.NewsApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start, the main screen (tabs, the category panel, exit) and night mode through the app as its manifest starts it, against the news API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private NewsApiServer server;

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Resolves the manifest's launcher activity and returns an explicit intent for it.
     */
    static Intent launcher() {
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(i, 0).get(0).activityInfo.name;
        return i.setClassName(RuntimeEnvironment.getApplication(), name);
    }

    static String next(long millis) throws Exception {
        Intent next = Launch.waitForNextActivity(millis);
        // The started class name, or null when nothing was started within millis.
        return next == null ? null : next.getComponent().getClassName();
    }

    static List<String> texts(Activity a) {
        // Pending main-looper work runs first, so the texts include posted updates.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        Launch.collect(a.getWindow().getDecorView(), out);
        return out;
    }

    @Test
    public void firstLaunchPicksInterestsThenMainAndALaterLaunchGoesStraightToMain() throws Exception {
        NewsApiServer s = server = new NewsApiServer().start().install();
        // Launch.start stops after create here; the intent the activity sent names SplashActivity,
        // which is then built for real.
        assertTrue(Launch.start(launcher()).isFinishing()); // restarts itself as the task's root
        Intent again = Launch.waitForNextActivity(6000);
        assertEquals(SplashActivity.class.getName(), again.getComponent().getClassName());
        Launch.start(again);
        Intent picker = Launch.waitForNextActivity(6000);
        assertEquals(InterestPersonalizeActivity.class.getName(), picker.getComponent().getClassName());

        Activity interests = Launch.start(picker);
        StarChoiceLayout stars = interests.findViewById(R.id.star_layout);
        // The star choices appear only after posted work runs, so the looper is idled up to 50
        // times until there is a child to click.
        for (int i = 0; i < 50 && stars.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        stars.getChildAt(0).performClick(); // "Politics", id 5
        // One pick is enough to enable the start button; the message shows how many choices were
        // offered.
        assertTrue("picked " + stars.getChildCount(), interests.findViewById(R.id.start_btn).isEnabled());
        interests.findViewById(R.id.start_btn).performClick();
        assertEquals(MainActivity.class.getName(), next(6000));
        // The picked star's id is the first entry of interest_ids in what the server received.
        assertEquals(5, s.data.posted("interests").get(0).getJSONArray("interest_ids").getInt(0));

        // A second launcher start, with FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, now leads straight to
        // MainActivity.
        Intent second = launcher().addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Launch.start(second);
        assertEquals(MainActivity.class.getName(), next(6000));
    }

    /** With notifications off the splash asks first; the answer is kept and the start goes on. */
    @Test
    public void notifyPromptKeepsTheChoiceAndGoesOn() throws Exception {
        server = new NewsApiServer().start().install();
        // Notifications are turned off before the start so that the splash shows its prompt.
        AppData.setNotifyEnabled(RuntimeEnvironment.getApplication(), false);
        Launch.start(launcher().addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The read defaults to true, so only a stored false passes.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("app_setting", 0)
                .getBoolean("agreement_accepted", true));
        // After the negative answer, notifications read as enabled and the start goes on to the
        // interest picker.
        assertTrue(AppData.isNotifyEnabled(RuntimeEnvironment.getApplication()));
        assertEquals(InterestPersonalizeActivity.class.getName(), next(6000));
    }

    /** Waits until the activity shows the text, and returns what it shows. */
    static List<String> await(Activity a, String text) throws Exception {
        // Up to 100 rounds with 50 ms sleeps. The last texts come back even without the target so
        // the caller's assert can print them.
        List<String> shown = texts(a);
        for (int i = 0; i < 100 && !shown.contains(text); i++) {
            Thread.sleep(50);
            shown = texts(a);
        }
        return shown;
    }

    @Test
    public void mainShowsTheServersCategoriesAndTwoBackPressesExit() throws Exception {
        server = new NewsApiServer().start().install();
        Activity main = Launch.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // "World" showing means the server's categories have become tabs.
        List<String> shown = await(main, "World");
        assertTrue(shown.toString(), shown.contains("Top") && shown.contains("World") && shown.contains("Sports"));
        // The first back press leaves the main screen open and the second closes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** A tab tap shows its page, which becomes the main screen's current page; a tap on the shown tab refreshes it. */
    @Test
    public void tabTapsShowTheirPagesAndATapOnTheShownTabRefreshesIt() throws Exception {
        NewsApiServer s = server = new NewsApiServer().start().install();
        ArticleMainActivity main = (ArticleMainActivity) Launch.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        await(main, "World");
        CategoryTabStrip strip = main.findViewById(R.id.category_strip);
        // Tab index 2 is the World category. Its first story appearing, and the current fragment's
        // tag cate_news_world, show that the page became current.
        strip.getTabView(2).performClick();
        List<String> shown = await(main, "World: the summit story number 1");
        assertTrue(shown.toString(), shown.contains("World: the summit story number 1"));
        assertEquals("cate_news_world", main.getCurrentFragement().getTag());

        strip.getTabView(2).performClick(); // its feed asks for what is newer than its top
        // The looper is stepped until the newest stream request carries min_behot_time; its
        // category param shows the request came from the World feed.
        List<NewsApiServer.Request> asked = s.requests("/api/253/stream");
        for (int i = 0; i < 100 && asked.get(asked.size() - 1).param("min_behot_time") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            asked = s.requests("/api/253/stream");
        }
        assertEquals("news_world", asked.get(asked.size() - 1).param("category"));
        assertNotNull(asked.get(asked.size() - 1).param("min_behot_time"));
    }

    /** The "+" category panel opens, closes and opens again. */
    @Test
    public void theCategoryPanelOpensAgainAfterItCloses() throws Exception {
        server = new NewsApiServer().start().install();
        FragmentActivity main = (FragmentActivity) Launch.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        await(main, "World");
        // Two rounds prove the panel opens again after it has been closed.
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.icon_category).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The panel is the DialogFragment added under the tag category_expand.
            DialogFragment panel = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("category_expand");
            assertTrue("opening " + i, panel != null && panel.getDialog().isShowing());
            panel.getView().findViewById(R.id.icon_collapse).performClick();
            // 500 ms of looper time lets the close finish before the fragment is checked as
            // removed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertFalse(panel.isAdded());
        }
    }

    @Test
    public void nightModeFromTheDrawerSwitchesTheColours() throws Exception {
        server = new NewsApiServer().start().install();
        Activity main = Launch.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ViewGroup layout = main.findViewById(R.id.main_layout);
        // The day colour is read before the switch so the two can be compared.
        int day = ((ColorDrawable) layout.getBackground()).getColor();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The drawer's menu item is fired directly, without opening the drawer.
        drawer.getMenu().performIdentifierAction(R.id.action_night_mode, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ThemeManager.getInstance().nightMode);
        int night = ((ColorDrawable) layout.getBackground()).getColor();
        assertNotEquals(day, night);
        // The new background must equal the night colour resource, not just differ from the day
        // one.
        assertEquals(main.getResources().getColor(R.color.activity_bg_color_night), night);
    }
}
