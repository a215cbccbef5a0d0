/*
 * Runs the analytics setup once and sets the flag that `Analytics` checks. Before `init`,
 * `requestConfig` and event calls are ignored.
 */
package com.zaltatro.ktv.analytics;

import android.content.Context;

import com.zaltatro.ktv.analytics.util.DeviceInfo;

/**
 * 统计SDK初始化类
 * 
 */
public class AnalyticsInit {
	private static boolean initialized = false;
	
	/**
	 * 初始化统计SDK
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		if (!initialized) {
			// 设置上报间隔为30min
			Analytics.setInterval(30 * 60 * 1000);
			// 设置上报策略
			Analytics.setReportPolicy(context, 1);
			Analytics.getCommonParam(context, DeviceInfo.getImsi(context));
			// Set last, after configuration.
			initialized = true;
		}
	}
	
	/**
	 * 是否初始化过
	 * 
	 * @return 初始化则返回true，否则返回false
	 */
	public static boolean isInitialized() {
		return initialized;
	}
}
