/*
 * Static front for statistics: setInterval writes StatsConfig, and the two store calls delegate to
 * NetworkStateStore. Resume, pause, online and event reports go to the UmsAgent singleton only
 * once StatsInitializer has marked itself initialized, so calls made earlier are dropped silently.
 * Loading this class creates that singleton and its worker thread.
 */
package com.zaltatro.fanxing.stats;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.fanxing.stats.agent.NetworkStateStore;

/**
 * 统计入口，提供设置上传间隔、上传方式以及上报统计的接口
 */
public class Analytics {

	static {
		// 提前创建统计线程
		UmsAgent.getInstance();
	}
	
	/**
	 * 设置自动上传间隔时间，单位：ms，非正数时保持原值
	 */
	public static void setInterval(long intervalInMs) {
		// Zero or negative values, such as -1, leave the current interval untouched.
		if (intervalInMs > 0) {
			StatsConfig.intervalMs = intervalInMs;
		}
	}

	/** 设置上传方式 */
	public static void setReportModel(Context pContext, int pReportModel) {
		NetworkStateStore.setReportModel(pContext, pReportModel);
	}

	public static String getIdentifier(Context context, String defaultId) {
		return NetworkStateStore.getIdentifier(context, defaultId);
	}

	public static void onResume(Context context) {
		if (StatsInitializer.isInitialized()) {
			UmsAgent.getInstance().onResume(context);
		}
	}

	public static void onPause(Context context) {
		if (StatsInitializer.isInitialized()) {
			UmsAgent.getInstance().onPause(context);
		}
	}

	public static void reportOnline(Context context) {
		if (StatsInitializer.isInitialized()) {
			UmsAgent.getInstance().reportOnline(context);
		}
	}

	public static void onEvent(Context context,String event_id) {
		if (StatsInitializer.isInitialized()) {
			if(TextUtils.isEmpty(event_id)){
				return;
			}
			UmsAgent.getInstance().onEvent(context, event_id,null);
		}
	}
}
