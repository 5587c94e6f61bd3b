/*
 * Submits work to one of two process-wide pools: an unbounded cached pool or a five-thread fixed
 * pool, chosen by useFixedPool. The base run executes the task if one was given, so subclasses can
 * instead override run. execute() wraps it up to twice. In debug mode, one wrapper counts running
 * tasks and logs and swallows exceptions. When a name is set, another renames the pool thread for
 * the task's duration.
 */
package com.ss.android.network.thread;

import com.ss.android.utils.kit.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolRunner implements Runnable {
    private static final ExecutorService cachedPool = Executors.newCachedThreadPool(new NamedThreadFactory("ThreadPlus-cached"));
    /**
     * Tasks beyond five running at once wait in this pool's queue.
     */
    private static final ExecutorService fixedPool = Executors.newFixedThreadPool(5, new NamedThreadFactory("ThreadPlus-fixed"));

    private final boolean useFixedPool;

    private Runnable task;

    /**
     * The pool thread carries this name while the task runs.
     */
    private String name;

    /**
     * Shared by every runner and changed only in debug mode, where it counts tasks currently
     * running.
     */
    protected static final AtomicInteger threadCount = new AtomicInteger();

    public ThreadPoolRunner(Runnable task, String threadName, boolean useFixedPool) {
        this.task = task;
        this.name = threadName;
        this.useFixedPool = useFixedPool;
    }

    public ThreadPoolRunner(String threadName) {
        // No task is set here, so run does nothing unless a subclass overrides it.
        this(false);
        this.name = threadName;
    }

    public ThreadPoolRunner() {
        this(false);
    }

    public ThreadPoolRunner(boolean useFixedPool) {
        this.useFixedPool = useFixedPool;
    }

    public void run() {
        if (this.task != null) {
            task.run();
        }
    }

    public void execute() {
        final Runnable inner;
        if (Logger.isDebug()) {
            inner = new Runnable() {
                public void run() {
                    Logger.log("ThreadPlus", "thread count: " + threadCount.incrementAndGet());
                    try {
                        ThreadPoolRunner.this.run();
                    } catch (Exception e) {
                        Logger.log("ThreadPlus", "Thread crashed!", e);
                    }
                    Logger.log("ThreadPlus", "thread count: " + threadCount.decrementAndGet());
                }
            };
        } else {
            // Outside debug mode, an exception from run is captured by the Future that submit
            // returns, and that Future is discarded, so nothing reports it.
            inner = this;
        }
        // Without a name, no rename wrapper is added and the thread keeps its factory name.
        final Runnable command = name == null ? inner : new Runnable() {
            public void run() {
                Thread thread = Thread.currentThread();
                String poolName = thread.getName();
                thread.setName(name);
                try {
                    inner.run();
                } finally {
                    // Restoring the name in finally means a throwing task still leaves the reused
                    // pool thread with its original name for later tasks.
                    thread.setName(poolName);
                }
            }
        };
        if (this.useFixedPool) {
            fixedPool.submit(command);
        } else {
            cachedPool.submit(command);
        }
    }

    /**
     * Skips both the debug and naming wrappers and always uses the cached pool; a null runnable is
     * ignored.
     */
    public static void executeCached(Runnable runnable) {
        if (runnable != null) {
            cachedPool.submit(runnable);
        }
    }
}
