package com.ss.android.uilib.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of zoomable ImageViewTouch pages: it leaves two-finger gestures to the page, and a zoomed
 * page pans (canScrollHorizontally) before the pager turns.
 */
public class ImageViewTouchViewPager extends ViewPager {
    public ImageViewTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // ViewPager loses track of the pointer when a pinch ends; the event goes to the page.
            return false;
        }
    }
}
