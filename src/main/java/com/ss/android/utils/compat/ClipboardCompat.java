/*
 * Copies text to the clipboard and toggles whether text is selectable. Each call goes to a
 * ClipboardCompatImpl that the static block picks once by SDK level.
 */
package com.ss.android.utils.compat;

import android.content.Context;
import android.os.Build;
import android.widget.TextView;

public class ClipboardCompat
{
    static ClipboardCompatImpl impl;

    static {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
            impl = new ClipboardCompatImplHoneycomb();
        } else {
            impl = new ClipboardCompatImplBase();
        }
    }

    public static void copyText(Context context, CharSequence label, CharSequence text)
    {
        // All three arguments must be non-null or nothing happens. Errors from the clipboard
        // service are swallowed.
        if (context != null && label != null && text != null) {
            try {
                impl.copyText(context, label, text);
            } catch (Throwable t) {
            }
        }
    }

    public static void setTextIsSelectable(TextView textView, boolean selectable)
    {
        // A null view is ignored.
        if (textView != null) {
            try {
                impl.setTextIsSelectable(textView, selectable);
            } catch (Throwable t) {
            }
        }
    }
}
