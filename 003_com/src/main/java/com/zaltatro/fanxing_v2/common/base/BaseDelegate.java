/*
 * Base class for a screen component tied to an FxBaseActivity, which registers itself with the
 * activity when it is built. It offers empty lifecycle, key and message hooks for subclasses to
 * override, and finds child views under a root view given through setView. The send methods build
 * Messages and hand them to the activity's dispatchMessage; incoming ones arrive at onMessage. The
 * dialog helpers show confirmation dialogs, keep the most recent one in the dialog field, and call
 * onDismissed, which broadcasts message 1000, on some of the ways a dialog is closed.
 */
package com.zaltatro.fanxing_v2.common.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.fanxing.constant.Constants;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.statistics.StatisticsUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.DialogUtils.DialogClickListener;

public class BaseDelegate {
	
	protected FxBaseActivity activity;
	protected View view;
	protected Dialog dialog;
	
	/**
	 * With a null activity the delegate is not registered, and every send method below returns
	 * without doing anything.
	 */
	public BaseDelegate(FxBaseActivity activity){
		this.activity = activity;
		if(this.activity != null){
			this.activity.addDelegate(this);
		}
	}
	
	public FxBaseActivity getActivity(){
		return activity;
	}
	
	public void setView(View view){
		this.view = view;
	}
	
	public void onResume(){
		
	}
	
	public void onPause(){
		
	}
	
	public void onStart(){
		
	}
	
	public void onStop(){
		
	}
	
	public void onDestroy(){
		// Dropping the root view makes findView(id) return null from now on.
		view = null;
	}
	
	
	public boolean dispatchKey(int keyCode, KeyEvent event){
		// Returns false by default, so the delegate does not consume keys unless a subclass
		// overrides this.
		return false;
	}
	
	public boolean isActivityCreated(){
		return activity != null && activity.isCreated();
	}
	
	public <T extends View> T findView(int id){
		return findView(view, id);
	}
	
	public <T extends View> T findView(View view, int id){
		T target = null;
		if(view != null){
			// The cast is unchecked, so a view of the wrong type fails with ClassCastException
			// only where the caller assigns the result.
			target = (T) view.findViewById(id);
		}
		return target;
	}
	
	public void sendMessage(Message msg){
		if(activity != null && msg != null){
			this.activity.dispatchMessage(this, msg);
		}
	}
	
	public void sendEmptyMessage(int what){
		sendMessage(what, 0, 0, null);
	}
	
	public void sendMessage(int what, Object obj) {
		sendMessage(what, 0, 0, obj);
	}
	
	public void sendMessage(int what, int arg1, int arg2, Object obj) {
		if(activity != null){
			// Sets arg1 and arg2 to 0 for the shorter overloads; a null obj is passed through as
			// it is.
			Message msg = new Message();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			msg.obj = obj;
			sendMessage(msg);
		}
	}
	
	public void onMessage(BaseDelegate fromDelegate, Message msg){
		
	}
	
	public void onDismissed(){
		sendEmptyMessage(1000);
	}
	
	public void showDialog(String msg) {
		dialog = DialogUtils.showConfirmDialog(activity, msg, "确定", null,
				new DialogClickListener() {
					@Override
					public void onOKClick(Dialog dialog) {
						// Any exception from dismissing or from onDismissed is caught and ignored,
						// so it never leaves the click callback.
						try {
							dialog.dismiss();
							onDismissed();
						} catch (Exception e) {
						}

					}

					@Override
					public void onCancelClick(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

	protected void showErrorDialog(final int code, String msg) {
		// Codes other than the two checked below keep this label, but on OK they only close the
		// dialog without calling onDismissed.
		String okText = "开通示例VIP";
		if (code == 1108008) {// 未登录
			okText = "登录";
		} else if (code == 1108009) {// 未开通
			okText = "开通示例VIP";
		}
		
		dialog = DialogUtils.showConfirmDialog(activity, msg, okText,
				"取消", new DialogClickListener() {
					@Override
					public void onOKClick(Dialog dialog) {
						try {
							dialog.dismiss();
							if (code == 1108008) { // 登录
								// If the user is already logged in, OK just closes the dialog and
								// calls nothing else.
								if (!GlobalUser.isLogin()) {
									activity.startActivity(new Intent(activity,
											KgUserLoginAndRegActivity.class));
								}
							} else if (code == 1108009) { // 开通VIP
								onDismissed();
								openVipInfo();
							}
						} catch (Exception e) {
						}

					}

					@Override
					public void onCancelClick(Dialog dialog) {
						dialog.dismiss();
						onDismissed();
					}
				});

		// Covers closing by back key or an outside touch, so those paths call onDismissed just as
		// the cancel button does.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				onDismissed();
			}
		});
	}



	private void openVipInfo() {
		try {
			// The class is loaded by name at run time; if it cannot be found, the stack trace is
			// printed and nothing opens.
			Class<?> clazz = Class.forName("com.zaltatro.android.useraccount.VIPInfoFragment");
			Intent intent = new Intent(activity, clazz);
			intent.putExtra("from_type", 0);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected Dialog showLoginDialog() {
		return DialogUtils.showConfirmDialog(getActivity(), "请先登录再进行该操作", "登录", "取消",
				new DialogClickListener() {

					@Override
					public void onOKClick(Dialog dialog) {
						// The statistics event is recorded before the login screen starts, so
						// every confirmed login prompt is counted.
						StatisticsUtil.onEvent(getActivity(), Constants.EVENT_LOGIN_DIALOG_CONFIRM);
						activity.startActivity(new Intent(activity, KgUserLoginAndRegActivity.class));

						dialog.dismiss();
					}

					@Override
					public void onCancelClick(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

	
}
