/*
 * Reports one named event. It first refreshes the stored report mode from current connectivity,
 * then in mode 1 posts the event through EventRequest. A null or failed response, or the offline
 * mode, goes to recordFallback, while an empty event_id in mode 1 sends nothing at all.
 */
package com.zaltatro.fanxing.stats.agent;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.fanxing.stats.common.CommonUtil;
import com.zaltatro.fanxing.stats.common.NetworkClient.NetworkResponse;
import com.zaltatro.fanxing.stats.request.EventRequest;

public class EventReporter {
	public static void reportEvent(Context context, String event_id, String value) {
		if (!CommonUtil.isNetworkAvailable(context)) {
			ReportPolicy.setReportMode(context, 0);
		} else {
			ReportPolicy.setReportMode(context, 1);
		}

		// The branch follows the value read back from ReportPolicy, which was just set to 0 when
		// offline or 1 when online.
		int reportMode = ReportPolicy.getReportMode(context);
		if (reportMode == 1) {
			if (!TextUtils.isEmpty(event_id)) {
				NetworkResponse resp = EventRequest.postEvent(context, event_id, value);
				// EventRequest returns null when no log URL is configured, so that case also takes
				// the fallback path.
				if (resp != null && resp.isSuccess()) {
					// 成功了就不管了
				} else {
					// 失败时交给回退处理
					recordFallback(event_id);
				}
			}
		} else {
			recordFallback(event_id);
		}
	}

	private static void recordFallback(String event_id) {
		// 目前不做任何处理
	}
}
