/*
 * Mutable holder pairing a title view with expanded and night flags.
 */
package com.ss.android.application.article.detail;

import android.widget.TextView;

public class TextViewState {
    public boolean expanded = false;
    public TextView titleView;
    public boolean nightMode;
}
