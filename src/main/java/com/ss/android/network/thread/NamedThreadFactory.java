/*
 * Creates plain threads named with the prefix, a dash and a per-factory counter that starts at 1.
 * For example, the cached pool's threads are named ThreadPlus-cached-1, then ThreadPlus-cached-2,
 * and so on.
 */
package com.ss.android.network.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private AtomicInteger counter = new AtomicInteger();

    private String prefix;

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    public Thread newThread(Runnable r) {
        int count = counter.incrementAndGet();
        String name = prefix + "-" + count;
        return new Thread(r, name);
    }
}
