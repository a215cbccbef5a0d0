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
	 * Created eagerly; its constructor starts the handler thread named "UmsAgent".
	 */
	private static ReportAgent instance = new ReportAgent();

	public static ReportAgent getInstance() {
		return instance;
	}

	private Handler handler = null;

	private ReportAgent() {
		HandlerThread localHandlerThread = new HandlerThread("UmsAgent");
		localHandlerThread.start();
		handler = new Handler(localHandlerThread.getLooper());
	}

	private boolean needReport = true;// 基础信息上报成功后设置为false

	public void reportStart(final Context context) {
		// Read on the calling thread but written on the handler thread with no synchronization, so
		// several reports may queue before it turns false.
		if (needReport) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					HttpClient2.Response resp = BasicInfoReporter.reportBasicInfo(context);
					if (resp != null && resp.isSuccess()) {
						// Only a successful response stops later start reports; failures are
						// retried on the next call.
						needReport = false;
					}
				}
			});
		}
	}

	public void reportEvent(final Context context, final String event_id, final String value) {
		// All events run in order on the single handler thread, off the caller's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				EventReporter.reportEvent(context, event_id, value);
			}
		});
	}
}
