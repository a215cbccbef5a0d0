/*
 * Base class for presenters tied to one Activity. Each instance subscribes to the default EventBus
 * when it is built, unsubscribes in onDestroy, and tracks resume and pause in isResumed.
 * Subclasses override the lifecycle hooks and event handlers, and use the helpers for Handler
 * messages, the shared image loader and login checks.
 */
package com.zaltatro.fanxing.mobilelive.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.statistics.UmsEventIds;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;

import de.greenrobot.event.EventBus;

public abstract class ActivityPresenter {

	protected Activity activity;
	protected boolean isRegistered = false;
	protected boolean isResumed = false;

	protected View contentView;

	public ActivityPresenter(Activity activity) {
		this.activity = activity;
		// Registering here means a subclass is already subscribed before its own constructor body
		// runs; the matching unregister is in onDestroy, so the host must call onDestroy or the
		// bus keeps the presenter.
		EventBus.getDefault().register(this);
		isRegistered = true;
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	public void onResume() {
		isResumed = true;
	}

	public void onPause() {
		isResumed = false;
	}

	public void onStart() {

	}

	public void onStop() {

	}

	public void onDestroy() {
		isRegistered = false;
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The empty Object handlers give the bus subscriber methods under its onEvent naming
	 * convention; since every event is an Object, an override here receives every posted event.
	 */
	public void onEvent(Object eventArgs) {

	}

	public void onEventMainThread(Object eventArgs) {

	}

	public void onEventBackgroundThread(Object eventArgs) {

	}

	public void onEventAsync(Object eventArgs) {

	}

	public static Message obtainMessage(final int what) {
		Message msg = Message.obtain();
		msg.what = what;
		return msg;
	}

	public static Message obtainMessageWithObject(final int what, final Object object) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = object;
		return msg;
	}

	public ImageLoader getRequestQueue() {
		return com.zaltatro.fanxing.util.ImageLoader.getInstance();
	}

	public Activity getActivity() {
		return activity;
	}

	protected Dialog showLoginDialog() {
		return DialogUtils.showConfirmDialog(getActivity(), "请先登录再进行该操作", "登录", "取消",
				new DialogUtils.OnDialogClickListener() {

					@Override
					public void onOKClick(Dialog dialog) {
						UmsReporter.reportEvent(getActivity(), UmsEventIds.LOGIN_DIALOG_CONFIRM);
						activity.startActivity(new Intent(activity, KgUserLoginAndRegActivity.class));
						dialog.dismiss();
					}

					@Override
					public void onCancelClick(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Returns true only when both the Kugou id and the Fanxing id are positive and the Fanxing
	 * user exists; a missing Kugou id also shows the login dialog when an Activity is present and
	 * showLoginDialog is set.
	 */
	protected boolean isLoggedIn(boolean showLoginDialog) {
		boolean isLoggedIn;
		if (GlobalUser.getKugouId() <= 0) {
			isLoggedIn = false;

			if (getActivity() != null && showLoginDialog) {
				showLoginDialog();
			}
		} else if (GlobalUser.getFanxingId() <= 0 || !GlobalUser.isFanxingUserExist()) {
			isLoggedIn = false;

			// With a Kugou account but no Fanxing user, a login attempt starts only when the
			// network is up, and this call still returns false.
			if (NetworkUtils.isNetworkAvailable(activity)) {
				GlobalUser.tryLogin(activity);
			}
		} else if (GlobalUser.isFanxingUserExist()) {
			isLoggedIn = true;
		} else {
			isLoggedIn = false;
		}

		return isLoggedIn;
	}

}
