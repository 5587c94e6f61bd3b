/*
 * Clipboard strategy for releases before Honeycomb, built on the older text ClipboardManager.
 */
package com.ss.android.utils.compat;

import android.content.Context;
import android.text.ClipboardManager;
import android.widget.TextView;

class ClipboardCompatImplBase implements ClipboardCompatImpl
{

    @Override
    public void copyText(Context context, CharSequence label, CharSequence text)
    {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The older manager has no clip labels, so label is ignored.
        clipboardManager.setText(text);
    }

    /**
     * Selectability is not supported here, so the call does nothing.
     */
    @Override
    public void setTextIsSelectable(TextView textView, boolean selectable) 
    {
    }

    
}
