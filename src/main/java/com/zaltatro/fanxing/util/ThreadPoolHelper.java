/*
 * Supplies one cached thread pool, created when the class loads and shared by all callers; it
 * starts threads on demand and reuses idle ones.
 */
package com.zaltatro.fanxing.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadPoolHelper {

	private static ThreadPoolExecutor executor = 
			(ThreadPoolExecutor)Executors.newCachedThreadPool();
	
	public static ThreadPoolExecutor getExecutor() {
		if (executor == null) {
			executor = (ThreadPoolExecutor)Executors.newCachedThreadPool();
			executor.setMaximumPoolSize(10);
		}
		return executor;
	}

}
