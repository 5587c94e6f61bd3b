/*
 * Checks two ViewUtils helpers under Robolectric. One test shows that -3 as a size or margin keeps
 * the current value while other values are written. The other shows that a view's location in an
 * ancestor adds each parent's offset less its scroll, and gives null when the second view is not
 * an ancestor.
 */
package com.ss.android.uilib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewUtilsTest {

    @Test
    public void minusThreeKeepsSizeAndMargin() {
        View view = new View(RuntimeEnvironment.getApplication());
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(40, 50);
        lp.setMargins(1, 2, 3, 4);
        view.setLayoutParams(lp);
        // Width -3 keeps 40, but height 0 is written as 0.
        ViewUtils.setLayoutSize(view, -3, 0);
        ViewUtils.updateLayoutMargin(view, 9, -3, -3, 8);
        assertEquals(40, lp.width);
        assertEquals(0, lp.height);
        assertArrayEquals(new int[]{9, 2, 3, 8}, new int[]{lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin});
    }

    @Test
    public void locationInAncestorCountsParentScrollAndNeedsTheAncestor() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        FrameLayout inner = new FrameLayout(RuntimeEnvironment.getApplication());
        View child = new View(RuntimeEnvironment.getApplication());
        root.addView(inner);
        inner.addView(child);
        inner.layout(10, 20, 200, 200);
        child.layout(5, 6, 50, 50);
        inner.scrollTo(0, 4);
        // Inner left 10 plus child left 5 gives 15. Inner top 20 plus child top 6, less inner's
        // scroll of 4, gives 22.
        assertArrayEquals(new int[]{15, 22}, ViewUtils.getLocationInAncestor(child, root));
        assertNull(ViewUtils.getLocationInAncestor(root, child));
    }
}
