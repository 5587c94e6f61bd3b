package com.ss.android.network.thread;

/**
 * Priority of a worker thread or API request, as the Java thread priority it runs with.
 */
public enum ThreadPriority {
    LOW(Thread.NORM_PRIORITY - 2), NORMAL(Thread.NORM_PRIORITY), HIGH(Thread.NORM_PRIORITY + 2), IMMEDIATE(Thread.MAX_PRIORITY);
    final int threadPriority;

    ThreadPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }
}
