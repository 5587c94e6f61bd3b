/*
 * Runs the category editor from app start. SplashActivity is followed through the activities it
 * starts until MainActivity shows the five default tabs. The editor then adds Tech and removes
 * World, and the new tabs must still show after CategoryManagerTest.restart and a fresh
 * MainActivity. NewsApiServer answers the category requests throughout, and its request log tells
 * the test when the restarted manager has fetched again.
 */
package com.ss.android.application.article.category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.ss.android.application.article.category.tagview.TagContainerLayout;
import com.ss.android.application.article.category.tagview.TagView;
import com.ss.android.article.base.R;
import com.ss.android.article.pagenewark.activity.MainActivity;
import com.ss.android.article.pagenewark.activity.SplashActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the start, the category editor changes the main tabs, and they stay after a restart. */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobTest {

    /**
     * Walks the tab indexes until getTabView gives null, reading each title from the TabViewHolder
     * kept in the tab's tag.
     */
    static List<String> tabs(Activity main) {
        CategoryTabStrip strip = (CategoryTabStrip) main.findViewById(R.id.category_strip);
        List<String> names = new ArrayList<>();
        for (int i = 0; strip.getTabView(i) != null; i++) {
            names.add(((TabViewHolder) strip.getTabView(i).getTag()).textView.getText().toString());
        }
        return names;
    }

    /**
     * Taps the first tag whose text matches, sending a down and an up at its centre 50 ms apart.
     */
    static void tap(TagContainerLayout tags, String text) {
        for (int i = 0; i < tags.getChildCount(); i++) {
            TagView v = (TagView) tags.getChildAt(i);
            if (v.getText().equals(text)) {
                long t = SystemClock.uptimeMillis();
                float x = (v.getLeft() + v.getRight()) / 2f;
                float y = (v.getTop() + v.getBottom()) / 2f;
                tags.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                tags.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no tag " + text);
    }

    @Test
    public void editedTabsReplaceTheOldOnesAndStayAfterARestart() throws Exception {
        NewsApiServer server = new NewsApiServer().start().install();
        CategoryManagerTest.restart();
        String all = RuntimeEnvironment.getApplication().getString(R.string.category_all);
        Activity main = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Each of at most four hops idles the main looper in 100 ms steps, for up to 6 s of wall
        // time, until an intent naming a component is started; that activity is then built from
        // the intent.
        for (int i = 0; i < 4 && !(main instanceof MainActivity); i++) {
            Intent next = null;
            for (long end = System.currentTimeMillis() + 6000; (next == null || next.getComponent() == null) && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // A final copy of main for the lambdas below, because main itself is reassigned.
        Activity shown = main;
        CategoryManagerTest.await(() -> tabs(shown).size() == 5);
        assertEquals(Arrays.asList(all, "Top", "World", "Sports", "Following"), tabs(main));

        main.findViewById(R.id.icon_category).performClick();
        // With a condition that is already true, await only drains the main looper once before the
        // fragments are searched.
        CategoryManagerTest.await(() -> true);
        CategoryExpandFragment editor = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            editor = f instanceof CategoryExpandFragment ? (CategoryExpandFragment) f : editor;
        }
        tap(editor.recommendTagLayout, "Tech");
        // Edit mode goes on before World is tapped, and the expected tabs lack World, so that tap
        // removes it.
        editor.editButton.performClick();
        tap(editor.myTagLayout, "World");
        editor.rootView.findViewById(R.id.icon_collapse).performClick();
        CategoryManagerTest.await(() -> tabs(shown).size() == 5 && tabs(shown).contains("Tech"));
        List<String> edited = Arrays.asList(all, "Top", "Sports", "Following", "Tech");
        assertEquals(edited, tabs(main));

        // Counted before the restart so that the wait below ends only after the new manager has
        // fetched again; the edited order must survive that fetch.
        int fetched = server.requests("/api/253/service/article_category").size();
        CategoryManagerTest.restart();
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        CategoryManagerTest.await(() -> server.requests("/api/253/service/article_category").size() > fetched);
        assertEquals(edited, tabs(again));
    }
}
