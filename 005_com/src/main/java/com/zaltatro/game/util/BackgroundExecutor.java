/*
 * Runs tasks on one shared cached thread pool that reuses idle threads and adds new ones as
 * needed; null tasks are dropped.
 */
package com.zaltatro.game.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程管理
 */
public class BackgroundExecutor {

    private static ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        if (null != runnable) {
            executor.execute(runnable);
        }
    }
}
