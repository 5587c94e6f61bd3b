/*
 * Wraps a caller's click listener: it runs that listener first, then dismisses the dialog through
 * dismissIfShowing; the listener must be non-null.
 */
package com.ss.android.application.article.detail;

import android.view.View;

class PermissionDialogButtonListener implements View.OnClickListener {
    final PermissionDialog dialog;
    final View.OnClickListener listener;

    PermissionDialogButtonListener(PermissionDialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
        dialog.dismissIfShowing();
    }
}
