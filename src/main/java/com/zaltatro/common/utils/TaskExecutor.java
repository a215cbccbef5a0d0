package com.zaltatro.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs small jobs off the UI thread (reports, database writes, setting a ringtone, polling a
 * player): a shared pool that reuses idle threads and starts new ones as needed, so a long job
 * never holds up the others. Jobs that touch views post back to a main-looper handler themselves.
 */
public class TaskExecutor {

    private static TaskExecutor instance;

    private final ExecutorService executor;

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    private TaskExecutor() {
        final AtomicInteger count = new AtomicInteger();
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "TaskExecutor-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /** Runs {@code task} on a worker thread; what it throws goes to the thread's uncaught-exception handler. */
    public void execute(Runnable task) {
        if (task != null) {
            executor.execute(task);
        }
    }

    public void post(Runnable task) {
        execute(task);
    }
}
