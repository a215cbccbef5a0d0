/*
 * Gives each activity its own HandlerThread, named after the class and started in onCreate, and
 * routes posted messages to onWorkerMessage on that thread. The post methods need onCreate to have
 * run. onDestroy quits the looper, which drops messages still queued. The handler holds the
 * activity weakly and skips delivery once the activity is collected.
 */
package com.zaltatro.game.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class BaseWorkerFragmentActivity extends BaseFragmentActivity {

	private HandlerThread workerThread;
	private ActivityWorkerHandler workerHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		workerThread = new HandlerThread(
				"activity worker:" + getClass().getSimpleName());
		workerThread.start();
		workerHandler = new ActivityWorkerHandler(this, workerThread.getLooper());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (workerHandler != null && workerHandler.getLooper() != null) {
			// Quitting ends the thread; later posts are not delivered.
			workerHandler.getLooper().quit();
		}
	}

	/**
	 * Runs on the worker thread, not the UI thread, so blocking work belongs here.
	 */
	public void onWorkerMessage(Message msg) {
	}

	protected void postMessage(Message msg) {
		workerHandler.sendMessage(msg);
	}

	protected void postEmptyMessage(int what) {
		workerHandler.sendEmptyMessage(what);
	}

	protected void postEmptyMessageDelayed(int what, long delay) {
		workerHandler.sendEmptyMessageDelayed(what, delay);
	}

	protected Message obtainWorkerMessage() {
		return workerHandler.obtainMessage();
	}

	private static class ActivityWorkerHandler extends Handler {

		/**
		 * Weak so queued messages do not keep a destroyed activity reachable.
		 */
		private final WeakReference<BaseWorkerFragmentActivity> activityRef;

		ActivityWorkerHandler(BaseWorkerFragmentActivity activity, Looper looper) {
			super(looper);
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef.get() != null) {
				activityRef.get().onWorkerMessage(msg);
			}
		}
	}
}
