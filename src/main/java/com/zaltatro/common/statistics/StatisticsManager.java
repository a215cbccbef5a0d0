package com.zaltatro.common.statistics;

import com.zaltatro.common.statistics.cscc.entity.CsccEntity;
import com.zaltatro.common.statistics.cscc.entity.ICsccCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends the statistics tasks that callers hand it, one after another on its own thread, in the
 * order they came.
 */
public class StatisticsManager {

    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "statistics");
            t.setDaemon(true);
            return t;
        }
    });

    public static void post(StatisticsTask task) {
        if (task != null) {
            SENDER.execute(task);
        }
    }

    /** The same as post; the flag (send now or with the next batch) does not change anything here. */
    public static void postEvent(StatisticsTask task, boolean batched) {
        post(task);
    }

    public static void postEvent(StatisticsTask task) {
        post(task);
    }

    public static void send(StatisticsTask task) {
        post(task);
    }

    public static void dispatch(StatisticsTask task) {
        post(task);
    }

    /** Sends a collection-channel record; the callback hears the answer if the record has none. */
    public static void dispatch(CsccEntity entity, ICsccCallback callback, boolean batched) {
        if (entity != null) {
            entity.setCallbackIfNone(callback);
        }
        post(entity);
    }

    public static void trace(StatisticsTask task) {
        post(task);
    }

    public static void track(StatisticsTask task) {
        post(task);
    }

    public static void submit(StatisticsTask task) {
        post(task);
    }

    public static void report(StatisticsTask task) {
        post(task);
    }

    public static void report(StatisticsTask task, boolean batched) {
        post(task);
    }

    public static void record(StatisticsTask task) {
        post(task);
    }

    public static void onEvent(StatisticsTask task) {
        post(task);
    }

    public static void addRequest(StatisticsTask task) {
        post(task);
    }
}
