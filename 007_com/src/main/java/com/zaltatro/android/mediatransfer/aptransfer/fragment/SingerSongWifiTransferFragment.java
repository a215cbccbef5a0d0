/*
 * Shows a square QR code that another device scans to open a Wi-Fi link for sending songs, with
 * Bluetooth send and a help page as alternatives. onCreate records the network type and posts a
 * refresh to a handler on a worker looper, which asks the shared transfer manager to rebuild the
 * code. onQrCodeReady, the callback this screen registers, passes a non-null bitmap to a
 * main-thread handler that swaps the loading bar for the content. On onConnected the screen hands
 * the connection type and song file id to the receive-and-send screen and finishes, leaving the
 * transfer open. Otherwise onDestroy closes the transfer and restores Wi-Fi if the recorded
 * network type was "wifi".
 */
package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.mediatransfer.bluetooth.BlueToothTransferFragment;
import com.zaltatro.android.mediatransfer.stat.TransferStatEvent;
import com.zaltatro.android.mediatransfer.stat.TransferStatKeys;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.deletate.delegate.DelegateListener;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.transfer.wifi.WifiTransferController;
import com.zaltatro.framework.transfer.wifi.WifiTransferManager;
import com.zaltatro.framework.transfer.wifi.callback.QrCodeCallback;
import com.zaltatro.mediatransfer.R;

import java.lang.ref.WeakReference;

public class SingerSongWifiTransferFragment extends ModuleDelegateActivity implements OnClickListener, QrCodeCallback {

	private ImageView qrCodeImage;
	private LinearLayout connectTipView;
	private TextView sendBluetoothButton;
	private TextView bluetoothHelpButton;
	private View loadingBar;
	private View contentView;
	private WifiTransferManager transferManager;
	private SingerSongUiHandler uiHandler;
	private SingerSongWorkHandler workHandler;
	/**
	 * Starting sizes only: onCreate replaces the width with a pixel dimension cast to int (300.6
	 * becomes 300) and copies it into the height, so the requested code is square.
	 */
	private int qrCodeWidth = 400;
	private int qrCodeHeight = 400;
	private String connectionType;
	private boolean shouldLoadConnectionType = true;
	/**
	 * Cleared only in onConnected, so onDestroy tears down the transfer and restores Wi-Fi unless
	 * a live connection was passed to the next screen.
	 */
	private boolean shouldCloseTransfer = true;
	/**
	 * Filled from the "songFileId" extra, -1 when the extra is absent, and forwarded unchanged to
	 * the Bluetooth screen and the receive-and-send screen.
	 */
	private long songFileId;
	private PowerManager powerManager = null;
	private WakeLock wakeLock = null;
	/**
	 * While true, onPause releases the wake lock taken in onResume; onConnected clears it so the
	 * lock survives the final onPause and is released by the isHeld check in onDestroy.
	 */
	private boolean keepWakeLock = true;

	/**
	 * Created in onCreate without a looper, so it runs on the thread that ran onCreate. It holds
	 * the activity weakly and drops messages once the activity is finishing, so queued work never
	 * touches a closed screen; what 0 shows a bitmap, 1 shows the connect tip and 2 hides it.
	 */
	static class SingerSongUiHandler extends Handler {

		private final WeakReference<SingerSongWifiTransferFragment> fragmentRef;

		public SingerSongUiHandler(SingerSongWifiTransferFragment fragment) {
			fragmentRef = new WeakReference<SingerSongWifiTransferFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			SingerSongWifiTransferFragment fragment = fragmentRef.get();
			if (fragment == null || fragment.isFinishing()) {
				return;
			}
			switch (msg.what) {
				case 0:
					// Every sender shown checks for null first, so msg.obj is a non-null Bitmap
					// here.
					fragment.qrCodeImage.setImageBitmap((Bitmap) msg.obj);
					fragment.hideLoading();
					// hide the connect tip once the code is shown
					sendEmptyMessageDelayed(2, 0L);
					break;
				case 1:
					fragment.connectTipView.setVisibility(View.VISIBLE);
					break;
				case 2:
					fragment.connectTipView.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Bound to the looper from getWorkLooper so QR generation stays off the main thread; what 0
	 * builds a bitmap and forwards it to the UI handler, what 1 asks the manager to refresh the
	 * code at the stored size.
	 */
	static class SingerSongWorkHandler extends Handler {

		private final WeakReference<SingerSongWifiTransferFragment> fragmentRef;

		public SingerSongWorkHandler(Looper looper, SingerSongWifiTransferFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<SingerSongWifiTransferFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			SingerSongWifiTransferFragment fragment = fragmentRef.get();
			if (fragment == null || fragment.isFinishing()) {
				return;
			}
			switch (msg.what) {
				case 0:
					Bitmap res = fragment.createQrCodeBitmap();
					if (res != null) {
						// A null bitmap is dropped with no message, leaving the loading bar in
						// place.
						fragment.uiHandler.sendMessage(fragment.uiHandler.obtainMessage(0, res));
					}
					break;
				case 1:
					fragment.refreshQrCode();
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Reloads the connection type when a connectivity broadcast finds Wi-Fi connected; a change to
	 * any other network is ignored.
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				ConnectivityManager conManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifiNetworkInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
					loadConnectionType();
				}
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kg_singer_song_wifi_transfer_main);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen on at full brightness while the code is displayed.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		qrCodeWidth = (int) getResources().getDimension(R.dimen.kg_transfer_qr_code_width);
		qrCodeHeight = qrCodeWidth;
		initDelegates((DelegateListener) null);
		enableTitleDelegate();
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setTitle("面对面传歌");
		initViews();
		workHandler = new SingerSongWorkHandler(getWorkLooper(), this);
		uiHandler = new SingerSongUiHandler(this);
		transferManager = WifiTransferController.getInstance().getTransferManager();
		transferManager.setCallback(this);
		workHandler.sendMessage(workHandler.obtainMessage(2));
		// Must follow handler creation because it posts to workHandler, and follows setCallback so
		// the refreshed code can come back through onQrCodeReady.
		loadConnectionType();
		showLoading();
		Intent intent = getIntent();
		// Read last because it is only used by the Bluetooth click and by onConnected.
		songFileId = intent.getLongExtra("songFileId", -1);
	}

	/**
	 * Stores the network type that onConnected forwards and onDestroy compares with "wifi", then
	 * queues a refresh (what 1) on the worker thread.
	 */
	private void loadConnectionType() {
		if (shouldLoadConnectionType) {
			connectionType = NetworkUtils.getNetworkType(this);
			workHandler.sendMessage(workHandler.obtainMessage(1));
		}
	}

	protected void onResume() {
		super.onResume();
		wakeLock.acquire();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (keepWakeLock) {
			wakeLock.release();
		}		
	}

	private void initViews() {
		qrCodeImage = (ImageView) findViewById(R.id.quickmark_img);
		loadingBar = findViewById(R.id.loading_bar);
		contentView = findViewById(R.id.content_view);
		TextView progressInfo = (TextView) findViewById(R.id.progress_info);
		progressInfo.setText("正在建立二维码");
		connectTipView = (LinearLayout) findViewById(R.id.connect_tip_view);
		sendBluetoothButton = (TextView) findViewById(R.id.btn_bluetooth_sendsong);
		bluetoothHelpButton = (TextView) findViewById(R.id.btn_bluetooth_sendsong_help);
		bluetoothHelpButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), WifiTransferHelpFragment.class);
				startActivity(intent);
			}
		});
		sendBluetoothButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Records the Bluetooth choice before leaving; this screen is not finished, so
				// Back returns to it.
				StatisticsManager.post(new TransferStatEvent(getApplicationContext(),
						TransferStatKeys.CLICK_BLUETOOTH_TRANSFER)
						.setSource("本地音乐-歌曲下拉菜单-传歌-点击蓝牙传歌"));
				
				Intent intent = new Intent(SingerSongWifiTransferFragment.this,
						BlueToothTransferFragment.class);
				intent.putExtra("songFileId", songFileId);
				startActivity(intent);
			}

		});		
	}

	private void showLoading() {
		loadingBar.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
	}

	private void hideLoading() {
		loadingBar.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
	}

	private Bitmap createQrCodeBitmap() {
		return transferManager.createQrCode(qrCodeWidth, qrCodeHeight);
	}

	private void refreshQrCode() {
		transferManager.refreshQrCode(qrCodeWidth, qrCodeHeight);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onQrCodeReady(Bitmap bitmapQrCode) {
		if (bitmapQrCode != null) {
			uiHandler.sendMessage(uiHandler.obtainMessage(0, bitmapQrCode));
		} else {
			showToast((CharSequence) "二维码获取失败，请重试！");
		}
	}

	@Override
	public void onConnected(String command) {
		shouldCloseTransfer = false;
		keepWakeLock = false;
		StatisticsManager.post(new TransferStatEvent(getApplicationContext(),
				TransferStatKeys.SCAN_QR_CONNECTED)
				.setSource("本地音乐-歌曲下拉菜单-传歌-扫描二维码成功建立连接"));
		Intent intent = new Intent(this, WifiTransferRecAndSendFragment.class);
		intent.putExtra("type", connectionType);
		intent.putExtra("songFileId", songFileId);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (shouldCloseTransfer) {
			WifiTransferController.getInstance().closeTransfer();
			if ("wifi".equals(connectionType)) {
				WifiTransferController.getInstance().restoreWifi(true);
			}
		}
	}

}
