/*
 * Lets the user choose how songs come from a computer: the wireless entry opens a QR code scanner
 * only when the network type is wifi, and the USB entry opens USBTransferActivity. Both are
 * started for a result, and a RESULT_OK from either closes this chooser so the user does not land
 * back on it. A usb_open broadcast also closes it. The receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package com.zaltatro.android.mediatransfer.pctransfer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.mediatransfer.statistics.ItemCountStatistics;
import com.zaltatro.android.mediatransfer.statistics.StatEvent;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.res.R;

public class PcSongTransferActivity extends ModuleDelegateActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pc_song_transfer_activity);

		enableTitleDelegate();
		initDelegates();

		getTitleDelegate().setTitleResource(R.string.scan_and_wifi_activity_pc_transfer);
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setOnBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.pc_song_wireless_transfer).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						StatisticsManager.dispatch(new ItemCountStatistics(PcSongTransferActivity.this,
								StatEvent.CLICK_WIRELESS_TRANSFER));
						String net = NetworkUtils
								.getNetworkType(getApplicationContext());
						// Only the exact lowercase "wifi" passes; any other value, null included,
						// shows the toast, and calling equals on the literal keeps a null result
						// from throwing.
						if (!"wifi".equals(net)) {
							showToast(R.string.wireless_connect_not_wifi);
						} else {
							Intent intent = new Intent(
									PcSongTransferActivity.this,
									QRCodeCaptureActivity.class);
							// Request code 0 marks the scanner so onActivityResult can tell the
							// two children apart.
							startActivityForResult(intent, 0);
						}
					}
				});
		findViewById(R.id.pc_song_usb_transfer).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						StatisticsManager.dispatch(new ItemCountStatistics(PcSongTransferActivity.this,
								StatEvent.CLICK_USB_TRANSFER));
						Intent intent = new Intent(PcSongTransferActivity.this,
								USBTransferActivity.class);
						// Request code 1 marks the USB screen, which returns RESULT_OK once it
						// hands off to the song screen or to the scanner.
						startActivityForResult(intent, 1);
					}
				});

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.mediatransfer.pctransfer_usb_open");
		usbOpenReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equalsIgnoreCase(
						"com.zaltatro.android.mediatransfer.pctransfer_usb_open")) {
					finish();
				}
			}
		};
		// Registered for the whole life of the activity and paired with the unregister in
		// onDestroy.
		registerReceiver(usbOpenReceiver, filter);

	}

	private BroadcastReceiver usbOpenReceiver = null;

	@Override
	protected void onDestroy() {
		unregisterReceiver(usbOpenReceiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes behave the same: RESULT_OK closes the chooser, while RESULT_CANCELED,
		// such as the back press on the USB screen, leaves it open.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		} else if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}

	}
}
