/*
 * An Android started service that uploads pending actions. Each start runs at most one
 * BatchSyncThread, and the thread stops the service when it finishes. A static weak reference lets
 * stopInstance cancel the running sync and stop the service without keeping the service alive.
 * destroyed tells both the thread and cancelAndStop not to call stopSelf after onDestroy.
 */
package com.ss.android.application.app.batchaction;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.framework.appconfig.AppConfigHolder;
import com.ss.android.framework.appconfig.AppConfigInitializer;

import java.lang.ref.WeakReference;

public class BatchActionService extends Service {
    AppData appLogic;
    BatchSyncThread syncThread;
    boolean destroyed;
    /**
     * Assigned in onCreate. Because it is weak, this static field does not keep a destroyed
     * service reachable.
     */
    private static WeakReference<BatchActionService> sServiceRef;

    public BatchActionService() {
        this.destroyed = false;
    }

    public static void stopInstance() {
        BatchActionService s = null;
        // Does nothing when no service has been created or when the last one has been collected.
        if (sServiceRef != null) {
            s = sServiceRef.get();
        }
        if (s != null) {
            s.cancelAndStop();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service only supports being started, never bound.
        throw new UnsupportedOperationException();
    }

    @Override
    public void onCreate() {
        sServiceRef = new WeakReference<>(this);
        this.appLogic = AppData.getInstance();
        AppConfigInitializer init = AppConfigHolder.getInitializer();
        if (init != null) {
            init.initialize(this);
        }
    }

    @Override
    public void onDestroy() {
        if (this.syncThread != null) {
            // cancel makes BatchSyncThread's isCanceled loop stop before its next batch.
            this.syncThread.cancel();
            this.syncThread = null;
        }
        this.destroyed = true;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        startSync();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startSync();
        // START_NOT_STICKY
        return 2;
    }

    private void startSync() {
        // Repeated start commands during a sync reuse the running thread instead of starting a
        // second one.
        if (this.syncThread == null) {
            this.syncThread = new BatchSyncThread(this, this);
            this.syncThread.start();
        }
    }

    private void cancelAndStop() {
        if (this.syncThread != null) {
            this.syncThread.cancel();
            this.syncThread = null;
        }
        // After onDestroy, stopSelf is skipped because the service is already being torn down.
        if (!this.destroyed) {
            stopSelf();
        }
    }
}
