/*
 * Routes a click on an entry's positive button to the manager's shared click handler, along with
 * the entry's positive URL and log key, read when the click happens.
 */
package com.ss.android.application.app.alert;

import android.content.DialogInterface;

class PositiveButtonListener implements DialogInterface.OnClickListener {
    final AlertManager manager;
    final AlertEntry entry;

    PositiveButtonListener(AlertManager alertManager, AlertEntry alertEntry) {
        this.manager = alertManager;
        this.entry = alertEntry;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        manager.onAlertButtonClicked(dialogInterface, entry, entry.positiveUrl, entry.positiveLogKey);
    }
}
