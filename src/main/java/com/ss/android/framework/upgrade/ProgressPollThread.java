/*
 * Every 1.5 seconds, reads helper.progress under its lock and posts a percentage to helper.handler
 * as message 5. It stops once it is cancelled or once DownloadThread clears helper.downloading.
 */
package com.ss.android.framework.upgrade;

import android.os.Message;

/**
 * 进度更新线程
 */
class ProgressPollThread extends Thread {

    final UpgradeHelper helper;
    volatile boolean cancelled = false;

    ProgressPollThread(UpgradeHelper helper) {
        this.helper = helper;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {

        while (true) {

            try {
                Thread.sleep(1500);
            } catch (Exception e) {
            }

            synchronized (helper.progress) {
                if (cancelled || !helper.downloading) {
                    break;
                } else {
                    int current = helper.progress.current;
                    int total = helper.progress.total;
                    int percent = 1;

                    if (total > 0) {
                        // The product is computed as a long to avoid overflow. For example, 750 of
                        // 1000 gives 75. The cap at 99 means the poller never posts 100, and a
                        // total of 0 or less leaves the percentage at 1.
                        percent = (int) ((long) current * 100 / total);
                        if (percent > 99) {
                            percent = 99;
                        }
                    }

                    Message msg = helper.handler.obtainMessage(5);
                    msg.arg1 = percent;
                    helper.handler.sendMessage(msg);
                }
            }
        }
    }
}
