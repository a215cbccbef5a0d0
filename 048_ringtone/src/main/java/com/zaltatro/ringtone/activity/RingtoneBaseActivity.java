/*
 * Gives subclasses a background HandlerThread and a main-thread Handler: sendWorkMessage queues a
 * code to the worker, onWorkerMessage runs there, and postToUi hands results back to onUiMessage
 * on the main thread.
 */
package com.zaltatro.ringtone.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.ringtone.network.RingtoneDataLoader;

public class RingtoneBaseActivity extends ModuleDelegateActivity {
	
	protected HandlerThread workerThread;
	protected WorkerHandler workerHandler;
	protected Handler uiHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate on the main thread, so the no-argument Handler binds to the main
		// looper and onUiMessage may touch views.
		uiHandler = new Handler(){
			 public void handleMessage(Message msg) {
			     onUiMessage(msg);
			    }
		};
		workerThread = new HandlerThread("activity worker:" + this.getClass().getSimpleName());
		// The thread must be started before getLooper, which waits until the thread's looper
		// exists.
		workerThread.start();
		
		workerHandler = new WorkerHandler(workerThread.getLooper());
	}
	
	protected void onUiMessage(Message msg) {}
	protected void postToUi(Message msg) {
		uiHandler.sendMessage(msg);
	}
	
	protected void onWorkerMessage(Message msg) {
		if(msg.what == 12546) {
			RingtoneDataLoader ringMaker = new RingtoneDataLoader();
			ringMaker.reportStatistics(this, 8, 0);
		}
	}
	
	// Handles work messages on the background thread.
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
	
	/**
	 * Codes sent before onCreate are dropped silently because workerHandler is still null.
	 */
	protected void sendWorkMessage(int what) {
		if(workerHandler != null) {
			workerHandler.sendEmptyMessage(what);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(workerHandler != null && workerHandler.getLooper() != null) {
			// Quitting the looper ends the worker thread and discards messages still queued.
			workerHandler.getLooper().quit();
		}
	}
}
