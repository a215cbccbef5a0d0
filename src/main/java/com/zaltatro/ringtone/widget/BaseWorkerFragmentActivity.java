/*
 * Activity form of the worker pattern: onCreate starts a named HandlerThread and binds
 * workerHandler to it, messages sent to workerHandler reach dispatchWorkerMessage on that thread,
 * and onDestroy quits its Looper. The inherited handler stays available alongside it.
 */
package com.zaltatro.ringtone.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public abstract class BaseWorkerFragmentActivity extends BaseFragmentActivity {
	protected ActivityWorkerHandler workerHandler;

	/**
	 * Private, so subclasses reach the thread only through workerHandler.
	 */
	private HandlerThread workerThread;

	public BaseWorkerFragmentActivity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.workerThread = new HandlerThread("activity worker:"
				+ getClass().getSimpleName());
		this.workerThread.start();
		this.workerHandler = new ActivityWorkerHandler(
				this.workerThread.getLooper());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// quit discards messages still queued, so pending work is lost at destroy.
		if ((this.workerHandler != null)
				&& (this.workerHandler.getLooper() != null))
			this.workerHandler.getLooper().quit();
	}

	protected abstract void dispatchWorkerMessage(Message msg);

	public class ActivityWorkerHandler extends Handler {
		ActivityWorkerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the worker thread, so overrides must not touch views directly.
			BaseWorkerFragmentActivity.this.dispatchWorkerMessage(msg);
		}
	}
}
