package com.zaltatro.ktv.analytics;

/**
 * 上报配置信息，内部使用
 * 
 */
public class ReportConfig {
	/**
	 * 上报时间间隔(毫秒)
	 */
	public static long interval = 30 * 1000;
}
