/*
 * Tests drag, tap, removal and insertion on a TagContainerLayout built in code. layout gives each
 * tag a 23-character name with its id as the extra, and hooks listeners that append to events. It
 * measures and lays the container out 2000 px wide so the children have bounds. drag and tap then
 * send synthetic touch events to the centres of those children. Each test checks the extras order
 * and the exact events list, so any extra callback fails it.
 */
package com.ss.android.application.article.category.tagview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagContainerLayoutTest {
    private final List<String> events = new ArrayList<>();

    /** Tags named by 23 characters, wide enough for a drag to start on the pressed tag. */
    private TagContainerLayout layout(String... ids) {
        List<String> names = new ArrayList<>();
        for (String id : ids) {
            // The dashes are cut so every name is 23 long: for id a, substring(0) keeps all 22
            // dashes.
            names.add(id + "----------------------".substring(id.length() - 1));
        }
        TagContainerLayout tags = new TagContainerLayout(RuntimeEnvironment.getApplication(), null);
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(tags);
        // The tag with extra 0 is the fixed one; the second test checks that it cannot be dragged.
        tags.setDragDisableExtra("0");
        tags.setDragPositionChangeListener((extra, from, to) -> events.add("moved " + extra + " " + from + ">" + to));
        tags.setDragStateChangeListener(on -> events.add("edit " + on));
        tags.setOnTagExtraClickListener(new OnTagExtraClickListener() {
            @Override
            public void onTagExtraClick(int position, String text, Object extra) {
                events.add("click " + position + " " + extra);
            }

            @Override
            public void onTagExtraLongClick(int position, String text, Object extra) {
            }
        });
        tags.setTags(names, new ArrayList<Object>(Arrays.asList(ids)));
        tags.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tags.layout(0, 0, 2000, tags.getMeasuredHeight());
        return tags;
    }

    /** Presses the tag at from and moves right until it lies over the tag at to (or gives up), then lets go. */
    private static void drag(TagContainerLayout tags, int from, int to) {
        View a = tags.getChildAt(from);
        View b = tags.getChildAt(to);
        float y = (a.getTop() + a.getBottom()) / 2f;
        float x = (a.getLeft() + a.getRight()) / 2f;
        long t = SystemClock.uptimeMillis();
        tags.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves 1 px per event, 10 ms apart, while the dragged view's centre is left of the
        // target's, for up to 999 moves. The doubled centres are compared, which saves the
        // division. The up comes 3 s after the down.
        for (int i = 1; i < 1000 && a.getLeft() + a.getRight() < b.getLeft() + b.getRight(); i++) {
            x += 1;
            tags.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        tags.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void tap(TagContainerLayout tags, int index) {
        View v = tags.getChildAt(index);
        float x = (v.getLeft() + v.getRight()) / 2f;
        float y = (v.getTop() + v.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        tags.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        tags.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void inEditModeADraggedTagTakesTheSlotItIsDroppedOnAndTapsReportTheNewPosition() {
        TagContainerLayout tags = layout("0", "a", "b", "c");
        tags.setEditMode(true, null);
        drag(tags, 1, 3);
        // Dropping a on the slot of c moves a to index 3 and shifts b and c left.
        assertEquals(Arrays.<Object>asList("0", "b", "c", "a"), tags.getExtras());
        // Laid out again so that the tap at index 3 hits where a now sits.
        tags.layout(0, 0, 2000, tags.getMeasuredHeight());
        tap(tags, 3);
        assertEquals(Arrays.asList("moved a 1>3", "click 3 a"), events);
    }

    @Test
    public void outsideEditModeAndForTheFixedTagADragMovesNothing() {
        TagContainerLayout tags = layout("0", "a", "b");
        // The first drag is outside edit mode and the second is of the fixed tag. The empty events
        // list shows that no listener was called at all, not even by setEditMode.
        drag(tags, 1, 2);
        tags.setEditMode(true, null);
        drag(tags, 0, 2);
        assertEquals(Arrays.<Object>asList("0", "a", "b"), tags.getExtras());
        assertEquals(new ArrayList<String>(), events);
    }

    @Test
    public void removedAndInsertedTagsKeepPositionsInStep() {
        TagContainerLayout tags = layout("0", "a", "b");
        tags.removeTag(1);
        // After the removal the list is 0, b; inserting at 1 gives 0, c, b, and addTag appends a.
        tags.insertTag("c", 1, "c");
        tags.addTag("a", "a");
        // Measured and laid out again so the new children have bounds before the tap.
        tags.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tags.layout(0, 0, 2000, tags.getMeasuredHeight());
        tap(tags, 2);
        assertEquals(Arrays.<Object>asList("0", "c", "b", "a"), tags.getExtras());
        assertEquals(Arrays.asList("click 2 b"), events);
    }
}
