/*
 * Runs analytics network work on a single background `HandlerThread` created with the eagerly
 * built singleton. Posted tasks therefore execute one at a time in post order. Under the instance
 * lock, `reportStart` keeps at most one basic-info report queued and stops once one succeeds.
 */
package com.zaltatro.ktv.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.zaltatro.ktv.analytics.report.EventReporter;
import com.zaltatro.ktv.analytics.request.BasicInfoReporter;
import com.zaltatro.ktv.analytics.util.HttpClient2;

/**
 * UMS上报代理，内部使用
 * 
 */
public class ReportAgent {

	/**
	 * Built at class load, so the thread starts as soon as `getInstance` is first called.
	 */
	private static ReportAgent instance = new ReportAgent();

	public static ReportAgent getInstance() {
		return instance;
	}

	private Handler handler = null;

	private ReportAgent() {
		HandlerThread handlerThread = new HandlerThread("UmsAgent");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
	}

	private boolean needReport = true;// 基础信息上报成功后设置为false
	private boolean reportPending = false;

	public void reportStart(final Context context) {
		// Checked and set under the agent's lock, so only one report is queued at a time.
		synchronized (this) {
			// Skips the call if a report already succeeded or is still in flight.
			if (!needReport || reportPending) {
				return;
			}
			reportPending = true;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				HttpClient2.Response resp = null;
				try {
					resp = BasicInfoReporter.reportBasicInfo(context);
				} finally {
					// The `finally` block clears `reportPending` even if the request throws. A
					// null or failed response leaves `needReport` true, so a later call retries.
					synchronized (ReportAgent.this) {
						if (resp != null && resp.isSuccess()) {
							needReport = false;
						}
						reportPending = false;
					}
				}
			}
		});
	}

	public void reportEvent(final Context context, final String event_id, final String value) {
		// Events are not deduplicated. Every call posts its own task.
		handler.post(new Runnable() {
			@Override
			public void run() {
				EventReporter.reportEvent(context, event_id, value);
			}
		});
	}
}
