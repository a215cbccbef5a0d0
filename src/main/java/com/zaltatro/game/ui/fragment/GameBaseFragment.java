/*
 * Base fragment that gives each subclass a background worker thread plus a main-side handler, a
 * broadcast receiver built from the actions the subclass collects, and a download progress
 * callback. Subclasses override handleWorkerMessage and handleUiMessage and pass work between them
 * with sendToWorker and sendToUi. Both handlers hold the fragment only weakly, so queued messages
 * do not keep it alive. onCreate starts the thread, calls collectActions once and registers both
 * receivers; onDestroy quits the thread's looper and unregisters them.
 */
package com.zaltatro.game.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.game.base.ui.BaseBroadcastReceiver;
import com.zaltatro.game.support.DownloadProgressReceiver;
import com.zaltatro.game.support.NetworkUtils;
import com.zaltatro.game.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class GameBaseFragment extends AbsFrameworkFragment implements DownloadProgressReceiver.DownloadCallback{
	protected Activity activity = null;
	public interface ReadyCallback{
		public void onReady();
	}
	
	private DownloadProgressReceiver helper;
	
	private boolean ready = false;

	private ReadyCallback readyCallback = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.activity = activity;
		} catch (Exception e) {
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		notifyReady();
	}

	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Sets ready and calls readyCallback, if one is set, once onActivityCreated has run.
	 */
	private void notifyReady() {
		ready = true;
		if (readyCallback!=null){
			readyCallback.onReady();
		}
	}

	public int getFragmentSourceType() {
		return 4;
	}

	/**
	 * Created at construction with no looper argument, so it handles messages on the looper of the
	 * thread that constructs the fragment.
	 */
	protected Handler uiHandler = new UiHandler(this);
	/*
	 * 用于接受数据处理消息
	 */
	private static class UiHandler extends Handler{

		private final WeakReference<GameBaseFragment> fragmentRef;
		
		public UiHandler(GameBaseFragment activity) {
			this.fragmentRef = new WeakReference<GameBaseFragment>(activity);
			
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after the fragment has been garbage-collected are dropped.
			if (fragmentRef.get() != null) {
				fragmentRef.get().handleUiMessage(msg);
			}
		}
		
	}
	
	protected HandlerThread workerThread;
	protected WorkerHandler  workerHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The thread name includes the subclass's simple name, so each fragment's worker can be
		// told apart.
		workerThread = new HandlerThread("fragment worker:" + this.getClass().getSimpleName());
		workerThread.start();
		workerHandler = new WorkerHandler(this,workerThread.getLooper());
		// collectActions runs only here, so a subclass's action list must be complete by onCreate;
		// if it adds nothing, no receiver is registered.
		collectActions(actions);
		if (actions != null && actions.size() > 0) {
			IntentFilter filter = new IntentFilter();
			for (String action : actions) {
				filter.addAction(action);
			}
			receiver = new BaseBroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					super.onReceive(context, intent);
					onBroadcast(context, intent);
				}
			};

			getActivity().registerReceiver(receiver, filter);
		}
		helper = new DownloadProgressReceiver(this);
		helper.register();

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Quitting the looper ends the worker thread, and messages sent after this are not
		// delivered.
		if(workerHandler!=null && workerHandler.getLooper()!=null) {
			workerHandler.getLooper().quit();
		}

		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		
		helper.unregister();
	}

	
	/*
	 * 用于处理后台任务接受消息
	 */
	private static class WorkerHandler extends Handler{ 
		private final WeakReference<GameBaseFragment> fragmentRef; 
		
		WorkerHandler(GameBaseFragment fragment,Looper looper) { 
			super(looper); 
			fragmentRef = new WeakReference<GameBaseFragment>(fragment); 
		} 

		@Override
		public void handleMessage(Message msg) { 
			super.handleMessage(msg);
			if (fragmentRef.get() != null) {
				fragmentRef.get().handleWorkerMessage(msg);
			}
		} 
	} 
	
	public void handleWorkerMessage(Message msg) {}
	
	protected void sendToWorker(Message msg){
		// Before onCreate there is no worker handler, so the message is dropped without error.
		if (workerHandler != null ) {
			workerHandler.sendMessage(msg);
		}
	}
	
	protected void sendEmptyToWorker(int wha){
		if (workerHandler != null ) {
			workerHandler.sendEmptyMessage(wha);
		}
	}
	
	protected void sendEmptyToWorkerDelayed(int wha,long delay){
		if (workerHandler != null ) {
			workerHandler.sendEmptyMessageDelayed(wha, delay);
		}
	}
	
	private BaseBroadcastReceiver receiver;// 广播接收器

	private ArrayList<String> actions = new ArrayList<String>();// 注册广播的数组

	public void collectActions(ArrayList<String> actions) {}

	public void handleUiMessage(Message msg) {}

	public void onBroadcast(Context context, Intent intent) {}

	protected void sendToUi(Message msg) {
		uiHandler.sendMessage(msg);
	}
	
	protected void sendEmptyToUi(int msg) {
		uiHandler.sendEmptyMessage(msg);
	}
	
	protected void sendEmptyToUiDelayed(int msg,long delay){
		uiHandler.sendEmptyMessageDelayed(msg, delay);
	}
	protected Message obtainUiMessage() {
		return uiHandler.obtainMessage();
	}
	

	/**
	 * Posts to the main thread so the worker can call it too; it does nothing when the fragment is
	 * detached.
	 */
	public void showToast(final String msg){
		if(getActivity() != null){
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtils.showToastAsync( msg);
				}
			});
		}
	}
	
	
	/**
	 * Navigation goes ahead only when NetworkUtils.isAllowed passes; otherwise refreshNetwork is
	 * called and no fragment is started.
	 */
	@Override
	public void startFragment(Class<? extends Fragment> clazz, Bundle args) {
		if(!NetworkUtils.isAllowed(activity)) {
			NetworkUtils.refreshNetwork(getActivity());
		}else {
			super.startFragment(clazz, args);
		}
	}
	
	/**
	 * Same network check as startFragment; when it fails, the intent is not started.
	 */
	@Override
	public void startActivity(Intent intent) {
		if(!NetworkUtils.isAllowed(activity)) {
			NetworkUtils.refreshNetwork(getActivity());
		}else {
			super.startActivity(intent);
		}
	}
}
