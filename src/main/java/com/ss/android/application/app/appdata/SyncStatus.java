/*
 * Counters and messages for one sync activity, identified by a key that never changes. reset
 * zeroes every counter and timestamp and nulls both messages, while keeping the key.
 */
package com.ss.android.application.app.appdata;

public class SyncStatus {
    public final String key;

    public String message;
    public long firstTime;
    public long lastTime;
    public int count;
    public String errorMessage;
    public long totalSize;
    public long sentSize;
    public long receivedSize;
    public long elapsed;

    public SyncStatus(String key) {
        this.key = key;
    }

    public void reset() {
        count = 0;
        firstTime = 0;
        lastTime = 0;
        totalSize = 0;
        sentSize = 0;
        receivedSize = 0;
        elapsed = 0;
        errorMessage = null;
        message = null;
    }
}
