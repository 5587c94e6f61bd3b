/*
 * Every 1.5 seconds, reads the activity's updateManager and posts raw current and total values to
 * the activity's handler as message 1, until the download stops or the thread is cancelled. The
 * flag is checked under this thread's monitor, which cancel() also holds, so no progress message
 * is sent after cancel returns.
 */
package com.ss.android.framework.upgrade;

import android.os.Message;

/**
 * upgrade进度更新线程
 */
class UpgradeWatcherThread extends Thread {
    final UpgradeActivity activity;
    DownloadProgress progress = new DownloadProgress();
    volatile boolean cancelled = false;

    UpgradeWatcherThread(UpgradeActivity activity) {
        super();
        this.activity = activity;
    }

    public synchronized void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {

        while (true) {

            try {
                Thread.sleep(1500);
            } catch (Exception e) {
            }

            if (!activity.updateManager.isDownloading()) {
                break;
            }

            activity.updateManager.getProgress(progress);

            Message msg = activity.handler.obtainMessage(1);
            msg.arg1 = progress.current;
            msg.arg2 = progress.total;

            synchronized (this) {
                if (cancelled) {
                    break;
                } else {
                    activity.handler.sendMessage(msg);
                }
            }
        }

        // Message 2 follows only when the loop ended because downloading stopped, not after a
        // cancel.
        if (!cancelled) {
            activity.handler.sendEmptyMessage(2);
        }
    }
}
