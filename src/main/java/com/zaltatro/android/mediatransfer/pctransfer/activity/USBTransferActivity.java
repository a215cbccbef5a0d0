/*
 * Waits for a USB link to a computer, then moves on to TransferSongActivity. Battery broadcasts
 * show whether the phone is on USB power: plugging in queues message 3, a 15 second timeout that
 * reveals the try-wireless option, and unplugging cancels it. A usb_open broadcast cancels the
 * timeout and marks success, and 1.5 seconds later message 2 opens the song screen and returns
 * RESULT_OK. onDestroy drops every pending message and unregisters the receiver.
 */
package com.zaltatro.android.mediatransfer.pctransfer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.mediatransfer.bridge.BackgroundServiceBridge;
import com.zaltatro.android.mediatransfer.statistics.ItemCountStatistics;
import com.zaltatro.android.mediatransfer.statistics.StatEvent;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.res.R;

public class USBTransferActivity extends ModuleDelegateActivity {
	private View tryWirelessLayout;
	private TextView statusText;
	private BroadcastReceiver receiver = null;
	private boolean connected = false;
	private boolean running = true;
	/**
	 * Once true, battery broadcasts are ignored, so a later unplug cannot overwrite the success
	 * text.
	 */
	private boolean connectSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usb_transfer_activity);

		enableTitleDelegate();
		initDelegates();

		getTitleDelegate().setTitleResource(R.string.usb_transfer_activity_title);
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setOnBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.try_wireless_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(USBTransferActivity.this,
								QRCodeCaptureActivity.class);
						startActivity(intent);
						// RESULT_OK makes the chooser that started this screen close as well.
						setResult(RESULT_OK);
						finish();
					}
				});
		statusText = (TextView) findViewById(R.id.usb_transfer_status_text);
		tryWirelessLayout = findViewById(R.id.try_wireless_layout);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction("com.zaltatro.android.mediatransfer.pctransfer_usb_open");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, android.content.Intent intent) {
				String action = intent.getAction();

				if (action.equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)
						&& !connectSuccess) {

					int plugged = intent.getIntExtra("plugged", 0);
					if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
						statusText.setText(R.string.usb_connetting_text);

						// If no usb_open broadcast arrives within 15000 ms, message 3 shows the
						// failure text and the try-wireless option.
						handler.sendEmptyMessageDelayed(3, 15000);
					} else {
						handler.removeMessages(3);
						statusText.setText(R.string.usb_tobe_connet_text);

					}
				} else if (action
						.equalsIgnoreCase("com.zaltatro.android.mediatransfer.pctransfer_usb_open")) {
					// Cancelling the timeout first keeps a late message 3 from replacing the
					// success text.
					handler.removeMessages(3);
					statusText.setText(R.string.usb_connet_success_text);
					handler.sendEmptyMessageDelayed(2, 1500);
					connectSuccess = true;
				}
			}
		};
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Polls isTransferViaUsb every 200 ms through message 4, which reschedules itself until
		// the call reports true.
		if (!BackgroundServiceBridge.isTransferViaUsb())
			handler.sendEmptyMessageDelayed(4, 200);

	}

	@Override
	protected void onDestroy() {
		running = false;
		// Clearing all messages stops the 200 ms poll and any pending timeout or navigation from
		// touching a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Expects an Integer percentage in obj; a value of 100 or more marks the
				// notification as complete.
				int progress = (Integer) msg.obj;
				BackgroundServiceBridge.showProgressNotification(progress,
						progress >= 100);// notification进度显示
				break;
			case 2:
				StatisticsManager.dispatch(new ItemCountStatistics(USBTransferActivity.this,StatEvent.CLICK_USB_CONNECT_SUCCESS));
				System.out.println("TransferSongActivity---> CONNECT_VIA_USB_SUCESS");
				Intent inten = new Intent(USBTransferActivity.this,
						TransferSongActivity.class);
				startActivity(inten);
				setResult(RESULT_OK);
				finish();
				break;
			case 3:
				statusText.setText(R.string.usb_connet_fail_text);
				tryWirelessLayout.setVisibility(View.VISIBLE);
				break;
			case 4:
				if (!BackgroundServiceBridge.isTransferViaUsb()) {
					handler.sendEmptyMessageDelayed(4, 200);
				}
				break;
			}
		}

	};
}
