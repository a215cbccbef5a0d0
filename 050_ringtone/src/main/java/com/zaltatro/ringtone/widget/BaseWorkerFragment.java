/*
 * Gives each fragment instance its own background HandlerThread, created and started in onCreate
 * and named after the concrete class. Every message sent to workerHandler is passed to the
 * subclass's onWorkerMessage on that thread. onDestroy quits the looper, which drops pending
 * messages, so nothing is handled after that.
 */
package com.zaltatro.ringtone.widget;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * 后台处理类
 * 
 * 
 */
public abstract class BaseWorkerFragment extends BaseFragment {
	protected WorkerHandler workerHandler;

	protected HandlerThread workerThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		workerThread = new HandlerThread("activity worker:" + this.getClass().getSimpleName());
		workerThread.start();
		// getLooper waits until the started thread has prepared its looper, which is why start
		// comes first.
		workerHandler = new WorkerHandler(workerThread.getLooper());
	}

	protected abstract void onWorkerMessage(Message msg);

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (workerHandler != null && workerHandler.getLooper() != null) {
			workerHandler.getLooper().quit();
		}

	}

	/**
	 * 后台线程
	 * 
	 * 
	 */
	@SuppressLint("HandlerLeak")
	public class WorkerHandler extends Handler {
		WorkerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onWorkerMessage(msg);
		}
	}
}
