/*
 * An activity lists the device's local songs and queues them, one at a time or all at once, for
 * sending to a peer through the WifiClient controller. onCreate registers connection and result
 * listeners, scans for other networks to switch to, and registers a network-state receiver. It
 * then posts a message to a handler on the work looper, which loads and sorts the songs, wires the
 * send-all button and hands the array to the adapter on the UI thread. Callbacks and click
 * handlers share the connected, transferring, sentCount and remoteFreeSpace fields. Each exit path
 * calls WifiApManager.releaseAll.
 */
package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog.OnDialogClickListener;
import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.mediatransfer.aptransfer.dialog.MessageDialog;
import com.zaltatro.android.mediatransfer.aptransfer.dialog.WifiListDialog;
import com.zaltatro.android.mediatransfer.aptransfer.dialog.WifiListDialog.OnWifiSelectedListener;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.framework.common.utils.DisplayUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.service.helper.PlaybackQueueHelper;
import com.zaltatro.framework.statistics.task.transfer.TransferDisconnectTask;
import com.zaltatro.framework.statistics.task.transfer.TransferLinkTimeTask;
import com.zaltatro.framework.statistics.task.transfer.TransferSendTask;
import com.zaltatro.framework.wifi.ap.ApState;
import com.zaltatro.framework.wifi.ap.ConnectionListener;
import com.zaltatro.framework.wifi.ap.ResultCallback;
import com.zaltatro.framework.wifi.ap.WifiApBase;
import com.zaltatro.framework.wifi.ap.WifiApManager;
import com.zaltatro.framework.wifi.ap.WifiClient;
import com.zaltatro.framework.wifi.ap.WifiClient.ScanResultListener;
import com.zaltatro.framework.wifi.ap.WifiScanItem;
import com.zaltatro.framework.wifi.transfer.PeerInfo;
import com.zaltatro.framework.wifi.transfer.TransferFile;
import com.zaltatro.framework.wifi.transfer.TransferProgress;
import com.zaltatro.framework.wifi.transfer.util.IoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 发送方页面：以列表形式显示本地歌曲，并发送到已连接的对方
 */
public class WifiTransferSenderFragment extends DelegateActivity {

	private static final String TAG = "WifiAp";

	private ListView songListView;
	private SenderSongAdapter songAdapter;
	private RefreshHandler refreshHandler;
	private Activity activity;
	/**
	 * Counts results that arrive in state 3. It is only changed on the UI thread.
	 */
	private int sentCount = 0;
	private TextView sentCountView;
	private boolean transferring = false; // 当前是否在传歌
	private WifiClient wifiController;
	private WifiStateReceiver stateReceiver;
	private Button sendButton;
	/**
	 * Starts true. The receiver sets it false on a Wi-Fi DISCONNECTED event, and onConnected sets
	 * it true again. Both send paths refuse to queue while it is false.
	 */
	private boolean connected = true;
	/**
	 * Peer free space in bytes, seeded from the intent extra and replaced by onConnected. Each
	 * queued file or batch subtracts its size, so it tracks space the peer has not yet been asked
	 * to fill.
	 */
	private long remoteFreeSpace = 0;
	private ProgressDialog progressDialog;
	/**
	 * Taken from the "linkTimer" extra, 0 when absent. onCreate reports the time elapsed since it.
	 */
	private long linkStartTime;
	private SongLoadHandler songHandler;

	private ConnectionListener wifiListener = new ConnectionListener() {

		@Override
		public void onDisconnected(final PeerInfo who) {
			// Posted to the UI thread because the dialog and TextView may only be touched there.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressDialog.dismiss();
					showToast("对方已经在连接中");
					((TextView) findViewById(R.id.tv_state_connect)).setText("对方已经在连接中");
				}
			});
		}

		@Override
		public void onConnected(final PeerInfo who) {

			progressDialog.dismiss();
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A new connection resets the send gate and the free-space budget from the
					// peer's report. The adapter is then redrawn.
					connected = true;
					remoteFreeSpace = who.getFreeSpace();
					TextView tvConnectInfo = (TextView) findViewById(R.id.tv_state_connect);
					String hint = String.format(activity.getString(
							R.string.wifi_sender_state_connect),
							who.getDeviceName());
					tvConnectInfo.setText(hint);
					sendButton.setBackgroundDrawable(SkinResources
							.getButtonBackground(activity));
					songAdapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void onError(String error) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showToast("对方已断开连接");
					((TextView) findViewById(R.id.tv_state_connect)).setText("对方已断开连接");
				}
			});
		}
	};

	private OnDialogClickListener exitListener = new OnDialogClickListener() {

		// Releases the controllers before finishing, so nothing keeps the link open after the
		// screen closes.
		@Override
		public void onPositiveClick(Bundle args) {
			WifiApManager.releaseAll();
			finish();
		}

		@Override
		public void onNegativeClick(Bundle args) {
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_sender);
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setMenuVisible(false);
		linkStartTime = getIntent().getLongExtra("linkTimer", 0);
		activity = this;
		songListView = (ListView) findViewById(android.R.id.list);
		refreshHandler = new RefreshHandler();
		// Rows send through sendClickListener, which reads a TransferFile from the clicked
		// button's tag.
		songAdapter = new SenderSongAdapter(activity, sendClickListener);
		// The controller is cast to WifiApBase to reach the listener registration methods that
		// WifiClient does not expose here.
		wifiController = WifiApManager.getClient(activity);
		((WifiApBase) wifiController).addConnectionListener(wifiListener);
		((WifiApBase) wifiController).addResultListener(new ResultCallback() {

			@Override
			public void onResult(TransferProgress result) {
				// Every result, whatever its state, triggers a list refresh through
				// RefreshHandler. That handler was built on this thread, so notifyDataSetChanged
				// runs on the UI thread.
				refreshHandler.sendEmptyMessage(0);
				// State 3 bumps the sent count, clears transferring and reports a send statistic.
				// State 2 sets transferring and state 4 clears it. The back button reads this flag
				// to decide whether to confirm.
				if (result.getState() == 3) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							sentCount++;
							String hint = String.format(activity
									.getString(R.string.wifi_sender_sent_count),
									sentCount);
							sentCountView.setText(hint);
						}
					});
					transferring = false;
					PlaybackQueueHelper.execute(new TransferSendTask(getApplicationContext(), 2));
				} else if (result.getState() == 2) {
					transferring = true;
				} else if (result.getState() == 4) {
					transferring = false;
				}
			}
		});
		// Must be filled before updateSelectVisibility and before the adapter below, because both
		// read this field without a null check.
		wifiList = wifiController.getScanResults();
		final WifiListAdapter adapter = new WifiListAdapter(activity);
		sendDialog = new WifiListDialog(activity, adapter, wifiSelectListener);
		wifiSelectView = findViewById(R.id.wifi_select);
		wifiSelectView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Window window = sendDialog.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				// Places the picker near the top-right corner, offset by 80 dp and 110 dp and
				// converted to pixels for this screen.
				params.x = DisplayUtil.dipToPx(activity, 80);
				params.y = DisplayUtil.dipToPx(activity, 110);
				window.setGravity(Gravity.RIGHT | Gravity.TOP);
				window.setAttributes(params);
				sendDialog.show();
			}
		});
		updateSelectVisibility();
		wifiController.startScan(new ScanResultListener() {

			@Override
			public void onScanResults(final List<WifiScanItem> wifiList) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Replaces the shared list on the UI thread first. The filter and the
						// adapter then both see the new results.
						WifiTransferSenderFragment.this.wifiList = wifiList;
						updateSelectVisibility();
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
		// initViews creates progressDialog and sentCountView. The listeners above use both once
		// callbacks arrive.
		initViews();
		stateReceiver = new WifiStateReceiver();
		registerReceiver(stateReceiver, new IntentFilter(
				WifiManager.NETWORK_STATE_CHANGED_ACTION));
		// The handler runs on the looper from getWorkLooper. Its handleMessage routes view changes
		// back through runOnUiThread.
		songHandler = new SongLoadHandler(getWorkLooper());
		songHandler.sendEmptyMessage(0);
		// Reports link duration as now minus linkStartTime.
		PlaybackQueueHelper.execute(new TransferLinkTimeTask(getApplicationContext(), 3, System.currentTimeMillis() - linkStartTime));
	}

	private List<WifiScanItem> wifiList;
	private View wifiSelectView;
	private WifiListDialog sendDialog;

	/**
	 * Connecting happens on a new thread, and the progress dialog stays up until a connection
	 * callback dismisses it. An existing connection is dropped before connectDirect is called with
	 * the chosen SSID.
	 */
	private OnWifiSelectedListener wifiSelectListener = new OnWifiSelectedListener() {

		@Override
		public void onWifiSelected(final WifiScanItem wifi) {
			sendDialog.dismiss();
			progressDialog.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (wifiController.getState() == ApState.CONNECTED) {
						wifiController.disconnect();
					}
					wifiController.connectDirect(wifi.getScanResult().SSID);
				}
			}).start();
		}
	};

	/**
	 * Removes at most the first scan entry that matches the network currently joined. It compares
	 * both the raw SSID and the SSID in quotes, because WifiInfo.getSSID can return a quoted name:
	 * scan "Home" matches "\"Home\"". The picker is shown only if any entry is left.
	 */
	private void updateSelectVisibility() {
		if (wifiList.size() > 0) {
			android.net.wifi.WifiInfo connected = wifiController.getWifiInfo();
			if (connected != null) {
				for (int i = 0; i < wifiList.size(); i++) {
					String name = wifiList.get(i).getScanResult().SSID;
					if (name.equals(connected.getSSID())
							|| ("\"" + name + "\"").equals(connected.getSSID())) {
						wifiList.remove(i);
						break;
					}
				}
			}
			if (wifiList.size() > 0) {
				wifiSelectView.setVisibility(View.VISIBLE);
			} else {
				wifiSelectView.setVisibility(View.GONE);
			}
		} else {
			wifiSelectView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns false for a missing file. When the file fits, its size is reserved at once: with 10
	 * MB free and a 4 MB file it returns true and leaves 6 MB. The toast shows whole megabytes,
	 * from integer division.
	 */
	private boolean hasEnoughSpace(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return false;
		}
		long fileSize = file.length();
		LogUtil.log(TAG, "available size : "
				+ remoteFreeSpace
				+ " file size : " + fileSize);
		if (fileSize <= remoteFreeSpace) {
			remoteFreeSpace -= fileSize;
			return true;
		} else {
			showToast("对方空间不足，只有"
					+ remoteFreeSpace / 1024 / 1024 + "M");
			return false;
		}
	}

	/**
	 * Only Button clicks are handled. The button's tag must hold a TransferFile. Files the
	 * controller already contains are skipped silently. A new file is queued only while connected
	 * and not IDLE, and only if its size fits the remaining budget.
	 */
	private OnClickListener sendClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!connected) {
				showToast("对方已断开连接");
				return;
			}
			if (v instanceof Button) {
				Button button = (Button) v;
				TransferFile file = (TransferFile) button.getTag();
				if (wifiController.getState() != ApState.IDLE) {
					if (!((WifiApBase) wifiController).containsFile(file)) {
						if (hasEnoughSpace(file.getPath())) {
							wifiController.checkFileOnPoint(file);
							PlaybackQueueHelper.execute(new TransferSendTask(getApplicationContext(), 1));
							songAdapter.notifyDataSetChanged();
						}
					}
				} else {
					showToast("对方已断开连接");
				}
			}
		}
	};

	/**
	 * When both device extras are present they set the initial free-space budget and the
	 * connection text. Otherwise the budget stays 0 until onConnected.
	 */
	private void initViews() {
		Intent intent = getIntent();
		if (intent.hasExtra("extra_device_size")
				&& intent.hasExtra("extra_device_name")) {
			// 设置对方剩余空间大小和设备名称
			remoteFreeSpace = intent.getLongExtra("extra_device_size", 0);
			TextView tvConnectInfo = (TextView) findViewById(R.id.tv_state_connect);
			String hint = String.format(getString(R.string.wifi_sender_state_connect),
					intent.getStringExtra("extra_device_name"));
			tvConnectInfo.setText(hint);
		}
		getTitleDelegate().setTitle(R.string.wifi_sender_title);
		sentCountView = (TextView) findViewById(R.id.tv_transfer_info);
		String hint = String.format(getString(R.string.wifi_sender_sent_count),
				sentCount);
		sentCountView.setText(hint);
		sendButton = (Button) findViewById(R.id.btn_send);
		// Stays hidden until SongLoadHandler has loaded the songs and attached the send-all
		// listener.
		sendButton.setVisibility(View.GONE);
		View mImageBtnBack = findViewById(R.id.btn_back);
		mImageBtnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A running transfer needs confirmation. Either way the controllers are released,
				// the main transfer screen is started and this one finishes.
				if (transferring) {
					MessageDialog dialog = new MessageDialog(activity,
							new OnDialogClickListener() {

								@Override
								public void onPositiveClick(Bundle args) {
									WifiApManager.releaseAll();
									String message = "发送方点击断开";
									PlaybackQueueHelper.execute(new TransferDisconnectTask(getApplicationContext(), 2, message));
									Intent intent = new Intent(mContext, WifiTransferMainFragment.class);
									startActivity(intent);
									finish();
								}

								@Override
								public void onNegativeClick(Bundle args) {
								}
							});
					dialog.setTitle("退出");
					dialog.setMessage("当前正在传送歌曲，您确定要退出传歌？");
					dialog.show();
				} else {
					WifiApManager.releaseAll();
					Intent intent = new Intent(mContext, WifiTransferMainFragment.class);
					startActivity(intent);
					finish();
				}

			}
		});
		// The title back button only shows the exit dialog; it does not open the main transfer
		// screen.
		getTitleDelegate().setOnBackClickListener(new TitleDelegate.OnBackClickListener() {
			@Override
			public void onBackClick(View v) {
				showExitDialog();
			}
		});

		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(getString(R.string.device_connecting));
		progressDialog.setCanceledOnTouchOutside(false);
		// The dialog can be dismissed with back but not by touching outside it.
		progressDialog.setCancelable(true);
	}

	private void showExitDialog() {
		MessageDialog dialog = new MessageDialog(activity,
				exitListener);
		dialog.setTitle("退出");
		dialog.setMessage("您确定要退出传歌？");
		dialog.show();
	}

	/**
	 * Menu is consumed with no action, and back opens the exit dialog instead of closing the
	 * activity. Any other key falls through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:
			showExitDialog();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(stateReceiver);
		((WifiApBase) wifiController).removeConnectionListener(wifiListener);
		WifiApManager.releaseAll();
	}

	/**
	 * Any message reloads the songs. onCreate sends a single one.
	 */
	public class SongLoadHandler extends Handler {

		public SongLoadHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			final ArrayList<LocalMusic> songsList = LocalMusicDao.getMusics();
			final LocalMusic[] songs = songsList.toArray(new LocalMusic[songsList
					.size()]);
			// Sorts by song name, placing songs with a null name last: "B", null, "A" becomes "A",
			// "B", null.
			Arrays.sort(songs, new Comparator() {
				@Override
				public int compare(final Object object1,
						final Object object2) {
					return compareSongsByTitle((LocalMusic) object1, (LocalMusic) object2);
				}

				public int compareSongsByTitle(LocalMusic song1,
						LocalMusic song2) {
					// Songs with a null name are placed after those that have one.
					if (song1.getKgFile().getSongName() != null
							&& song2.getKgFile().getSongName() != null) {
						return (int) (song1.getKgFile().getSongName()
								.compareTo(song2.getKgFile().getSongName()));
					} else if (song1.getKgFile().getSongName() != null) {
						return -1;
					} else if (song2.getKgFile().getSongName() != null) {
						return 1;
					} else
						return 0;
				}
			});
			// The listener captures this sorted array. The send-all button sends exactly the songs
			// loaded here.
			sendButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!connected) {
						showToast("对方已断开连接");
						return;
					}
					if (wifiController.getState() == ApState.IDLE) {
						showToast("对方已断开连接");
					} else {
						// Sums the size of every loaded song. The batch is queued only if the
						// whole total fits: with 100 MB free and 80 MB of songs, 20 MB is left and
						// every song is queued. Otherwise nothing is sent.
						long totalSize = 0;
						for (LocalMusic song : songs) {
							if ("m4a".equalsIgnoreCase(song.getKgFile().getExtension())) {
								totalSize += song.getKgFile().getFileSize();
							} else {
								totalSize += song.getKgFile().getFileSize();
							}
						}
						if (totalSize <= remoteFreeSpace) {
							remoteFreeSpace -= totalSize;
							// The button turns grey once a batch has been queued.
							sendButton.setBackgroundColor(0xFF878787);
							for (LocalMusic song : songs) {
								PlaybackQueueHelper.execute(new TransferSendTask(getApplicationContext(), 1));
								wifiController
										.checkFileOnPoint(new TransferFile(song
												.getFilePath(),
												song.getKgFile()
														.getFileName(),
												song.getKgFile()
														.getExtension()));
							}
						} else {
							showToast("对方空间不足，只有"
									+ remoteFreeSpace / 1024 / 1024 + "M");
						}
					}
				}
			});
			// Adapter and views are updated only on the UI thread. The list gets its adapter only
			// after the songs are set.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					songAdapter.setSongs(songs);
					sendButton.setVisibility(View.VISIBLE);
					findViewById(R.id.title_progress).setVisibility(
							View.GONE);
					songListView.setAdapter(songAdapter);
					songAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	private class WifiStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				NetworkInfo info = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (info != null) {
					// Only DISCONNECTED changes state. The connected guard makes the text update
					// happen once per connection.
					switch (info.getDetailedState()) {
					case CONNECTED:
						LogUtil.log("wifi connected.");
						break;
					case DISCONNECTED:
						if (connected) {
							connected = false;
							TextView tv = (TextView) findViewById(R.id.tv_state_connect);
							tv.setText("对方已断开连接");
						}
						LogUtil.log("wifi error.");
						break;
					}
				}
			}
		}
	}

	/**
	 * Created in onCreate without a looper, so it is bound to the main looper. Result callbacks
	 * from any thread can refresh the list through it.
	 */
	private class RefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			songAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reads the activity's wifiList field at call time, so replacing that field and calling
	 * notifyDataSetChanged is enough to update the picker.
	 */
	public class WifiListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		class ViewHolder {

			TextView nameText;
		}

		WifiListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return wifiList.size();
		}

		@Override
		public Object getItem(int position) {
			return wifiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.wifi_sender_select_item, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_select_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// formatSsid turns the raw scan SSID into the display name.
			holder.nameText.setText(IoUtils.formatSsid(wifiList.get(
					position).getScanResult().SSID));
			return convertView;
		}
	}
}
