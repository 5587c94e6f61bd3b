/*
 * CoordinatorLayout that reports each nested pre-scroll to one optional listener; every other
 * nested-scroll and fling override here only calls the base class.
 */
package com.ss.android.application.app.mainpage;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class SSCoordinatorLayout extends CoordinatorLayout {

    /**
     * Told of the nested pre-scroll deltas (as currY, oldY) and of a spring back.
     */
    public interface SSCoordinatorScrollListener {
        void onSpringBack();

        void onScrollChanged(int currY, int oldY);
    }

    /**
     * At most one listener; setting null stops the callbacks.
     */
    private SSCoordinatorScrollListener mScrollListener;

    public SSCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SSCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSCoordinatorLayout(Context context) {
        super(context);
    }

    public void setSSCoordinatorScrollListener(final SSCoordinatorScrollListener mScrollListener) {
        this.mScrollListener = mScrollListener;
    }

    /**
     * The base class runs first, so behaviors have already filled consumed; the listener then gets
     * the raw dx and dy in its currY and oldY parameters, not the consumed amounts. For example, a
     * purely vertical drag of 12 px reports (0, 12).
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(dx, dy);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int
            dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return super.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return super.dispatchNestedPreFling(velocityX, velocityY);
    }
}
