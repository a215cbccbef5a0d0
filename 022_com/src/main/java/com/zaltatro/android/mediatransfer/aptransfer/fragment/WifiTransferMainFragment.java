/*
 * Lets the user start a Wi-Fi transfer as sender or receiver, and moves to the matching transfer
 * screen once a peer connects. The send button creates a client that scans and connects to the
 * strongest network found, updating the search text as it goes. The receive button creates a
 * server instead. Both clicks arm one timeout message on timeoutHandler and register the shared
 * connectCallback. That callback's onConnected cancels the timeout, unregisters itself and starts
 * the next screen. Cancel, back, restart and the timeout all release WifiTransferHub and switch
 * the bottom bars through the three show methods.
 */
package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.mediatransfer.bluetooth.BlueToothTransferFragment;
import com.zaltatro.android.mediatransfer.statistics.ItemFileTypeStatistics;
import com.zaltatro.android.mediatransfer.statistics.StatEvent;
import com.zaltatro.android.mediatransfer.statistics.TransferClickStatistics;
import com.zaltatro.android.mediatransfer.statistics.TransferErrorStatistics;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.deletate.title.BackClickListener;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.skin.SkinMode;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.wifi.core.ConnectInfo;
import com.zaltatro.framework.wifi.core.ConnectState;
import com.zaltatro.framework.wifi.core.ConnectionCallback;
import com.zaltatro.framework.wifi.core.TransferManager;
import com.zaltatro.framework.wifi.core.TransferSession;
import com.zaltatro.framework.wifi.core.WifiClient;
import com.zaltatro.framework.wifi.core.WifiEntry;
import com.zaltatro.framework.wifi.core.WifiFoundListener;
import com.zaltatro.framework.wifi.core.WifiTransferHub;
import com.zaltatro.framework.wifi.tcp.EndPoint;
import com.zaltatro.res.R;

import java.util.List;

public class WifiTransferMainFragment extends com.zaltatro.common.module.deletate.ModuleDelegateActivity {
	private Activity hostActivity;
	private TextView statusText;
	private ProgressBar progressBar;
	private long receiveStartTime;
	private long sendStartTime;
	private static final int SEARCH_TIMEOUT_MIN = 5;
	/**
	 * Search timeout in milliseconds: 60 * 1000 * 5 = 300000, so the timeout message fires five
	 * minutes after a send or receive click.
	 */
	private int searchTimeoutMs = 60 * 1000 * SEARCH_TIMEOUT_MIN;
	/**
	 * Set by a send or receive click and cleared on connect or cancel; the title back listener
	 * uses it to decide whether to log an abandoned-connection error.
	 */
	private boolean transferring = false;

	/**
	 * Holds the callback created by the most recent send or receive click, so onConnected can
	 * unregister that same instance from the session.
	 */
	private ConnectionCallback connectCallback;

	/**
	 * Handles the what=0 message posted after searchTimeoutMs; removeMessages(0) in connect,
	 * cancel, title back and onRestart disarms it. Built with the no-argument constructor during
	 * construction, it runs on the thread that created the activity.
	 */
	private Handler timeoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Does nothing if the screen is already closing; otherwise logs a timeout error, tears
			// down the Wi-Fi session and shows the no-result bar.
			if (!hostActivity.isFinishing()) {

				StatisticsManager.dispatch(new TransferErrorStatistics(
						getApplicationContext(),
						1, "连接超时"));

				WifiTransferHub.release();

				showNoResultBar();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_transfer_main);
		enableTitleDelegate();

		// Stored before setupViews so the click listeners and callbacks can reach the activity
		// through this field.
		hostActivity = this;
		
		initDelegates();
		//set title in navigation bar
		getTitleDelegate().setTitle(R.string.title_wifi_transfer);
		
		
		getTitleDelegate().setRightButtonVisible(false);

		showInitBottomBar();
		setupViews();
	}

	private void setupViews() {
		progressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
		SkinMode color=SkinUtil.getSkinMode();
		// The custom indeterminate drawable is applied only under the default skin; other skins
		// keep the layout's drawable.
		if(color==SkinMode.DEFAULT){
		Drawable d = hostActivity.getResources().getDrawable(
				R.drawable.wifi_transfer_progress_1);
		progressBar.setIndeterminateDrawable(d);
		}

		Button sendButton = (Button) findViewById(R.id.btn_wifi_transfer_send);
		Button receiveButton = (Button) findViewById(R.id.btn_wifi_transfer_receive);
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This start time is passed to the sender screen as linkTimer.
				sendStartTime = System.currentTimeMillis();
				transferring = true;
				StatisticsManager.dispatch(new TransferClickStatistics(
						getApplicationContext(), 1, 0L));
				showSearchingBar();

				((TextView) findViewById(R.id.search_status_text))
						.setText("正在查找附近的手机");

				final WifiClient client = WifiTransferHub
						.createClient(hostActivity);
				client.setConnectInfo(new ConnectInfo(StringUtils
						.getDeviceName(WifiTransferMainFragment.this.hostActivity),
						NetworkUtils.getLocalAddress(hostActivity)));

				client.addFoundListener(new WifiFoundListener() {
					@Override
					public void onWifiFound() {
						hostActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								((TextView) findViewById(R.id.search_status_text))
										.setText("已找到手机, 正在连接....");

							}
						});
					}
				});
				client.addScanListener(new WifiClient.ScanListener() {

					@Override
					public void onScanResult(List<WifiEntry> wifiList) {
						// Scan results can keep arriving during a connection attempt, so a connect
						// is started only while the client is neither connected nor connecting.
						if (client.getState() != ConnectState.CONNECTED
								&& client.getState() != ConnectState.CONNECTING) {
							WifiEntry bestWifi = null;
							// Picks the entry with the highest signal level: for levels -70, -50,
							// -60 the -50 network wins. Strict < keeps the first of equal levels,
							// and an empty list leaves bestWifi null so no connect happens.
							for (WifiEntry e : wifiList) {
								if (bestWifi == null) {
									bestWifi = e;
								} else if (bestWifi.getScanResult().level < e
										.getScanResult().level) {
									bestWifi = e;
								}
							}
							if (bestWifi != null) {
								String ssid = bestWifi.getScanResult().SSID;
								client.connect(ssid);
							}
						}
					}
				});

				// Armed before the callback is registered, so a connection that never arrives ends
				// in showNoResultBar.
				timeoutHandler.sendEmptyMessageDelayed(0, searchTimeoutMs);
				connectCallback = new ConnectionCallback() {

					@Override
					public void onSessionOpened(String who) {
					}

					@Override
					public void onConnected(final EndPoint who) {
						// The callback can arrive after the user left the screen; this check keeps
						// the sender screen from being started then.
						if (hostActivity.isFinishing() == false) {
							timeoutHandler.removeMessages(0);
							hostActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Clearing transferring before finish keeps the hand-off from
									// being treated as an abandoned connection.
									transferring = false;
									((TransferSession) client).removeConnectionCallback(connectCallback);
									Intent intent = new Intent(activity,
											WifiTransferSenderFragment.class);
									// 传递计时信息
									intent.putExtra("linkTimer", sendStartTime);
									intent.putExtra("extra_device_name",
											who.getName());
									intent.putExtra("extra_device_size",
											who.getSize());
									startActivity(intent);
									
									finish();
								}
							});
						}
					}

					@Override
					public void onDisconnected(EndPoint who) {

					}
				};
				((TransferSession) client).addConnectionCallback(connectCallback);
			}
		});
		receiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				receiveStartTime = System.currentTimeMillis();
				transferring = true;
				StatisticsManager.dispatch(new TransferClickStatistics(
						getApplicationContext(), 2, 0L));
				showSearchingBar();
				final TransferManager server = WifiTransferHub
						.createServer(WifiTransferMainFragment.this.hostActivity);
				server.setConnectInfo(new ConnectInfo(StringUtils
						.getDeviceName(WifiTransferMainFragment.this.hostActivity),
						NetworkUtils.getLocalAddress(hostActivity)));

				timeoutHandler.sendEmptyMessageDelayed(0, searchTimeoutMs);
				connectCallback = new ConnectionCallback() {

					@Override
					public void onSessionOpened(String who) {
					}

					@Override
					public void onConnected(final EndPoint who) {

						// Disarms the timeout as soon as a peer connects, then moves the screen
						// change onto the UI thread.
						timeoutHandler.removeMessages(0);

						hostActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);
								((TransferSession) server).removeConnectionCallback(connectCallback);
								transferring = false;

								// Only the device name and the receive start time (as linkTimer)
								// go to the receiver screen.
								Intent intent = new Intent(activity,
										WifiTransferRecieverFragment.class);
								// 传递计时信息
								intent.putExtra("linkTimer", receiveStartTime);
								intent.putExtra("extra_device_name",
										who.getName());
								startActivity(intent);
								
								finish();
							}
						});
					}

					@Override
					public void onDisconnected(EndPoint who) {

					}
				};
				((TransferSession) server).addConnectionCallback(connectCallback);

			}
		});
		findViewById(R.id.btn_wifi_transfer_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						 // Cancel undoes a search: it disarms the timeout, clears transferring,
						 // logs a user-cancel error, releases the hub and returns to the initial
						 // bar.
						 timeoutHandler.removeMessages(0);

						 transferring = false;
						StatisticsManager
								.dispatch(new TransferErrorStatistics(
										getApplicationContext(),
										 1, "用户点击取消"));
						WifiTransferHub.release();

						showInitBottomBar();
					}
				});

		findViewById(R.id.btn_wifi_transfer_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The timeout already released the hub before the no-result bar appeared,
						// so back from there only resets the bars.
						showInitBottomBar();
					}
				});

		statusText = (TextView) findViewById(R.id.btn_bluetooth_sendsong);
		statusText.setTextColor(SkinUtil.getLinkTextColor(this));
		// The underline comes from wrapping the label in an HTML underline tag.
		statusText.setText(Html.fromHtml("<u>" + "蓝牙传歌" + "</u>")); 
		statusText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 统计点击蓝牙传歌图标的次数
				StatisticsManager.dispatch(new ItemFileTypeStatistics(getApplicationContext(),
						StatEvent.TRANSFER_BLUETOOTH_CLICK));
				Intent intent = new Intent(WifiTransferMainFragment.this,BlueToothTransferFragment.class);
				startActivity(intent);
			}
		});
		getTitleDelegate().setOnBackClickListener(new BackClickListener() {
			
			public void onBackClick(View v) {
				// Title back always disarms the timeout and releases the hub, and logs an error
				// only when a search was still in progress.
				timeoutHandler.removeMessages(0);
				WifiTransferHub.release();
				
				if(transferring){
					StatisticsManager
					.dispatch(new TransferErrorStatistics(
							getApplicationContext(),
							 1, "链接过程中用户点击返回"));
				}
				
				finish();
			}
		});

	}

	/**
	 * Each show method makes one of the three bottom bars visible and hides the other two.
	 */
	private void showInitBottomBar() {
		findViewById(R.id.bottom_control_init_bar).setVisibility(View.VISIBLE);
		findViewById(R.id.bottom_control_seartch_bar).setVisibility(View.GONE);
		findViewById(R.id.bottom_control_no_result_bar).setVisibility(View.GONE);
	}

	private void showSearchingBar() {
		findViewById(R.id.bottom_control_init_bar).setVisibility(View.GONE);
		findViewById(R.id.bottom_control_seartch_bar).setVisibility(
				View.VISIBLE);
		findViewById(R.id.bottom_control_no_result_bar).setVisibility(View.GONE);
	}

	private void showNoResultBar() {
		findViewById(R.id.bottom_control_seartch_bar).setVisibility(View.GONE);
		findViewById(R.id.bottom_control_init_bar).setVisibility(View.GONE);
		findViewById(R.id.bottom_control_no_result_bar).setVisibility(
				View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_MENU:
			return true;

		// After releasing the hub this case falls through to default, so the normal back handling
		// still runs; the menu key is consumed and ignored.
		case KeyEvent.KEYCODE_BACK:
			WifiTransferHub.release();

		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();

		// When the screen comes back after being stopped, for example from the Bluetooth screen,
		// any pending timeout and session are dropped and the initial bar is shown again.
		timeoutHandler.removeMessages(0);
		WifiTransferHub.release();
		showInitBottomBar();
	}

}
