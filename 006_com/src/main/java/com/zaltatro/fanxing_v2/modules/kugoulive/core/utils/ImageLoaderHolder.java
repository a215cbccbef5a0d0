/*
 * Holds one lazily created LiveImageLoader for the module, built with the application context, the
 * cache name "kglive" and a pool of 20 threads.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.utils;

import com.zaltatro.common.app.KGCommonApplication;

public class ImageLoaderHolder {
	
	private static LiveImageLoader instance = null;
	
	private static int threadPoolSize = 20;
	
	private ImageLoaderHolder() {
		
	}
	
	public static LiveImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoaderHolder.class) {
				if (instance == null) {
					instance = new LiveImageLoader(KGCommonApplication.getContext(), "kglive", threadPoolSize);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Pause and resume do nothing until getInstance has created the loader.
	 */
	public static void pauseImageLoader() {
		if (instance != null) {
			instance.pauseRequests();
		}
	}
	
	public static void resumeImageLoader() {
		if (instance != null) {
			instance.resumeRequests();
		}
	}
}
