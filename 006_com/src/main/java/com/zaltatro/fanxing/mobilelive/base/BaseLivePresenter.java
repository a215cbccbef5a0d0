/*
 * A base class for live-room presenters holds the Activity and an optional root view, along with
 * attached and paused flags for subclasses to read. Construction registers the instance with the
 * default EventBus and destroy unregisters it, so destroy must run once the presenter is done.
 * pause and resume only toggle isPaused, and onStart and onStop are empty hooks. Static helpers
 * build pooled Messages, and checkLogin gates actions on the global login state, either starting a
 * login or asking the user to log in.
 */
package com.zaltatro.fanxing.mobilelive.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageLoadController;

import de.greenrobot.event.EventBus;

public abstract class BaseLivePresenter {

	/**
	 * Only this class sets these flags: attached from construction until destroy, paused between
	 * pause and resume.
	 */
	protected boolean isAttached = false, isPaused = false;
	protected View rootView;
	protected Activity activity;
	
	public BaseLivePresenter(Activity activity) {
		this.activity = activity;

		// Subclasses receive events through the onEvent* methods below.
		EventBus.getDefault().register(this);
		
		isAttached = true;
	}

	public void bindView(View rootView) {
		this. rootView = rootView;
	}

	public void pause() {
		isPaused = true;
	}

	public void resume() {
		isPaused = false;
	}

	public void onStart() {}

	public void onStop() {}

	public void destroy() {
		isAttached = false;
		EventBus.getDefault().unregister(this);
	}

	/**
	 * These empty handlers follow EventBus naming, covering the posting thread, the main thread, a
	 * background thread and an async thread; subclasses override the ones they need.
	 */
	public void onEvent(Object event) {}

	public void onEventMainThread(Object event) {}

	public void onEventBackgroundThread(Object event) {}

	public void onEventAsync(Object event) {}

	/**
	 * Takes a Message from the global pool instead of allocating one.
	 */
	public static Message obtainMessage(int what) {
		Message msg = Message.obtain();
		msg.what = what;
		return msg;
	}

	public static Message obtainMessage(int what, Object object) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = object;
		return msg;
	}
	
    /**
     * Returns the shared image loader from ImageLoadController.
     */
    public com.zaltatro.common.volley.toolbox.ImageLoader getRequestQueue() {
        return ImageLoadController.getLoader();
    }
	
	public Activity getActivity() {
		return activity;
	}

    /**
     * 显示登录对话框
     */
    protected Dialog showLoginDialog() {
        // Confirming records an analytics event, opens the login and registration screen and
        // closes the dialog; cancelling only closes it.
        return DialogUtils.showConfirmDialog(getActivity(), "请先登录再进行该操作", "登录", "取消", 
        		new DialogUtils.DialogClickListener() {

        	@Override
        	public void onOKClick(Dialog dialog) {
        		UmsReporter.onEvent(getActivity(), ConfigKeys.EVENT_LOGIN_DIALOG_CONFIRM);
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
	 * Returns true only when both ids are positive and the Fanxing user exists. With a Kugou id
	 * but no usable Fanxing account, it starts a login attempt if the network is up and returns
	 * false; with no Kugou id it optionally shows the login dialog and returns false.
	 */
	protected boolean checkLogin(boolean showDialog) {
        boolean result = false;
        if (GlobalUser.getKugouId() > 0) {
            if (GlobalUser.getFanxingId() > 0 && GlobalUser.isFanxingUserExist()) {
                if (GlobalUser.isFanxingUserExist()) {
                    result = true;
                }
            } else if (NetworkUtils.isNetworkAvailable(activity)) {
                // 先让用户登录
                GlobalUser.tryLogin(activity);
            }
        } else {
            if (getActivity() != null && showDialog) {
                showLoginDialog();
            }
        }
        return result;
    }
}
