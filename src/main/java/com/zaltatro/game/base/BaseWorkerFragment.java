package com.zaltatro.game.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class BaseWorkerFragment extends BaseFragment {

	protected HandlerThread workerThread;
	protected WorkerHandler workerHandler;

	public void onWorkerMessage(Message msg) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each fragment gets its own background looper thread, named after the subclass for
		// debugging.
		workerThread = new HandlerThread(
				"fragment worker:" + getClass().getSimpleName());
		workerThread.start();
		workerHandler = new WorkerHandler(this, workerThread.getLooper());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (workerHandler != null) {
			// Quits the looper and drops queued messages, so a fetch scheduled by the delayed
			// first load never runs after destroy.
			workerHandler.release();
		}
	}

	protected void postMessage(Message msg) {
		if (workerHandler != null) {
			workerHandler.sendMessage(msg);
		}
	}

	protected void postMessageDelayed(Message msg, long delayMillis) {
		if (workerHandler != null) {
			workerHandler.sendMessageDelayed(msg, delayMillis);
		}
	}

	protected void postEmptyMessage(int what) {
		if (workerHandler != null) {
			workerHandler.sendEmptyMessage(what);
		}
	}

	protected void postEmptyMessageDelayed(int what, long delayMillis) {
		if (workerHandler != null) {
			workerHandler.sendEmptyMessageDelayed(what, delayMillis);
		}
	}

	/**
	 * Unlike the post methods, this does not check for null and fails if called before onCreate.
	 */
	protected Message obtainWorkerMessage() {
		return workerHandler.obtainMessage();
	}

	protected static class WorkerHandler extends Handler {

		private final WeakReference<BaseWorkerFragment> fragmentRef;

		WorkerHandler(BaseWorkerFragment fragment, Looper looper) {
			super(looper);
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (fragmentRef.get() != null) {
				fragmentRef.get().onWorkerMessage(msg);
			}
		}

		public void release() {
			if (getLooper() != null) {
				getLooper().quit();
			}
			// Removes every pending message and callback by passing a null token, then clears the
			// reference so late deliveries do nothing.
			removeCallbacksAndMessages(null);
			fragmentRef.clear();
		}
	}
}
