/*
 * Gives a fragment its own background thread. onCreate starts a HandlerThread and binds
 * workerHandler to its Looper, so messages sent to workerHandler run in dispatchWorkerMessage off
 * the main thread; onDestroy stops the loop. workerHandler is null before onCreate.
 */
package com.zaltatro.ringtone.widget;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public abstract class BaseWorkerFragment extends BaseFragment {
	protected HandlerThread workerThread;

	protected FragmentWorkerHandler workerHandler;

	public BaseWorkerFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The name carries the concrete class, e.g. "activity worker:MyFragment", so threads can
		// be told apart.
		this.workerThread = new HandlerThread("activity worker:"
				+ getClass().getSimpleName());

		this.workerThread.start();
		this.workerHandler = new FragmentWorkerHandler(
				this.workerThread.getLooper());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Looper.quit discards messages still queued, so work posted just before destroy may never
		// run.
		if ((this.workerHandler != null)
				&& (this.workerHandler.getLooper() != null))
			this.workerHandler.getLooper().quit();
	}

	protected abstract void dispatchWorkerMessage(Message paramMessage);

	@SuppressLint("HandlerLeak")
	public class FragmentWorkerHandler extends Handler {
		FragmentWorkerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the worker thread, so overrides must not touch views directly.
			BaseWorkerFragment.this.dispatchWorkerMessage(msg);
		}
	}
}
