/*
 * Shows a live view of songs being received from a PC, together with the connection state. A
 * RefreshThread asks SongListHandler, which runs on the work looper, once a second for
 * TransferManager's music list. Non-empty lists are handed to uiHandler, which pushes them into
 * the PcSongListAdapter. A broadcast receiver refreshes the PC name, connection type and success
 * count. It also reacts to USB unplugging and PC disconnects with confirm dialogs that finish the
 * activity when dismissed. Clearing the running flag in onDestroy stops the polling thread.
 */
package com.zaltatro.android.mediatransfer.pctransfer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.mediatransfer.core.TransferManager;
import com.zaltatro.android.mediatransfer.dialog.ConfirmDialog;
import com.zaltatro.android.mediatransfer.pctransfer.adapter.PcSongListAdapter;
import com.zaltatro.android.mediatransfer.stats.TransferStepStatistic;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.mediatransfer.entity.PcMusic;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.res.R;

public class TransferSongActivity extends ModuleDelegateActivity {
	private Button disconnectButton;

	private TextView connectTypeText;

	private TextView pcNameText;

	private TextView successCountText;

	private PcSongListAdapter songAdapter;

	private ListView songList;

	private SongListHandler listHandler;

	private ConfirmDialog disconnectDialog;

	/**
	 * Volatile because RefreshThread reads it in its loop while onDestroy writes it on the main
	 * thread. Once it is false, the thread exits after its current one-second sleep.
	 */
	private volatile boolean running = true;

	/**
	 * Guards the USB-break dialog so that repeated battery broadcasts while unplugged create it
	 * only once.
	 */
	private boolean usbBreakShown = false;

	/**
	 * Set when a USB break or a PC disconnect has been seen. A later USB-open broadcast then
	 * finishes this activity; otherwise that broadcast is ignored here.
	 */
	private boolean disconnected = false;

	private ConfirmDialog pcDisconnectDialog = null;

	private Handler uiHandler = new Handler() {

		// Message 1 carries a PcMusic array from SongListHandler. Message 2 only rewrites the
		// PC-name title, using the same empty-name rule as refreshConnectionInfo.
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				TransferSongActivity.this.songAdapter
						.setData((PcMusic[]) msg.obj);
				TransferSongActivity.this.songAdapter.notifyDataSetChanged();
				break;

			case 2:
				String pcname = TransferManager.getPcName();
				if (TextUtils.isEmpty(pcname))
					TransferSongActivity.this.pcNameText.setText("接收歌曲");
				else
					TransferSongActivity.this.pcNameText.setText("接收" + pcname
							+ "的歌曲");
			}
		}
	};

	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The first two actions only refresh text. Battery, disconnect and USB-open actions
			// drive the disconnect handling below.
			if ("com.zaltatro.android.mediatransfer.pc_info_update".equalsIgnoreCase(action))
				TransferSongActivity.this.refreshConnectionInfo();
			else if ("com.zaltatro.android.mediatransfer.transfer_success"
					.equalsIgnoreCase(action))
				TransferSongActivity.this.updateSuccessCount();
			else if (action.equalsIgnoreCase("android.intent.action.BATTERY_CHANGED")) {
				int plugged = intent.getIntExtra("plugged", 0);
				// 2: powered over USB
				if (plugged != 2) {
					// Reached for any plug state other than USB power, including 0 when unplugged.
					// Only a transfer whose type is "USB" treats that as a lost link.
					String transferType = TransferManager.getTransferType();
					if ("USB".equals(transferType))
						if ((!TransferSongActivity.this.usbBreakShown)
								&& (!TransferSongActivity.this.isFinishing())) {
							TransferSongActivity.this.usbBreakShown = true;
							ConfirmDialog usbBreakDialog = new ConfirmDialog(
									TransferSongActivity.this);
							usbBreakDialog.setTitleText("提示");
							usbBreakDialog.setMessageText("USB连接已断开");
							usbBreakDialog.setPositiveText("确定");
							// Dismissing the dialog, by its button or otherwise, disconnects
							// through TransferManager and closes the screen. Outside touches
							// cannot cancel it.
							usbBreakDialog
									.setOnDismissListener(new DialogInterface.OnDismissListener() {
										public void onDismiss(DialogInterface dialog) {
											TransferManager.disconnect(true);
											TransferSongActivity.this.finish();
										}
									});
							usbBreakDialog.setOutsideCancelable(false);
							usbBreakDialog.show();
							TransferSongActivity.this.disconnected = true;
						}
				}

			} else if (action.equals("com.zaltatro.android.action.disconnected")) {
				// This dialog is shared with refreshConnectionInfo, so the isShowing check stops a
				// second disconnect notice from showing it again.
				if (!TransferSongActivity.this.pcDisconnectDialog.isShowing())
					TransferSongActivity.this.pcDisconnectDialog.show();
				TransferSongActivity.this.disconnected = true;
			} else if ("com.zaltatro.android.mediatransfer.pctransfer_usb_open"
					.equals(action)) {
				if (TransferSongActivity.this.disconnected)
					TransferSongActivity.this.finish();
			}
		}
	};

	private void updateSuccessCount() {
		int count = TransferManager.getSuccessCount();
		// A count of 0 shows the no-success text, and a positive count fills the format string;
		// for example, 5 is substituted into it. A negative count leaves the previous text
		// untouched.
		if (count == 0)
			this.successCountText.setText(R.string.transfer_song_no_song_success);
		else if (count > 0)
			this.successCountText.setText(String.format(getResources().getString(
					R.string.transfer_song_some_success), new Object[] { Integer
					.valueOf(count) }));
	}

	private void refreshConnectionInfo() {
		String pcname = TransferManager.getPcName();
		if (TextUtils.isEmpty(pcname))
			this.pcNameText.setText("接收歌曲");
		else {
			this.pcNameText.setText("接收" + pcname + "的歌曲");
		}
		int state = TransferManager.getConnectState();
		// Example: type "USB" with state 3 still shows the not-connected label, and the disconnect
		// dialog below is shown as well.
		String transferType = TransferManager.getTransferType();
		// state 3: no longer connected to the PC
		if ((TextUtils.isEmpty(transferType)) || (state == 3))
			this.connectTypeText.setText("未连接");
		else {
			this.connectTypeText.setText(TransferManager.getTransferType() + "连接成功");
		}
		// The disconnect button is visible only for the second type string checked here. USB,
		// compared ignoring case, and any other or empty type hide it (8 is View.GONE, 0 is
		// View.VISIBLE).
		if ("USB".equalsIgnoreCase(transferType))
			this.disconnectButton.setVisibility(8);
		else if ("无线".equals(transferType))
			this.disconnectButton.setVisibility(0);
		else {
			this.disconnectButton.setVisibility(8);
		}

		updateSuccessCount();

		// This runs both from onCreate and on each info-update broadcast, so a disconnect already
		// recorded before the screen opened is still reported.
		if ((state == 3) && (!this.pcDisconnectDialog.isShowing()))
			this.pcDisconnectDialog.show();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_song_activity);
		enableTitleBar();
		initDelegates();
		this.disconnected = false;
		this.songAdapter = new PcSongListAdapter(this);

		this.disconnectDialog = new ConfirmDialog(this);
		this.disconnectDialog.setTitleText("提示");
		this.disconnectDialog.setNegativeText("取消");
		this.disconnectDialog.setPositiveText("断开连接");
		this.disconnectDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						TransferSongActivity.this.disconnectDialog.dismiss();
					}
				});
		// The disconnect call runs on a new thread, which then submits statistics steps 2 and 3
		// with the total and success counts. The activity is also finished at once on the main
		// thread, without waiting for that thread.
		this.disconnectDialog.setOnPositiveClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Thread t = new Thread(new Runnable() {
					public void run() {
						TransferManager.disconnect(true);
						TransferSongActivity.this.finish();
						StatisticsManager.submit(new TransferStepStatistic(2, TransferManager.getTotalCount()));
						StatisticsManager.submit(new TransferStepStatistic(3, TransferManager.getSuccessCount()));
					}
				});
				t.start();
				TransferSongActivity.this.finish();
			}
		});
		// List polling runs on the looper returned by getWorkLooper rather than on uiHandler's,
		// and results come back to uiHandler only as messages.
		this.listHandler = new SongListHandler(getWorkLooper());

		getTitleDelegate().setTitle("传歌");
		getTitleDelegate().setRightButtonVisible(false);
		getTitleDelegate().setOnBackClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TransferSongActivity.this.finish();
			}
		});
		this.disconnectButton = ((Button) findViewById(R.id.transfer_song_disconnect_btn));
		this.disconnectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The confirm message differs between USB and wireless mode. It is picked on each
				// click because the mode can change between clicks.
				if (TransferManager.isUsbMode())
					TransferSongActivity.this.disconnectDialog
							.setMessageRes(R.string.pctransfersong_break_message);
				else {
					TransferSongActivity.this.disconnectDialog
							.setMessageRes(R.string.pctransfersong_wifi_break_message);
				}
				TransferSongActivity.this.disconnectDialog.show();
			}
		});
		this.connectTypeText = ((TextView) findViewById(R.id.transfer_song_connect_type_text));

		this.pcNameText = ((TextView) findViewById(R.id.transfer_song_connect_pcname_text));

		this.successCountText = ((TextView) findViewById(R.id.transfer_song_success_count));

		// Must be built before refreshConnectionInfo runs and before the receiver is registered,
		// since both call isShowing on it.
		this.pcDisconnectDialog = new ConfirmDialog(this);
		this.pcDisconnectDialog.setTitleText("提示");
		this.pcDisconnectDialog.setMessageText("已与电脑断开连接");
		this.pcDisconnectDialog.setPositiveText("确定");
		this.pcDisconnectDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						TransferSongActivity.this.finish();
					}
				});
		this.pcDisconnectDialog.setOutsideCancelable(false);
		this.songList = ((ListView) findViewById(16908298));
		this.songList.setAdapter(this.songAdapter);
		refreshConnectionInfo();
		IntentFilter mfilter = new IntentFilter();
		mfilter.addAction("android.intent.action.BATTERY_CHANGED");
		mfilter.addAction("com.zaltatro.android.mediatransfer.pc_info_update");
		mfilter.addAction("com.zaltatro.android.mediatransfer.transfer_success");
		mfilter.addAction("com.zaltatro.android.action.disconnected");
		mfilter.addAction("com.zaltatro.android.mediatransfer.pctransfer_usb_open");
		// BATTERY_CHANGED is a sticky broadcast, so registering delivers the current battery state
		// right away and an already unplugged USB session is reported at once.
		registerReceiver(this.stateReceiver, mfilter);

		RefreshThread refreshThread = new RefreshThread();
		refreshThread.start();
	}

	protected void onDestroy() {
		// Stops the polling loop. Requests it has already queued on listHandler are not removed
		// here.
		this.running = false;
		super.onDestroy();
		unregisterReceiver(this.stateReceiver);
	}

	private class SongListHandler extends Handler {
		SongListHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PcMusic[] list = TransferManager.getMusicList();
				// A null or empty list sends nothing, so the adapter keeps its last rows instead
				// of being cleared.
				if ((list != null) && (list.length > 0)) {
					Message message = new Message();
					message.what = 1;
					message.obj = list;
					TransferSongActivity.this.uiHandler.sendMessage(message);
				}
				break;
			}
		}
	}

	private class RefreshThread extends Thread {
		private RefreshThread() {
		}

		public void run() {
			// Each pass queues one list request, so the list refreshes about once per second for
			// as long as running stays true.
			while (TransferSongActivity.this.running) {
				TransferSongActivity.this.listHandler.sendEmptyMessage(1);
				try {
					// An interrupt only cuts the sleep short; the loop continues until running is
					// cleared.
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
