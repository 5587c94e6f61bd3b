/*
 * Trims the image cache off the UI thread and then signals CacheAndUpdateHandler with message 0.
 */
package com.ss.android.application.app.mine;

import com.ss.android.framework.cache.ImageManager;
import com.ss.android.network.thread.ThreadPoolRunner;

class ClearCacheTask extends ThreadPoolRunner{
    final CacheAndUpdateHandler outer;

    ClearCacheTask(CacheAndUpdateHandler outer){
        this.outer = outer;
    }

    @Override
    public void run() {
        long dur = System.currentTimeMillis();
        ImageManager imageManager = new ImageManager(outer.context);
        imageManager.trimCache();
        dur = System.currentTimeMillis() - dur;
        // A fast trim still sleeps a full 500 ms; for example, a 120 ms trim finishes after about
        // 620 ms in total. This keeps the progress dialog visible long enough to be seen.
        if (dur < 500) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        outer.handler.sendEmptyMessage(0);
    }
}
