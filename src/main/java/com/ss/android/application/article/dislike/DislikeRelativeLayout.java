/*
 * Root view of the dialog layout, used to detect touches outside the content panel. On every draw
 * it caches the panel's rectangle in its own coordinates. onInterceptTouchEvent tests each touch
 * against that rectangle. A touch outside it is reported to the callback and consumed, and a touch
 * inside passes on to the children.
 */
package com.ss.android.application.article.dislike;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ss.android.article.base.R;

/**
 * 传入DislikeDialog，响应点击DislikeDialog之外的屏幕事件
 */
public class DislikeRelativeLayout extends RelativeLayout {
    DislikeOutsideTouchListener callback;
    int[] location = new int[2];
    /**
     * Starts empty, and an empty Rect contains no point, so before the first draw every touch
     * counts as outside.
     */
    Rect bounds = new Rect();
    View mainLayout;

    public DislikeRelativeLayout(Context context) {
        super(context);
    }

    public DislikeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DislikeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(DislikeOutsideTouchListener callback) {
        this.callback = callback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Refreshed on each draw so the cached rectangle follows width and position changes made
        // by the dialog.
        refreshBounds();
    }

    private void refreshBounds() {
        mainLayout = findViewById(R.id.dislike_dialog_main_layout);
        mainLayout.getLocationOnScreen(location);
        bounds = getViewRect(mainLayout);
    }

    /**
     * get a view rect
     *
     * @return return null if param view is null
     */
    private Rect getViewRect(View view) {
        // A null result leaves bounds null, and then every touch passes through to the children.
        if (view == null)
            return null;
        Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(),
                view.getBottom());
        return rect;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        // x and y are relative to this layout, as are the child's left, top, right and bottom, so
        // both are in the same coordinate space.
        if (!(bounds != null && !bounds.contains(x, y))) {
            return result;
        }

        if (callback != null) {
            callback.onOutsideTouch();
        }
        return true;
    }
}
