/*
 * Eager singleton that runs all statistics work off the caller's thread. Its constructor starts a
 * HandlerThread, and each public call posts a Runnable to that thread's looper, so session, online
 * and event reports run one at a time in posting order. After one successful online report, later
 * reportOnline calls return without posting.
 */
package com.zaltatro.fanxing.stats;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.zaltatro.fanxing.stats.agent.SessionTracker;
import com.zaltatro.fanxing.stats.agent.EventReporter;
import com.zaltatro.fanxing.stats.request.ClientDataReporter;
import com.zaltatro.fanxing.stats.common.NetworkClient;

/**
 * 提供的接口有限，注意此类只对外提供统计 代码，勿添加其他与 统计无关的逻辑
 * 
 */
public class UmsAgent {

	private static UmsAgent instance = new UmsAgent();

	public static UmsAgent getInstance() {
		return instance;
	}

	private Handler handler = null;

	private boolean enabled = true;

	private UmsAgent() {
		super();
		HandlerThread localHandlerThread = new HandlerThread("UmsAgent");
		localHandlerThread.start();
		handler = new Handler(localHandlerThread.getLooper());
	}

	public void onResume(final Context context) {
		handler.post(new Runnable() {
			public void run() {
				SessionTracker.onResume(context);
			}
		});
	}

	public void onPause(final Context context) {
		handler.post(new Runnable() {
			public void run() {
				SessionTracker.onPause(context);
			}
		});
	}

	/** 上传终端信息，上传成功后不再上传 */
	public void reportOnline(final Context context) {
		// The flag is cleared on the worker thread, so calls made while the first upload is still
		// queued also post an upload.
		if (!enabled) {
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				NetworkClient.NetworkResponse resp = ClientDataReporter.postClientData(context);
				// A null or unsuccessful response keeps reporting enabled, so the next call tries
				// again.
				if (resp != null && resp.isSuccess()) {
					enabled = false;
				}
			}
		});
	}

	public void onEvent(final Context context,final String event_id,final String value) {
		handler.post(new Runnable() {
			public void run() {
				/** 上报事件 */
				EventReporter.reportEvent(context, event_id, value);
			}
		});
	}
}
