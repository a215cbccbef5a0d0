/*
 * Runs fire-and-forget tasks on one shared cached thread pool created when the class loads; null
 * tasks are ignored.
 */
package com.zaltatro.game.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台并发线程池
 */
public class BackgroundExecutor {

	private static ExecutorService executor;

	static {
		executor = Executors.newCachedThreadPool();
	}

	public static void execute(Runnable task) {
		if (task != null) {
			executor.execute(task);
		}
	}
}
