/*
 * Honeycomb and later variant that runs tasks on AsyncTask.THREAD_POOL_EXECUTOR, so they can run
 * in parallel instead of on the default serial queue. Failures are swallowed.
 */
package com.ss.android.utils.compat;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class AsyncTaskExecutorHoneycomb extends AsyncTaskExecutorBase
{

    @Override
    public <T> void execute(AsyncTask<T, ?, ?> task, T... params) {
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } catch (Throwable e) {
        }
    }
}
