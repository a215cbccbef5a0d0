/*
 * Shows a live view of songs being received from a computer, reading every value from
 * BackgroundServiceBridge. A RefreshThread posts a message each second to WorkHandler on a work
 * looper, which fetches the song list off the main thread and forwards a non-empty array to
 * uiHandler, which hands it to PcMusicAdapter. A broadcast receiver refreshes the computer name,
 * connection type and success count, and reacts to battery and disconnect events with dialogs that
 * close the screen. onDestroy stops the refresh loop and unregisters the receiver.
 */
package com.zaltatro.android.mediatransfer.pctransfer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.mediatransfer.bridge.BackgroundServiceBridge;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.android.mediatransfer.pctransfer.adapter.PcMusicAdapter;
import com.zaltatro.android.mediatransfer.statistics.PcTransferStatistics;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.mediatransfer.entity.PcMusic;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.res.R;

public class TransferSongActivity extends ModuleDelegateActivity {
	private TextView connectTypeText, pcNameText, successCountText;
	private ListView songList;
	private Button disconnectButton;
	private PcMusicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.transfer_song_activity);
		enableTitleDelegate();

		initDelegates();
		disconnected = false;
		adapter = new PcMusicAdapter(this);
		disconnectDialog = new ConfirmDialog(this);
		disconnectDialog.setTitle("提示");
		disconnectDialog.setNegativeText("取消");
		disconnectDialog.setPositiveText("断开连接");
		disconnectDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				disconnectDialog.dismiss();
			}
		});
		disconnectDialog.setOnPositiveClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tearing down the transfer threads runs on a new thread so the click returns at
				// once, and the two statistics events read the receiver and success counts only
				// after the disconnect call.
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						BackgroundServiceBridge.disconnectAllTransferThreads(true);
						finish();
						StatisticsManager
								.dispatch(new PcTransferStatistics(
										2,
										BackgroundServiceBridge
												.getTransferReceiverCount()));
						StatisticsManager
								.dispatch(new PcTransferStatistics(
										3,
										BackgroundServiceBridge
												.getTransferSuccessCount()));
					}
				});
				t.start();
				finish();
			}
		});
		// Bound to the looper from getWorkLooper, so the bridge reads in WorkHandler run on that
		// looper's thread rather than the main thread.
		workHandler = new WorkHandler(getWorkLooper());
		getTitleDelegate().setTitle("传歌");

		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setOnBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		disconnectButton = (Button) findViewById(R.id.transfer_song_disconnect_btn);
		disconnectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message is chosen at click time, depending on whether a song is in progress
				// right now.
				if (BackgroundServiceBridge.isTransferingSong())
					disconnectDialog.setMessageRes(R.string.pctransfersong_break_message);
				else
					disconnectDialog.setMessageRes(R.string.pctransfersong_wifi_break_message);
				disconnectDialog.show();
			}
		});

		connectTypeText = (TextView) findViewById(R.id.transfer_song_connect_type_text);
		pcNameText = (TextView) findViewById(R.id.transfer_song_connect_pcname_text);
		successCountText = (TextView) findViewById(R.id.transfer_song_success_count);

		breakDialog = new ConfirmDialog(this);
		breakDialog.setTitle("提示");
		breakDialog.setMessage("已与电脑断开连接");
		breakDialog.setPositiveText("确定");
		breakDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		breakDialog.setButtonMode(ConfirmDialog.MODE_POSITIVE_ONLY);
		songList = (ListView) findViewById(android.R.id.list);
		songList.setAdapter(adapter);

		// Fills the header once before the receiver exists, so it is correct even if no
		// pc_info_update broadcast ever arrives.
		refreshPcInfo();

		IntentFilter mfilter = new IntentFilter();
		mfilter.addAction("android.intent.action.BATTERY_CHANGED");
		mfilter.addAction("com.zaltatro.android.mediatransfer.pc_info_update");
		mfilter.addAction("com.zaltatro.android.mediatransfer.transfer_success");
		mfilter.addAction("com.zaltatro.android.action.disconnected");
		mfilter.addAction("com.zaltatro.android.mediatransfer.pctransfer_usb_open");
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registration delivers the current
		// battery state at once and the USB unplug check runs immediately.
		registerReceiver(receiver, mfilter);
		// The loop runs until onDestroy sets running to false.
		RefreshThread refreshTHread = new RefreshThread();
		refreshTHread.start();
	}

	/**
	 * volatile because RefreshThread reads it on its own thread while onDestroy writes it on the
	 * main thread.
	 */
	private volatile boolean running = true;
	/**
	 * Battery broadcasts repeat, so this flag makes the USB-disconnected dialog appear at most
	 * once per activity.
	 */
	private boolean usbBreakShown = false;
	/**
	 * Set once a disconnect dialog has been shown; after that, a usb_open broadcast finishes the
	 * activity instead of being ignored.
	 */
	private boolean disconnected = false;
	private ConfirmDialog breakDialog = null;

	@Override
	protected void onDestroy() {
		running = false;
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zaltatro.android.mediatransfer.pc_info_update"
					.equalsIgnoreCase(action)) { // 显示连接信息变化
				refreshPcInfo();
			} else if ("com.zaltatro.android.mediatransfer.transfer_success"
					.equalsIgnoreCase(action)) {
				updateSuccessCount();
			} else if (action.equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {
				// A missing plugged extra defaults to 0, which is not BATTERY_PLUGGED_USB, so it
				// is treated as unplugged.
				int plugged = intent.getIntExtra("plugged", 0);
				if (plugged != BatteryManager.BATTERY_PLUGGED_USB) {
					String transferType = BackgroundServiceBridge
							.getTransferType();
					// Only an active USB transfer reacts to unplugging; a wireless or empty type
					// does nothing, and the isFinishing check keeps a dialog off a closing
					// activity.
					if (!TextUtils.isEmpty(transferType)
							&& "USB".equals(transferType)
							&& !usbBreakShown
							&& !TransferSongActivity.this.isFinishing()) {
						usbBreakShown = true;
						ConfirmDialog disconnectDialog = new ConfirmDialog(
								TransferSongActivity.this);
						disconnectDialog.setTitle("提示");
						disconnectDialog.setMessage("USB连接已断开");
						disconnectDialog.setPositiveText("确定");
						// Any dismissal, by the button or otherwise, tears down all transfer
						// threads and closes the screen.
						disconnectDialog
								.setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog) {
										BackgroundServiceBridge
												.disconnectAllTransferThreads(true);
										finish();
									}
								});
						disconnectDialog.setButtonMode(ConfirmDialog.MODE_POSITIVE_ONLY);
						disconnectDialog.show();
						disconnected = true;
					}
				}
			} else if (action.equals("com.zaltatro.android.action.disconnected")) {

				// The isShowing check keeps repeated disconnect broadcasts from showing the same
				// dialog twice.
				if (!breakDialog.isShowing())
					breakDialog.show();
				disconnected = true;
			} else if ("com.zaltatro.android.mediatransfer.pctransfer_usb_open"
					.equals(action)) {
				if (disconnected)
					finish();
			}
		}
	};

	/**
	 * A count of 0 shows the no-success text, a positive count is inserted into the some-success
	 * format string (3 yields that text with 3 filled in), and a negative count leaves the text
	 * unchanged.
	 */
	private void updateSuccessCount() {
		int count = BackgroundServiceBridge.getTransferSuccessCount();
		if (count == 0)
			successCountText
					.setText(R.string.transfer_song_no_song_success);
		else if (count > 0)
			successCountText.setText(String.format(
					getResources().getString(
							R.string.transfer_song_some_success),
					count));
	}

	/**
	 * State 3 is handled like an empty type: the header shows not connected and breakDialog opens
	 * unless it is already showing. Only the type "无线" makes the disconnect button visible; USB
	 * and every other type hide it.
	 */
	private void refreshPcInfo() {
		String pcName = BackgroundServiceBridge.getPcName();
		if (TextUtils.isEmpty(pcName))
			pcNameText.setText("接收歌曲");
		else
			pcNameText.setText("接收" + pcName + "的歌曲");
		int transferState = BackgroundServiceBridge.getTransferState();
		String type = BackgroundServiceBridge.getTransferType();
		if (TextUtils.isEmpty(type)
				|| transferState == 3)
			connectTypeText.setText("未连接");
		else
			connectTypeText.setText(BackgroundServiceBridge.getTransferType()
					+ "连接成功");
		if ("USB".equalsIgnoreCase(type))
			disconnectButton.setVisibility(View.GONE);
		else if ("无线".equals(type))
			disconnectButton.setVisibility(View.VISIBLE);
		else
			disconnectButton.setVisibility(View.GONE);
		updateSuccessCount();
		if (transferState == 3
				&& !breakDialog.isShowing())
			breakDialog.show();
	}

	/**
	 * Asks for a list refresh once a second until running becomes false.
	 */
	private class RefreshThread extends Thread {
		@Override
		public void run() {
			while (running) {
				workHandler.sendEmptyMessage(1);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Passes only non-null, non-empty arrays on to uiHandler, so an empty list leaves the rows
	 * last shown on screen.
	 */
	private class WorkHandler extends Handler {
		private WorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PcMusic[] list = BackgroundServiceBridge
						.getTransferringSongList();
				if (list != null && list.length > 0) {
					Message message = new Message();
					message.what = 1;
					message.obj = list;
					uiHandler.sendMessage(message);
				}
				break;
			}
		}
	}

	private WorkHandler workHandler;
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds the
	 * activity, the main thread, so this handler may touch views.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PcMusic[] list = (PcMusic[]) msg.obj;
				// Swapping in the new array and notifying redraws every visible row with fresh
				// progress.
				adapter.setData(list);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				String pcName = BackgroundServiceBridge.getPcName();
				if (TextUtils.isEmpty(pcName))
					pcNameText.setText("接收歌曲");
				else
					pcNameText.setText("接收" + pcName + "的歌曲");
				break;
			}

		}
	};

	private ConfirmDialog disconnectDialog;

}
