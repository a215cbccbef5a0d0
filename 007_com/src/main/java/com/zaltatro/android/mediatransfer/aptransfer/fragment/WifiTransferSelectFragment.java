/*
 * Lets the user choose to show their own QR code or scan a friend's, with Bluetooth as another
 * route. onCreate records the network type, turns Wi-Fi on through the shared transfer manager and
 * queues a log of the access point state on a worker looper. Each QR choice first checks that the
 * SD card is available, then clears shouldCloseTransfer and finishes after opening the next
 * screen, so the transfer stays open for it. If the screen closes any other way, onDestroy
 * releases the manager, closes the transfer and restores Wi-Fi when the recorded type was "wifi".
 */
package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zaltatro.android.mediatransfer.bluetooth.BlueToothTransferFragment;
import com.zaltatro.android.mediatransfer.pctransfer.activity.QRCodeCaptureActivity;
import com.zaltatro.android.mediatransfer.stat.TransferStatEvent;
import com.zaltatro.android.mediatransfer.stat.TransferStatKeys;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.deletate.delegate.DelegateListener;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.transfer.wifi.WifiTransferController;
import com.zaltatro.framework.transfer.wifi.WifiTransferManager;
import com.zaltatro.mediatransfer.R;

import java.lang.ref.WeakReference;

/**
 * 歌曲发送的选择界面
 *
 *
 */
public class WifiTransferSelectFragment extends ModuleDelegateActivity implements OnClickListener {

	private SelectWorkHandler workHandler;
	private String connectionType;
	private WifiTransferManager transferManager;
	private TextView bluetoothButton;
	/**
	 * Cleared by both QR choices, so onDestroy tears down only when the user leaves without
	 * picking one.
	 */
	private boolean shouldCloseTransfer = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kg_wifi_transfer_select);
		initDelegates((DelegateListener) null);
		enableTitleDelegate();
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setTitle("面对面传歌");
		// Read before setWifiEnabled is called, so it reflects the network in use when the screen
		// opened; onDestroy compares it with "wifi".
		connectionType = NetworkUtils.getNetworkType(this);
		transferManager = WifiTransferController.getInstance().getTransferManager();
		workHandler = new SelectWorkHandler(getWorkLooper(), this);
		// What 0 makes the worker handler log whether the access point is enabled, off the main
		// thread.
		workHandler.sendEmptyMessage(0);
		transferManager.getWifiManager().setWifiEnabled(true);
		bindViews();
		StatisticsManager.post(new TransferStatEvent(context,
				TransferStatKeys.OPEN_TRANSFER_SELECT));
	}

	private void bindViews() {
		findViewById(R.id.my_qr_code).setOnClickListener(this);
		findViewById(R.id.friend_qr_code).setOnClickListener(this);
		KGImageView quickMarkImage = (KGImageView) findViewById(R.id.quickmark_img);
		
		bluetoothButton = (TextView) findViewById(R.id.btn_bluetooth_sendsong);
		bluetoothButton.setText(Html.fromHtml("<u>蓝牙传歌</u>"));
		bluetoothButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WifiTransferSelectFragment.this, BlueToothTransferFragment.class);
				startActivity(intent);
			}

		});
	}

	private void logWifiState() {
		LogUtil.debug("TIMON", "是否开启" + transferManager.isApEnabled());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both QR choices return early with a toast when no SD card is mounted, before the flag
		// changes, so the screen stays open and still tears down on exit.
		if (id == R.id.my_qr_code) {
			if(!NetworkUtils.isSDCardAvailable()){
				showToast("SD卡未挂载,暂不能用传歌功能");
				return;					
			}
			// Must be cleared before finish, otherwise onDestroy would close the transfer that the
			// QR screen uses.
			shouldCloseTransfer = false;
			startActivity(new Intent(WifiTransferSelectFragment.this, WifiTransferMainFragment1.class));
			finish();
		} else if (id == R.id.friend_qr_code) {
			if(!NetworkUtils.isSDCardAvailable()){
				showToast("SD卡未挂载,暂不能用传歌功能");
				return;					
			}
			transferFriendSong();
		}
	}
	
	private void transferFriendSong() {		
		// Server mode is turned off before scanning; the scan screen gets flag 1 and the recorded
		// connection type.
		WifiTransferController.getInstance().setServerMode(false);
		shouldCloseTransfer = false;
		Intent intent = new Intent(getApplicationContext(), QRCodeCaptureActivity.class);
		intent.putExtra("flag", 1);
		intent.putExtra("type", connectionType);
		startActivity(intent);
		finish();						
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (shouldCloseTransfer) {
			transferManager.release();
			WifiTransferController.getInstance().closeTransfer();
			if ("wifi".equals(connectionType)) {
				WifiTransferController.getInstance().restoreWifi(true);
			}
		}
	}

	/**
	 * Holds the activity weakly and skips messages once it is finishing; only what 0 is handled.
	 */
	static class SelectWorkHandler extends Handler {

		private final WeakReference<WifiTransferSelectFragment> fragmentRef;

		public SelectWorkHandler(Looper looper, WifiTransferSelectFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<WifiTransferSelectFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			WifiTransferSelectFragment fragment = fragmentRef.get();
			if (fragment == null || fragment.isFinishing()) {
				return;
			}
			switch (msg.what) {
				case 0:
					fragment.logWifiState();
					break;
				default:
					break;
			}
		}

	}

}
