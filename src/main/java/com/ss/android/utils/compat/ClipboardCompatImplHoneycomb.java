/*
 * Clipboard strategy for Honeycomb and later, built on ClipData and TextView.setTextIsSelectable.
 */
package com.ss.android.utils.compat;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.widget.TextView;

class ClipboardCompatImplHoneycomb implements ClipboardCompatImpl
{

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void copyText(Context context, CharSequence label, CharSequence text)
    {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Wraps the text in a plain-text clip that carries the label and makes it the primary
        // clip, replacing what was on the clipboard before.
        clipboard.setPrimaryClip(ClipData
                .newPlainText(label, text));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setTextIsSelectable(TextView textView, boolean selectable)
    {
        // Controls whether the user can select and copy the view's text.
        textView.setTextIsSelectable(selectable);
    }

}
