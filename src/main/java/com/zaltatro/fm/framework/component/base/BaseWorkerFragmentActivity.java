/*
 * Activity base that starts a background HandlerThread in onCreate and hands each message sent to
 * workerHandler to handleWorkerMessage on that thread. Unlike the fragment variant, the handler
 * calls the activity with no weak reference or liveness check, and onDestroy quits the thread's
 * looper.
 */
package com.zaltatro.fm.framework.component.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public abstract class BaseWorkerFragmentActivity extends BaseFragmentActivity {
	private HandlerThread workerThread;
	protected WorkerHandler workerHandler;
	
	public BaseWorkerFragmentActivity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		workerThread = new HandlerThread("activity worker:" + this.getClass().getSimpleName());
		workerThread.start();
		// getLooper blocks until the started thread has prepared its looper, so the handler is
		// ready by the time onCreate returns.
		workerHandler = new WorkerHandler(workerThread.getLooper());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (workerHandler != null && workerHandler.getLooper() != null)
			workerHandler.getLooper().quit();
	}
	
	public class WorkerHandler extends Handler {
		WorkerHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handleWorkerMessage(msg);
		}
	}
	
	protected abstract void handleWorkerMessage(Message msg);
}
