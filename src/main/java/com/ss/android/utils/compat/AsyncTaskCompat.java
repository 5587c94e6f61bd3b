/*
 * Runs an AsyncTask through a strategy chosen once by SDK level: Honeycomb and later use the
 * thread pool executor, and older releases use plain execute.
 */
package com.ss.android.utils.compat;

import android.os.AsyncTask;
import android.os.Build;

public class AsyncTaskCompat
{

    static AsyncTaskExecutorBase impl;

    static {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            impl = new AsyncTaskExecutorHoneycomb();
        } else {
            impl = new AsyncTaskExecutorBase();
        }
    }

    public static <T> void execute(AsyncTask<T, ?, ?> task, T...params) {
        impl.execute(task, params);
    }

}
