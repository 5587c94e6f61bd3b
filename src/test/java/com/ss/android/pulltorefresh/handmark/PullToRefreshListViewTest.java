/*
 * Drives PullToRefreshListView with synthetic touch events and checks its refresh state machine
 * and header scroll offset. setUp attaches the view with a three-row list to a started activity,
 * idles the main looper so layout completes, and counts pull-down callbacks. A long pull past the
 * header must reach RELEASE_TO_REFRESH, refresh on release, and hold the header open until
 * onRefreshComplete. A short pull must spring back to RESET without a callback.
 */
package com.ss.android.pulltorefresh.handmark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {
    private PullToRefreshListView view;
    /**
     * Number of onPullDownToRefresh calls; a JUnit instance is built per test, so it starts at
     * zero each time.
     */
    private int pulledDown;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullToRefreshListView(activity);
        view.getRefreshableView().setAdapter(new ArrayAdapter<>(activity,
                android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
        view.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulledDown++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        activity.setContentView(view);
        // Lets layout and attach work run so the loading layout has a measured size before the
        // tests read it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Down at y=10, a move to y=40, then a move to the target y, all at x=50 and the same
     * timestamp.
     */
    private void drag(float toY) {
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 40);
        touch(MotionEvent.ACTION_MOVE, toY);
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
    }

    @Test
    public void pullPastHeaderRefreshesUntilComplete() {
        int size = view.getLoadingLayoutProxy().getContentSize();
        // Ends 2*size+40 below the first move; with a size of 100 that is y=280.
        drag(40 + 2 * size + 40);
        assertEquals(PullToRefreshBase.State.RELEASE_TO_REFRESH, view.getState());
        // Releasing at the same y as the last move adds no distance before the state is read.
        touch(MotionEvent.ACTION_UP, 40 + 2 * size + 40);
        assertEquals(PullToRefreshBase.State.REFRESHING, view.getState());
        assertEquals(1, pulledDown);
        // One second of looper time lets the scroll animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // While refreshing, the view stays scrolled up by the header's size so the header is fully
        // shown.
        assertEquals(-size, view.getScrollY());

        view.onRefreshComplete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PullToRefreshBase.State.RESET, view.getState());
        assertEquals(0, view.getScrollY());
    }

    @Test
    public void shortPullSpringsBackWithoutRefresh() {
        // Only 20 px past the first move, so the pull must stay below the refresh threshold.
        drag(60);
        assertEquals(PullToRefreshBase.State.PULL_TO_REFRESH, view.getState());
        touch(MotionEvent.ACTION_UP, 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PullToRefreshBase.State.RESET, view.getState());
        assertEquals(0, view.getScrollY());
        assertEquals(0, pulledDown);
    }
}
