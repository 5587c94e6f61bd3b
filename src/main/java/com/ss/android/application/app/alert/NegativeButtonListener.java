/*
 * Routes a click on an entry's negative button to the manager's shared handler, passing the entry
 * with its negative URL and log key, which are read when the click happens.
 */
package com.ss.android.application.app.alert;

import android.content.DialogInterface;

class NegativeButtonListener implements DialogInterface.OnClickListener {
    final AlertManager manager;
    final AlertEntry entry;

    NegativeButtonListener(AlertManager manager, AlertEntry entry) {
        this.manager = manager;
        this.entry = entry;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        manager.onAlertButtonClicked(dialogInterface, entry, entry.negativeUrl, entry.negativeLogKey);
    }
}
