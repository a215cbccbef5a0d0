/*
 * Runs submitted Runnables one after another on a single worker thread with an unbounded queue.
 * shutdown interrupts the running task and discards the tasks still waiting.
 */
package com.zaltatro.framework.wifi.transfer;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private ThreadPoolExecutor executor = null;

    TaskExecutor() {
        executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    void shutdown() {
        executor.shutdownNow();
    }
}
