/*
 * Thread named and given its priority when built; a null priority runs as NORMAL.
 */
package com.ss.android.network.thread;

public class PriorityThread extends Thread {

    public PriorityThread(String name, ThreadPriority priority) {
        super(name);
        setPriority((priority != null ? priority : ThreadPriority.NORMAL).threadPriority);
    }
}
