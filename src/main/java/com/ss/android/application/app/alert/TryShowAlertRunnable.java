/*
 * Wraps the manager's attempt to show a queued alert so that it can be posted or scheduled as a
 * task.
 */
package com.ss.android.application.app.alert;

class TryShowAlertRunnable implements Runnable {
    final AlertManager manager;

    TryShowAlertRunnable(AlertManager alertManager) {
        this.manager = alertManager;
    }

    @Override
    public void run() {
        this.manager.tryShowQueuedAlert();
    }
}
