/*
 * Holds one lazily created pool of two core and three maximum threads over a 50-slot queue, fed
 * only with CancelableTask. When all three threads are busy and the queue is full, the rejection
 * handler removes the oldest queued task, cancels it, and queues the new one in its place.
 */
package com.zaltatro.game.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理工具类
 *
 */
public class ThreadPoolManager {
    /**
     * 线程池管理类实例
     */
    private static ThreadPoolManager instance;
    /**
     * 线程池
     */
    private ThreadPoolExecutor executor;
    private RejectedExecutionHandler rejectHandler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // 丢弃等待最久的任务
            if (!executor.isShutdown()) {
                BlockingQueue<Runnable> queue = executor.getQueue();
                Runnable oldestRunnable = queue.poll();
                // Because execute only takes CancelableTask, queued items are normally of that
                // type; if the queue was empty, poll gives null and the new task is dropped
                // without being cancelled.
                if (oldestRunnable instanceof CancelableTask) {
                    // 取消该任务
                    ((CancelableTask) oldestRunnable).cancel();
                    // 再试一次
                    boolean offered = queue.offer(r);
                    if (!offered) {
                        ((CancelableTask) r).cancel();
                    }
                }
            }
        }
    };

    /**
     * 获取线程池管理实例
     */
    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    /**
     * 私有构造函数
     */
    private ThreadPoolManager() {
        executor = new ThreadPoolExecutor(2, 3, 3, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(50), this.rejectHandler);

    }

    /**
     * 执行一个有取消能力的任务
     */
    public void execute(CancelableTask cancelableTask) {
        if (executor != null) {
            executor.execute(cancelableTask);
        }
    }

    /**
     * 关闭线程池
     */
    public void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
            // After this, execute silently does nothing and getInstance keeps returning this same
            // instance, so the pool cannot be restarted.
            executor = null;
        }

    }

    /**
     * 可以取消的可运行任务，子任务需实现取消方法
     */
    public static abstract class CancelableTask implements Runnable {
        /**
         * 取消任务
         */
        public abstract void cancel();
    }

}
