/*
 * Told the dialog after a SigninDialog closes, whatever closed it.
 */
package com.ss.android.application.social;

import android.content.DialogInterface;

public interface DismissListener {
    void onDismissed(DialogInterface dialog);
}
