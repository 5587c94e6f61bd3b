/*
 * Deferred task that hands the manager's current alert configuration URL to its scheme handler,
 * and does nothing when no configuration is set.
 */
package com.ss.android.application.app.alert;

class AlertUrlRunnable implements Runnable {
    final AlertManager manager;
    AlertUrlRunnable(final AlertManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.alertConfig != null) {
            manager.handleSchemeUrl(manager.alertConfig.url);
        }
    }
}
