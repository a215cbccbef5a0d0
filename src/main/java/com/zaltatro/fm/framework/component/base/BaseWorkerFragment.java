/*
 * Fragment base that adds a background HandlerThread per instance on top of BaseFragment's
 * handler. onActivityCreated replaces any earlier thread with a new one named after the subclass.
 * WorkerHandler runs handleWorkerMessage on that thread while the weakly held fragment is alive,
 * and onDestroy quits the worker looper.
 */
package com.zaltatro.fm.framework.component.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.lang.ref.WeakReference;

public abstract class BaseWorkerFragment extends BaseFragment {
	protected HandlerThread workerThread;
	protected WorkerHandler workerHandler;
	
	public BaseWorkerFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated can run again for the same instance, so the previous thread is quit
		// before a new one replaces it.
		if (workerThread != null)
			workerThread.quit();
		workerThread = new HandlerThread("activity worker:" + this.getClass().getSimpleName());
		workerThread.start();
		workerHandler = new WorkerHandler(workerThread.getLooper(), this);
	}
	
	@SuppressLint("HandlerLeak")
	public class WorkerHandler extends Handler {
		private WeakReference<BaseWorkerFragment> fragmentRef;
		
		WorkerHandler(Looper looper, BaseWorkerFragment fragment) {
			super(looper);
			this.fragmentRef = new WeakReference<BaseWorkerFragment>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			BaseWorkerFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.isAlive())
				handleWorkerMessage(msg);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// quit() discards pending messages, so work still queued at destroy time is not run.
		if (workerHandler != null && workerHandler.getLooper() != null)
			workerHandler.getLooper().quit();
	}
	
	protected void sendEmptyWorkerMessage(int message) {
		if (workerHandler != null)
			workerHandler.sendEmptyMessage(message);
	}
	
	protected abstract void handleWorkerMessage(Message msg);
}
