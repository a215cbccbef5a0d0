/*
 * Shows a QR code that another device scans to open a Wi-Fi link for song transfer. onCreate
 * records the network type and posts a refresh to a handler on a worker looper, which asks the
 * shared transfer manager to rebuild the code at the stored size. onQrCodeReady, the callback this
 * screen registers, passes a non-null bitmap to a main-thread handler that replaces the loading
 * bar with the image. On onConnected the screen opens the receive-and-send screen with the
 * connection type and finishes while leaving the transfer open; otherwise onDestroy closes the
 * transfer and restores Wi-Fi when the recorded type was "wifi".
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
import android.widget.TextView;

import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.deletate.delegate.DelegateListener;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.transfer.wifi.WifiTransferController;
import com.zaltatro.framework.transfer.wifi.WifiTransferManager;
import com.zaltatro.framework.transfer.wifi.callback.QrCodeCallback;
import com.zaltatro.mediatransfer.R;

import java.lang.ref.WeakReference;

public class WifiTransferMainFragment1 extends ModuleDelegateActivity implements OnClickListener, QrCodeCallback {

	private ImageView qrCodeImage;
	private View loadingBar;
	private View contentView;
	private WifiTransferManager transferManager;
	private MainUiHandler uiHandler;
	private MainWorkHandler workHandler;
	/**
	 * Starting sizes only; onCreate sets the width from a dimension resource cast to int and
	 * copies it into the height.
	 */
	private int qrCodeWidth = 300;
	private int qrCodeHeight = 300;
	private String connectionType;
	private boolean shouldLoadConnectionType = true;
	/**
	 * Cleared only in onConnected, so onDestroy closes the transfer unless the connection was
	 * handed to the next screen.
	 */
	private boolean shouldCloseTransfer = true;
	/**
	 * While true, onPause releases the wake lock; onConnected clears it so the lock is released by
	 * the isHeld check in onDestroy instead.
	 */
	private boolean keepWakeLock = true;
	private PowerManager powerManager = null;
	private WakeLock wakeLock = null;

	/**
	 * Runs on the thread that ran onCreate; the weak reference and isFinishing check keep queued
	 * messages from updating a finished screen. Only what 0, a bitmap in msg.obj, is handled.
	 */
	static class MainUiHandler extends Handler {

		private final WeakReference<WifiTransferMainFragment1> fragmentRef;

		public MainUiHandler(WifiTransferMainFragment1 fragment) {
			fragmentRef = new WeakReference<WifiTransferMainFragment1>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			WifiTransferMainFragment1 fragment = fragmentRef.get();
			if (fragment == null || fragment.isFinishing()) {
				return;
			}
			switch (msg.what) {
				case 0:
					fragment.qrCodeImage.setImageBitmap((Bitmap) msg.obj);
					fragment.hideLoading();
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Bound to the looper from getWorkLooper so QR work stays off the main thread; what 0 builds a
	 * bitmap and posts it to the UI handler only when it is non-null, what 1 asks the manager to
	 * refresh the code.
	 */
	static class MainWorkHandler extends Handler {

		private final WeakReference<WifiTransferMainFragment1> fragmentRef;

		public MainWorkHandler(Looper looper, WifiTransferMainFragment1 fragment) {
			super(looper);
			fragmentRef = new WeakReference<WifiTransferMainFragment1>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			WifiTransferMainFragment1 fragment = fragmentRef.get();
			if (fragment == null || fragment.isFinishing()) {
				return;
			}
			switch (msg.what) {
				case 0:
					Bitmap res = fragment.createQrCodeBitmap();
					if (res != null) {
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
	 * Reloads the connection type when a connectivity broadcast reports Wi-Fi connected; other
	 * changes are ignored.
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
		setContentView(R.layout.kg_wifi_transfer_main);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen on at full brightness while the code is shown.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		qrCodeWidth = (int) getResources().getDimension(R.dimen.kg_transfer_qr_code_width);
		qrCodeHeight = qrCodeWidth;
		initDelegates((DelegateListener) null);
		enableTitleDelegate();
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setTitle("面对面传歌");
		initViews();
		workHandler = new MainWorkHandler(getWorkLooper(), this);
		uiHandler = new MainUiHandler(this);
		transferManager = WifiTransferController.getInstance().getTransferManager();
		// The callback is set before loadConnectionType queues the refresh, so the result can
		// reach onQrCodeReady.
		transferManager.setCallback(this);		
		workHandler.sendMessage(workHandler.obtainMessage(2));
		// Must run after workHandler is built because it posts to it.
		loadConnectionType();
		showLoading();
	}

	/**
	 * Records the network type used by onConnected and onDestroy, then queues a refresh (what 1)
	 * on the worker thread.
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
		Intent intent = new Intent(this, WifiTransferRecAndSendFragment.class);
		intent.putExtra("type", connectionType);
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
