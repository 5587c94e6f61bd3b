package com.ss.android.uilib.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The small label on a feed item's corner; laid out as a TextView. */
public class BadgeView extends TextView {
    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
