/*
 * Process-wide mutable statistics settings; intervalMs defaults to 30,000 ms and is overwritten by
 * Analytics.setInterval.
 */
package com.zaltatro.fanxing.stats;

/**
 * 统计上传配置
 */
public class StatsConfig {
	public static boolean enabled = false;

	public static String logUrl = "http://log.stats.example";
	public static String masUrl = "http://mas.stats.example";

	public static long intervalMs = 30 * 1000;
}
