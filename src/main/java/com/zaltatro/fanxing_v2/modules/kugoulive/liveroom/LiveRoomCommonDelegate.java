/*
 * Sets up window behavior for the live room and watches connectivity. The constructor hides the
 * navigation bar on one device model, dims what is behind the window and registers a receiver for
 * connectivity changes. Each change asks DataUsageHelper to check for mobile data, with this
 * delegate as the callback. onContinue then requests room info through message 1001, and onStop
 * sends the retry message. onDestroy cancels any showing dialog and unregisters the receiver.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.netmode.DataUsageHelper;

public class LiveRoomCommonDelegate extends BasePresenter implements
		DataUsageHelper.DataUsageCallback {
	public static int kind = 1;
	public BroadcastReceiver networkReceiver;
	private String tag = "LiveRoomCommomDelegate";
	private int roomMode = 0;

	public LiveRoomCommonDelegate(FxBaseActivity activity, int roomMode) {
		super(activity);
		this.roomMode = roomMode;
		hideSystemUi();
		setWindowDim();
		networkReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
					notifyNetworkChanged();
				}
			}
		};
		IntentFilter networkIntentFilter = new IntentFilter();
		networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered as soon as the delegate is built; onDestroy is the only place that
		// unregisters it.
		BroadcastHelper.registerReceiver(networkReceiver, networkIntentFilter);
	}

	@Override
	public void setRootView(View rootView) {
		super.setRootView(rootView);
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
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop2() {
		super.onStop2();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the base presenter's dialog if it is still showing when the delegate is
		// destroyed.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		BroadcastHelper.unregisterReceiver(networkReceiver);
		Logger.info(tag, "onDestroy。。。");
	}

	private void requestRoomInfo() {
		sendEmptyMessage(1001);
	}

	@TargetApi(11)
	private void hideSystemUi() {
		// Applies only when Build.DEVICE equals this literal and the SDK is KitKat or newer.
		if ("mx3".equals(Build.DEVICE)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && activity != null) {
				activity.getWindow().getDecorView()
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		}
	}

	@TargetApi(14)
	private void setWindowDim() {
		if (DensityUtil.sdkLevel() >= 14 && activity != null) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// Dims the content behind this window by 0.1 on a 0 to 1 scale.
			activity.getWindow().setDimAmount(0.1f);
		}
	}

	/**
	 * Runs for every connectivity broadcast; the helper answers through this delegate's callback
	 * methods, such as onContinue.
	 */
	protected void notifyNetworkChanged() {
		// 网络变化时检查是否使用移动流量
		DataUsageHelper.checkMobileData(activity, this);
	}

	/**
	 * Requests room info again through message 1001.
	 */
	@Override
	public void onContinue() {
		// 继续使用用流量
		requestRoomInfo();
	}

	/**
	 * Sends the retry message and does not call super.
	 */
	@Override
	public void onStop() {
		sendRetryMessage();
	}
}
