/*
 * Starts a task with AsyncTask.execute and swallows any throwable, such as the one from executing
 * a task twice.
 */
package com.ss.android.utils.compat;

import android.os.AsyncTask;

class AsyncTaskExecutorBase
{


    public <T> void execute(AsyncTask<T, ?, ?> task, T... params) {
        try {
            task.execute(params);
        } catch (Throwable e) {
        }
    }
}
