/*
 * Base for presenters bound to an Activity. The constructor registers the instance on the default
 * EventBus, and destroy unregisters it, so destroy must be called or the bus keeps the reference.
 * The lifecycle methods only toggle isPaused or do nothing, and PresenterManager relays lifecycle
 * calls and commands to them. The static obtainMessage helpers fill pooled Message objects, and
 * gotoLogin reports an event before opening the login activity.
 */
package com.zaltatro.fanxing.mobilelive.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ImageLoadController;

import de.greenrobot.event.EventBus;

/**
 * Mvp模式中presenter的接口
 */
@Deprecated
public abstract class BasePresenter {
	protected View contentView;

	/**
	 * activity的引用
	 */
	protected Activity activity;

	/**
	 * True from construction until destroy.
	 */
	protected boolean isRegistered = false;

	protected boolean isPaused = false;

	/**
	 * Presente的构造函数,展示和业务统一由presenter控制
	 *
	 * @param activity the activity
	 */
	public BasePresenter(Activity activity) {
		if (SupportConfig.hackEnabled)
			System.out.println(Hack.class);
		this.activity = activity;
		EventBus.getDefault().register(this);
		isRegistered = true;
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	public void onPause() {
		isPaused = true;
	}

	public void onResume() {
		isPaused = false;
	}

	public void onStart() {

	}

	public void onStop() {

	}

	/**
	 * Destroy: 取消注册eventBus
	 */
	public void destroy() {
		// Removes sticky events from the default bus for every subscriber, not only for this
		// presenter.
		EventBus.getDefault().removeAllStickyEvents();
		EventBus.getDefault().unregister(this);
		isPaused = true;
		isRegistered = false;
	}

	// EventBus回调
	public void onEvent(Object xxxEvent) {
	}

	/**
	 * These hooks take Object, so an override in this form receives every event type posted to the
	 * default bus, on the thread its name selects.
	 */
	public void onEventMainThread(Object xxxEvent) {
	}

	public void onEventBackgroundThread(Object backgroudEvent) {
	}
	
	public void onEventAsync(Object asyncEvent) {
	}

	/**
	 * Obtain message.
	 *
	 * @param what int
	 * @return Message
	 */
	public static Message obtainMessage(int what) {
		// Message.obtain reuses a pooled instance, so fields not set here keep their cleared
		// defaults.
		Message msg = Message.obtain();
		msg.what = what;
		return msg;
	}

	/**
	 * Obtain message.
	 *
	 * @param what int
	 * @param arg1 int
	 * @param arg2 int
	 * @return Message
	 */
	public static Message obtainMessage(int what, int arg1, int arg2) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		return msg;
	}

	/**
	 * Obtain message.
	 *
	 * @param what int
	 * @param object Object
	 * @return Message
	 */
	public static Message obtainMessage(int what, Object object) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = object;
		return msg;
	}

	public ImageLoader getRequestQueue() {
		return ImageLoadController.getImageLoader();
	}

	/**
	 * Gets the activity.
	 *
	 * @return the activity
	 */
	public Activity getActivity() {
		return activity;
	}

	/**
	 * 去登录
	 */
	protected void gotoLogin() {
		UmsReporter.onEvent(getActivity(), EventIds.GOTO_LOGIN);
		activity.startActivity(new Intent(activity, KgUserLoginAndRegActivity.class));
	}

	public boolean isActivityFinished() {
		// Reports finished when there is no activity or when it is finishing.
		if (activity != null && !activity.isFinishing())
			return false;
		return true;
	}

	/**
	 * 有些时候，Activity中需要向Presenter分发command
	 * 
	 * @param commandId
	 */
	public void onCommand(int commandId) {

	}
}
