/*
 * Opens face-to-face song transfer: it turns Wi-Fi on, starts the AP server through a handler
 * message, and offers three routes: show own QR code, scan a friend's code, or Bluetooth. The
 * shouldCloseSession flag records whether leaving hands the session to the next screen. If it is
 * still true in onDestroy, the provider is released and Wi-Fi restored when the network type at
 * start was "wifi". Both QR routes need a mounted SD card.
 */
package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.android.mediatransfer.bluetooth.BlueToothTransferFragment;
import com.zaltatro.android.mediatransfer.statistics.StatEvent;
import com.zaltatro.android.mediatransfer.statistics.TransferActionEvent;
import com.zaltatro.android.mediatransfer.pctransfer.activity.QRCodeCaptureActivity;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.deletate.delegate.DelegateListener;
import com.zaltatro.common.service.util.EventBus2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.framework.transfer.TransferManagerProvider;
import com.zaltatro.framework.transfer.TransferServer;
import com.zaltatro.res.R;

import java.lang.ref.WeakReference;

public class WifiTransferSelectFragment extends ModuleDelegateActivity implements View.OnClickListener {

	private TransferServer apManager;
	/**
	 * Starts true so that closing this screen any other way tears the session down; each QR route
	 * clears it before finishing.
	 */
	private boolean shouldCloseSession = true;
	private Button myQrButton, friendQrButton;
	private String transferType;
	private TextView bluetoothButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kg_wifi_transfer_select);
		enableTitleDelegate((DelegateListener) null);
		initDelegates();
		getTitleDelegate().setMenuEnabled(false);
		getTitleDelegate().setTitle("面对面传歌");
		// Captured at creation so onDestroy knows whether to restore Wi-Fi, and passed to the
		// scanner as the "type" extra.
		transferType = NetworkUtils.getNetworkType(this);
		apManager = TransferManagerProvider.getInstance().getServer();
		// Message 0 is handled on the looper from getWorkLooper, where it calls startApServer.
		uiHandler = new SelectHandler(getWorkLooper(), this);
		uiHandler.sendEmptyMessage(0);
		apManager.getWifiManager().setWifiEnabled(true);
		initViews();
	}
	
	private void initViews() {
		myQrButton = (Button) findViewById(R.id.my_qr_code);
		friendQrButton = (Button) findViewById(R.id.friend_qr_code);
		
		myQrButton.setOnClickListener(this);
		friendQrButton.setOnClickListener(this);
		
		bluetoothButton = (TextView) findViewById(R.id.btn_bluetooth_sendsong);
		bluetoothButton.setTextColor(SkinManager.getTextColor(this));
		bluetoothButton.setText(Html.fromHtml("<u>蓝牙传歌</u>"));
		bluetoothButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				EventBus2.post(new TransferActionEvent(
						getApplicationContext(), StatEvent.TRANSFER_BLUETOOTH_CLICK));
				Intent intent = new Intent(WifiTransferSelectFragment.this,
						BlueToothTransferFragment.class);
				startActivity(intent);
			}
			
		});
	}

	/**
	 * The result is only logged; a failed start changes nothing on screen.
	 */
	private void startApServer() {
		boolean isSuccess = apManager.startServer();
		LogUtil.e("TAVIN", "是否开启" + isSuccess);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.my_qr_code) {
			if (!NetworkUtils.isSdCardMounted()) {
				// 提示未挂载
				showToast("SD卡未挂载,暂不能用传歌功能");
			} else {
				// Cleared before finish so onDestroy keeps the session open for the next screen.
				shouldCloseSession = false;
				Intent kgData = new Intent(this, WifiTransferMainFragment1.class);
				startActivity(kgData);
				finish();
			}
		} else if (id == R.id.friend_qr_code) {
			EventBus2.post(new TransferActionEvent(
					getApplicationContext(), StatEvent.TRANSFER_SCAN_PAGE_CLICK));
			if (!NetworkUtils.isSdCardMounted()) {
				showToast("SD卡未挂载,暂不能用传歌功能");
			} else {
				// The server role is set to false before the scanner opens; the scanner gets flag
				// 1 and the network type as extras.
				TransferManagerProvider.getInstance().setServerRole(false);
				shouldCloseSession = false;
				Intent i = new Intent(getApplicationContext(), QRCodeCaptureActivity.class);

				i.putExtra("flag", 1);
				i.putExtra("type", transferType);
				startActivity(i);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs only when neither QR route was taken, such as when the screen is closed with back.
		if (shouldCloseSession) {
			TransferManagerProvider.getInstance().release();
			
			if ("wifi".equals(transferType)) {
				TransferManagerProvider.getInstance().restoreWifi(true);
			}
		}
	}

	private SelectHandler uiHandler;

	/**
	 * Static, holding only a weak reference, so queued messages do not keep the activity alive. A
	 * message that arrives after the activity is collected or finishing is dropped.
	 */
	static class SelectHandler extends Handler {
		private final WeakReference<WifiTransferSelectFragment> activityRef;

		public SelectHandler(Looper looper, WifiTransferSelectFragment activity) {
			super(looper);
			activityRef = new WeakReference<WifiTransferSelectFragment>(activity);

		}

		@Override
		public void handleMessage(Message msg) {
			WifiTransferSelectFragment activity = activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}

			// Only message 0 is handled; any other what value is ignored.
			switch (msg.what) {
			case 0:
				// 开启Ap
				activity.startApServer();
				break;

			}

		}

	}
}
