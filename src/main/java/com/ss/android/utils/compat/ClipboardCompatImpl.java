/*
 * Contract for the per-SDK clipboard strategies that ClipboardCompat calls after its null checks.
 */
package com.ss.android.utils.compat;

import android.content.Context;
import android.widget.TextView;

interface ClipboardCompatImpl
{

    void copyText(Context context, CharSequence label, CharSequence text);
    void setTextIsSelectable(TextView textView, boolean selectable);
}
