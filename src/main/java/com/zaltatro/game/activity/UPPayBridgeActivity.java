/*
 * Bridges a caller to UnionPay payment: it reads a transaction number from the "request_tn" extra,
 * shows a loading dialog, starts the UnionPay payment, and returns the outcome to the caller.
 * onCreate schedules MSG_INIT, which onWorkerMessage turns into MSG_SHOW_DIALOG and then
 * MSG_LAUNCH_PAY for onHandleMessage. The payment result arrives in onActivityResult and is turned
 * into a numeric code and a message by finishWithResult.
 */
package com.zaltatro.game.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.pay.unionpay.launcher.UnionPayLauncher;
import com.zaltatro.game.base.BaseWorkerFragmentActivity;
import com.zaltatro.game.statictics.GcStatisManager;

public class UPPayBridgeActivity extends BaseWorkerFragmentActivity {

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		requestTn = getIntent().getStringExtra("request_tn");
		// The transparent background lets the calling screen stay visible behind the dialog.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		// Setup starts 200 ms after creation instead of inside onCreate.
		postEmptyMessageDelayed(MSG_INIT, 200L);
	}
	
	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		// Once finish() has been called, queued messages are ignored, so no dialog is shown on a
		// closing activity.
		if (isFinishing()) {
			return;
		}
		switch (msg.what) {
			case MSG_SHOW_DIALOG:
				if (progressDialog != null) {
					progressDialog.show();
				}
				break;
			case MSG_LAUNCH_PAY:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (!TextUtils.isEmpty(requestTn)) {
					UnionPayLauncher.startPay(activity, null, null, requestTn, "00");
				} else {
					// A missing or empty transaction number ends the activity with code 2 and
					// never starts payment.
					finishWithResult(2, "银联支付信息有误！");
				}
				break;
		}
	}
	
	@Override
	public void onWorkerMessage(Message msg) {
		super.onWorkerMessage(msg);
		switch (msg.what) {
			case MSG_INIT:
				sendEmptyMessage(MSG_SHOW_DIALOG);
				Message launchPayMsg = new Message();
				launchPayMsg.what = MSG_LAUNCH_PAY;
				launchPayMsg.obj = requestTn;
				sendMessage(launchPayMsg);
				break;
		}
	}
	
	private final int MSG_INIT = 1;
	private final int MSG_SHOW_DIALOG = 2;
	private final int MSG_LAUNCH_PAY = 3;
	
	private Activity activity;
	/** 需要支付的tn标识 */
	private String requestTn;
	private ProgressDialog progressDialog;
	
	/**
	 * 回调信息
	 * @param resultCode   1:成功 2:失败 3:取消操作
	 * @param resultDescription 此次操作得到的信息
	 */
	private void finishWithResult(int resultCode, String resultDescription) {
		Intent intent = new Intent();
		intent.putExtra("pay_result", resultCode);
		intent.putExtra("result_description", resultDescription);
		// The result code is always RESULT_OK, so callers must read "pay_result" to tell success,
		// failure and cancel apart.
		setResult(RESULT_OK, intent);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 根据银联sdk返回的支付结果回调
		if (data != null) {
			Bundle bundle = data.getExtras();
			String str = bundle.getString("pay_result");

			// Only "success", "fail" and "cancel", in any letter case, finish the activity; any
			// other value leaves it open with no result set.
			if (str.equalsIgnoreCase("success")) {
				finishWithResult(1, "支付成功！");
			} else if (str.equalsIgnoreCase("fail")) {
				finishWithResult(2, "支付失败！");
				GcStatisManager.sendStatistics(56, 0, 58, "0", "0", "0", "0", 0);
			} else if (str.equalsIgnoreCase("cancel")) {
				GcStatisManager.sendStatistics(56, 0, 56, "0", "0", "0", "0", 0);
				finishWithResult(3, "支付操作已取消");
				
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes later dismiss calls skip the released dialog.
			progressDialog = null;
		}
	}
}
