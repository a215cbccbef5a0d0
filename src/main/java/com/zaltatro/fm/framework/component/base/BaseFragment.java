/*
 * Base fragment that captures its view and host activity once the activity is created, and routes
 * messages through a handler to an onMessage hook. FragmentHandler holds the fragment only weakly,
 * so a message is delivered only while the fragment is still reachable and isAlive() reports true.
 * sendMessage and sendEmptyMessage rely on handler, which exists only after onActivityCreated has
 * run.
 */
package com.zaltatro.fm.framework.component.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.AbsFrameworkFragment;

import java.lang.ref.WeakReference;

public class BaseFragment extends AbsFrameworkFragment {
	
	private boolean active = true;
	protected Activity activity;
	protected View rootView;
	protected FragmentHandler handler;
	
	public BaseFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rootView = getView();
		activity = getActivity();
		// Built with no Looper argument, so it binds to the looper of the thread running
		// onActivityCreated, normally the main thread.
		handler = new FragmentHandler(this);
	}
	
	/**
	 * Does nothing by default; subclasses override it to act on messages that FragmentHandler
	 * delivers.
	 */
	protected void onMessage(Message msg) {
		
	}
	
	protected void sendMessage(Message msg) {
		handler.sendMessage(msg);
	}
	
	protected void sendEmptyMessage(int message) {
		handler.sendEmptyMessage(message);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		if (active) {
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    protected static class FragmentHandler extends Handler {
		/**
		 * Weak, so a queued message does not keep a finished fragment in memory.
		 */
		private WeakReference<BaseFragment> fragmentRef;
		
		public FragmentHandler(BaseFragment fragment) {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			this.fragmentRef = new WeakReference<BaseFragment>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.isAlive())
				fragment.onMessage(msg);
		}
		
	}
	
}
