package com.zaltatro.ktv.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.ktv.analytics.report.ReportMode;

/**
 * 提供外界调用
 * 
 */
public class Analytics {
	static {
		// Forces the agent and its background thread to start as soon as this class loads.
		ReportAgent.getInstance();
	}
	
	/**
	 * 配置定时上报时间，默认为30秒
	 * 
	 * @param interval 定义上报时间，单位毫秒
	 */
	public static void setInterval(long interval) {
		// Zero or negative values are ignored and the previous interval stays.
		if (interval > 0) {
			ReportConfig.interval = interval;
		}
	}
	
	/**
	 * 设置上报策略
	 * 
	 * @param context
	 * @param reportModel
	 * 			上报策略
	 */
	public static void setReportPolicy(Context context,int reportModel) {
		ReportMode.setReportPolicy(context, reportModel);
	}
	
	/**
	 * 获取公共参数
	 * 
	 * @param context 
	 * @param identifier
	 * 			参数名称
	 * @return
	 */
	public static String getCommonParam(Context context,
			String identifier) {
		return ReportMode.getCommonParam(context, identifier);
	}
	
	/**
	 * 上报基础信息（异步执行）
	 * 
	 * @param context
	 */
	public static void requestConfig(Context context) {
		// Calls made before AnalyticsInit.init are silently dropped.
		if (AnalyticsInit.isInitialized()) {
			ReportAgent.getInstance().reportStart(context);
		}
	}
	
	/**
	 * 统计点击事件
	 * 
	 * @param context 
	 * @param event_id
	 * 			事件常量标识 
	 */
	public static void onEvent(Context context, String event_id) {
		// Reports the event with the default value "1".
		onEventValue(context, event_id, "1");
	}
	
	/**
	 * 统计点击事件(可定义附加信息)
	 * 
	 * @param context 
	 * @param event_id
	 * 			事件常量标识 
	 * @param value 
	 * 			附加信息
	 */
	public static void onEventValue(Context context, String event_id, String value) {
		if (AnalyticsInit.isInitialized()) {
			// Events with an empty id are dropped.
			if (TextUtils.isEmpty(event_id)) {
				return;
			} else {
				// Null or empty values are replaced by "1".
				String valueTemp = TextUtils.isEmpty(value) ? "1" : value;
				ReportAgent.getInstance().reportEvent(context, event_id, valueTemp);
			}
		}
	}
}
