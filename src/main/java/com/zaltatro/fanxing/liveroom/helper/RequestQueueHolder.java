/*
 * Holds one shared ImageLoader, created lazily with the name "fxroom" and a pool size of 15, and
 * torn down by releaseQueue.
 */
package com.zaltatro.fanxing.liveroom.helper;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.volley.toolbox.ImageLoader;

public class RequestQueueHolder {

	private static volatile ImageLoader sharedQueue = null;
	
	private static int poolSize = 15;

	private RequestQueueHolder() {
	}

	/**
	 * Double-checked locking on the volatile field builds at most one loader even when threads
	 * race.
	 */
	public static ImageLoader getQueue() {
		ImageLoader queue = sharedQueue;
		if (queue == null) {
			synchronized (RequestQueueHolder.class) {
				queue = sharedQueue;
				if (queue == null) {
					queue = new ImageLoader(KGCommonApplication.getContext(),"fxroom",poolSize);
					sharedQueue = queue;
				}
			}
		}
		return queue;
	}

	public static void releaseQueue() {
		synchronized (RequestQueueHolder.class) {
			ImageLoader queue = sharedQueue;
			if (queue != null) {
				// The field is cleared before stopping, so a later getQueue builds a new loader
				// instead of returning the stopped one.
				sharedQueue = null;
				queue.cancelAll();
				queue.stop();
			}
		}
	}
}
