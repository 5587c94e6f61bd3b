/*
 * One posted notification's id and posting time in epoch milliseconds.
 */
package com.ss.android.application.app.notify;

class NotifyEntry {
    public int id;
    public long time;

    public NotifyEntry(int id, long time) {
        this.id = id;
        this.time = time;
    }
}
