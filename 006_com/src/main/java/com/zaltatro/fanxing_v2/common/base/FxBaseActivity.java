/*
 * Base activity that keeps a lazily built DelegateGroup and forwards its lifecycle callbacks, key
 * presses and delegate messages into it. Each lifecycle override calls the framework first and
 * then dispatches. The created and paused flags follow the latest callback.
 */
package com.zaltatro.fanxing_v2.common.base;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.zaltatro.fanxing.base.DelegateActivity;

/**
 * 基础activity
 */
public class FxBaseActivity extends DelegateActivity {
	/**
	 * Activity提供给delegate广播消息使用的的对象
	 */
	protected DelegateGroup delegateGroup;
	/**
	 * Set true in onCreate and false in onDestroy; delegates read it through isCreated.
	 */
	protected boolean created = false;
	protected boolean paused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		created = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		getDelegateGroup().dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		getDelegateGroup().dispatchPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		getDelegateGroup().dispatchStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		getDelegateGroup().dispatchStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		created = false;
		// Presenters get onDestroy before the group is emptied; clearing first would skip their
		// teardown.
		getDelegateGroup().dispatchDestroy();
		getDelegateGroup().clear();
	}

	protected DelegateGroup getDelegateGroup() {
		// Built on first use, so calls made before onCreate still find a group.
		if (delegateGroup == null) {
			delegateGroup = new DelegateGroup();
		}
		return delegateGroup;
	}

	public void addDelegate(BasePresenter delegate) {
		getDelegateGroup().add(delegate);
	}

	public boolean isCreated() {
		return created;
	}

	public <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}

	public void broadcastMessage(BasePresenter target, Message msg) {
		getDelegateGroup().dispatchMessage(target, msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 先交给delegate处理,再交给handleKeyEvent
		if (delegatesHandleKey(keyCode, event) || handleKeyEvent(keyCode, event)) {
			return true;
		} else {
			// Reached only when no presenter and no handleKeyEvent override consumed the key.
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected boolean handleKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	private boolean delegatesHandleKey(int keyCode, KeyEvent event) {
		return getDelegateGroup().dispatchKey(keyCode, event);
	}
}
