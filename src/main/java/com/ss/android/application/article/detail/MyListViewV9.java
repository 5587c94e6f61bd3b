/*
 * A ListView that reports overscroll to an optional OverScrollListener and limits overscroll past
 * the top. overScrollBy records two of its arguments in fields and sets the vertical overscroll
 * allowance to zero when already above the top and moving up. onOverScrolled then passes the new
 * vertical scroll, the vertical clamp flag and those recorded values to the listener.
 * disableOverScroll turns overscroll off entirely.
 */
package com.ss.android.application.article.detail;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

@TargetApi(9)
public class MyListViewV9 extends ListView {
    OverScrollListener<MyListViewV9> listener;
    /**
     * Despite the name, this holds the deltaY from the last overScrollBy call.
     */
    int scrollX;
    /**
     * Despite the name, this holds the scrollRangeY from the last overScrollBy call.
     */
    int scrollY;

    public MyListViewV9(Context paramContext) {
        super(paramContext);
    }

    public MyListViewV9(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public MyListViewV9(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    public void disableOverScroll() {
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setOnOverScrolledListener(OverScrollListener<MyListViewV9> paramOverScrollListener) {
        listener = paramOverScrollListener;
    }

    @Override
    protected void onOverScrolled(int paramInt1, int paramInt2, boolean paramBoolean1,
                                  boolean paramBoolean2) {
        super.onOverScrolled(paramInt1, paramInt2, paramBoolean1, paramBoolean2);
        if (listener != null) {
            // The two fields passed last are whatever the most recent overScrollBy stored, which
            // is 0 before it has ever run.
            listener.onOverScrolled(this, paramInt2, paramBoolean2, scrollX, scrollY);
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        this.scrollX = deltaY;
        this.scrollY = scrollRangeY;
        // The allowance below the range is unchanged; it is zeroed only by the check that follows.
        int maxY = maxOverScrollY;
        // no vertical overscroll while already above the top and still scrolling up
        if (deltaY < 0 && scrollY < 0) {
            maxY = 0;
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxY, isTouchEvent);
    }
}
