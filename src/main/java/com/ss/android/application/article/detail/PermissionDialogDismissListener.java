/*
 * Close-icon click handler that only asks the dialog to dismiss itself through dismissIfShowing.
 */
package com.ss.android.application.article.detail;

import android.view.View;

class PermissionDialogDismissListener implements View.OnClickListener {
    final PermissionDialog dialog;

    PermissionDialogDismissListener(PermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissIfShowing();
    }
}
