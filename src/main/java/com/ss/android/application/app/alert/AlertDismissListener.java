/*
 * Logs a dismiss event for an alert entry when the manager still reports a dialog showing, then
 * clears the manager's current dialog reference.
 */
package com.ss.android.application.app.alert;

import android.content.DialogInterface;

class AlertDismissListener implements DialogInterface.OnDismissListener {
    final AlertManager manager;
    final AlertEntry entry;

    AlertDismissListener(AlertManager manager, AlertEntry entry) {
        this.manager = manager;
        this.entry = entry;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

        if (manager.dialogShowing) {
            manager.logAlertClick(entry, "_DISMISS");
        }

        // Drop the reference to the current dialog.
        if (manager.currentDialogRef != null && manager.currentDialogRef.get() != null) {
            // A reference whose target is already gone is left in place.
            manager.currentDialogRef = null;
        }
    }
}
