/*
 * WebView that reports its vertical scroll offset to one PositionListener after each scroll
 * change. setOnScrollChangeListener replaces the listener, and passing null stops the reports.
 */
package com.ss.android.application.article.detail;

import android.content.Context;
import android.util.AttributeSet;

import com.ss.android.framework.hybird.SSWebView;

public class ScrollWebView extends SSWebView {
    private PositionListener scrollListener;

    public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class runs first, so the listener sees the updated getScrollY value.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onPositionChanged(getScrollY());
        }
    }

    public void setOnScrollChangeListener(PositionListener listener) {
        scrollListener = listener;
    }
}
