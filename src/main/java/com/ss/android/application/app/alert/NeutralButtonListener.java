/*
 * Routes a click on an entry's neutral button to the manager's shared click handler, supplying the
 * neutral URL and log key read from the entry when the click happens.
 */
package com.ss.android.application.app.alert;

import android.content.DialogInterface;

class NeutralButtonListener implements DialogInterface.OnClickListener {
    final AlertManager manager;
    final AlertEntry entry;

    NeutralButtonListener(AlertManager alertManager, AlertEntry alertEntry) {
        this.manager = alertManager;
        this.entry = alertEntry;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        manager.onAlertButtonClicked(dialogInterface, entry, entry.neutralUrl, entry.neutralLogKey);
    }
}
