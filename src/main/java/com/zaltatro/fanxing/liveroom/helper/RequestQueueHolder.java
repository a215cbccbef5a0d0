package com.zaltatro.fanxing.liveroom.helper;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.volley.toolbox.ImageLoader;

/**
 * A lazily created, process-wide image loader built with a pool of 15.
 */
public class RequestQueueHolder {

	private static ImageLoader sharedQueue = null;
	
	private static int poolSize = 15;

	private RequestQueueHolder() {
	}

	public static ImageLoader getQueue() {
		if (sharedQueue == null) {
			// This is double-checked creation, so concurrent first callers build a single loader.
			synchronized (RequestQueueHolder.class) {
				if (sharedQueue == null) {
					sharedQueue = new ImageLoader(KGCommonApplication.getContext(),"fxroom",poolSize);
				}
			}
		}
		return sharedQueue;
	}

	/**
	 * This cancels pending work and stops the loader. The next getQueue() builds a new one.
	 */
	public static void releaseQueue() {
		if (sharedQueue != null) {
			sharedQueue.cancelAll();
			sharedQueue.stop();
			sharedQueue = null;
		}
	}
}
