/*
 * Sends one analytics event on the calling thread, which is the `ReportAgent` thread. It first
 * sets the report policy from network availability, then sends when the policy reads 1. Otherwise,
 * or on a failed response, it hands the event to `cacheEvent`.
 */
package com.zaltatro.ktv.analytics.report;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.ktv.analytics.request.EventRequest;
import com.zaltatro.ktv.analytics.util.DeviceInfo;
import com.zaltatro.ktv.analytics.util.HttpClient2;

import java.util.Locale;

/**
 * 事件上报操作类
 * 
 */
public class EventReporter {
	/**
	 * 上报事件
	 * 
	 * @param context
	 * @param event_id
	 * 			事件常量标识
	 * @param value
	 * 			附加信息
	 */
	public static void reportEvent(final Context context, String event_id, String value) {
		// 判断网络连接
		if (!DeviceInfo.isNetworkAvailable(context)) {
			// Policy 0 without a network, and 1 with one.
			ReportMode.setReportPolicy(context, 0);
		} else {
			ReportMode.setReportPolicy(context, 1);
		}

		// A fixed locale makes the lowercasing independent of the device locale. A null `event_id`
		// would throw here.
		event_id = event_id.toLowerCase(Locale.CHINA);
		value = TextUtils.isEmpty(value) ? value : value.toLowerCase(Locale.CHINA);
		
		// The branch follows whatever `ReportMode` returns, which the lines above have just set.
		int policy = ReportMode.getReportPolicy(context);
		if (policy == 1) {
			if (!TextUtils.isEmpty(event_id)) {
				HttpClient2.Response resp = EventRequest.sendEvent(context, event_id, value);
				if (resp != null && resp.isSuccess()) {
					// TODO 上报成功需要处理的逻辑
				} else {
					// A null response (for example an empty stats URL) counts as a failure.
					cacheEvent(event_id);
				}
			}
		} else {
			cacheEvent(event_id);
		}
	}
	
	/**
	 * 缓存未能上报的事件
	 * 
	 * @param event_id
	 */
	private static void cacheEvent(String event_id) {
	}
}
