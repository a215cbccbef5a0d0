/*
 * Drives the sender screen of a Wi-Fi song transfer: it lists local songs, lets the user pick
 * another peer network from a popup, and queues songs on a shared WifiConnector that is also cast
 * to TransferSession for callbacks and duplicate checks. onCreate wires the progress, connection
 * and scan listeners, then a worker-looper handler loads and sorts songs and posts them to the
 * list on the UI thread. Free space on the receiver is tracked in availableSize, seeded from the
 * launch intent or the connected endpoint and reduced by each accepted send, single or bulk. The
 * transferring and connected flags, written from listener callbacks and the broadcast receiver,
 * gate the exit prompt and send clicks.
 */
package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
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

import com.zaltatro.android.mediatransfer.aptransfer.dialog.TransferDialog;
import com.zaltatro.android.mediatransfer.aptransfer.dialog.WifiSelectPopWindow;
import com.zaltatro.android.mediatransfer.dialog.ActionDialog.DialogCallback;
import com.zaltatro.android.mediatransfer.bridge.LocalMusicDaoBridge;
import com.zaltatro.android.mediatransfer.statistics.TransferClickStatistics;
import com.zaltatro.android.mediatransfer.statistics.TransferErrorStatistics;
import com.zaltatro.android.mediatransfer.statistics.TransferSongStatistics;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.deletate.title.BackClickListener;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.wifi.ap.ConnectionCallback;
import com.zaltatro.framework.wifi.ap.ConnectionState;
import com.zaltatro.framework.wifi.ap.NetworkUtil;
import com.zaltatro.framework.wifi.ap.ProgressListener;
import com.zaltatro.framework.wifi.ap.TransferSession;
import com.zaltatro.framework.wifi.ap.WifiConnector;
import com.zaltatro.framework.wifi.ap.WifiEntry;
import com.zaltatro.framework.wifi.tcp.EndPoint;
import com.zaltatro.framework.wifi.tcp.TransferFile;
import com.zaltatro.framework.wifi.tcp.TransferProgress;
import com.zaltatro.framework.wifi.tcp.util.SocketUtils;
import com.zaltatro.resource.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class WifiTransferSenderFragment extends ModuleDelegateActivity {
	private Activity activity;
	private View selectWifiButton;
	private Button sendAllButton;
	private ListView listView;
	private WifiSelectPopWindow wifiPickerDialog;
	private SendSongListAdapter songAdapter;
	private NetworkStateReceiver stateReceiver;
	private List<WifiEntry> wifiList;
	private ProgressDialog progressDialog;
	private TextView sentNumText;
	/**
	 * Counts progress events that reached state 3; only incremented on the UI thread and shown in
	 * sentNumText.
	 */
	private int sentCount = 0;
	
	private WifiConnector wifiManager;
	
	/**
	 * Set by progress state 2 and cleared by states 3 and 4; when true, the quit button asks for
	 * confirmation first.
	 */
	private boolean transferring = false;
	/**
	 * Starts true so sends are allowed before any network event arrives; the broadcast receiver
	 * sets it false on a Wi-Fi disconnect and onConnected sets it back.
	 */
	private boolean connected = true;
	/**
	 * Running estimate of the receiver's free bytes; sends only lower it, and it is replaced when
	 * a peer connects.
	 */
	private long availableSize = 0;
	private UiRefreshHandler uiHandler;
	private SongListHandler songListHandler;
	
	/**
	 * Checks one file against availableSize and, if it fits, deducts its length up front so later
	 * checks see the reduced budget. Example: 50,000,000 bytes free and a 4,000,000 byte file
	 * leaves 46,000,000 and returns true. A missing file returns false with no toast. The toast
	 * shows whole megabytes via two integer divisions by 1024, so 3,000,000 bytes shows as 2M.
	 */
	private boolean reserveSpace(String path) {
		File file = new File(path);
		if(!file.exists()) {
			return false;
		}
		long s = file.length();
		LogUtil.debug("WifiAp", "available size : " + availableSize + " file size : " + s);
		if(s <= availableSize) {
			availableSize = availableSize - s;
			return true;
		}
		showToast("对方空间不足，只有" + (availableSize/1024/1024) + "M");
		return false;
	}
	
	private long linkTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_transfer_sender);
		enableTitleBar();
		initDelegates();
		getTitleBar().setRightButtonVisible(false);
		
		Intent intent = getIntent();
		// Used only to report the time elapsed since it in the click statistic at the end of
		// onCreate.
		linkTime = intent.getLongExtra("linkTimer", 0);
		
		activity = this;
		listView = (ListView) findViewById(android.R.id.list);
		uiHandler = new UiRefreshHandler();
		songAdapter = new SendSongListAdapter(activity, itemClickListener);
		// The connector is cast to TransferSession in several places, so the object returned here
		// has to implement both or those casts throw; the connection callback added next is
		// removed in onDestroy.
		wifiManager = NetworkUtil.getConnector(activity);
		((TransferSession)wifiManager).addConnectionCallback(wifiListener);
		((TransferSession)wifiManager).setProgressListener(new ProgressListener() {
			
			@Override
			public void onProgress(TransferProgress progress) {
				// Every progress event, whatever its state, asks the UI handler to redraw the song
				// list so per-row progress stays current.
				uiHandler.sendEmptyMessage(0);
				// State 3 bumps the sent counter on the UI thread and clears transferring; any
				// state other than 2, 3 or 4 leaves the flag as it is.
				if(progress.getState() == 3) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							sentCount ++;
							String t = String.format(activity.getString(R.string.wifi_transfer_send_num),sentCount);
							sentNumText.setText(t);
						}
					});
					transferring = false;
					
					StatisticsManager.dispatch(new TransferSongStatistics(getApplicationContext(),2));
				} else if(progress.getState() == 2) {
					transferring = true;
				} else if(progress.getState() == 4) {
					transferring = false;
				}
			}
		});
		
		// Initial scan result; replaced wholesale when onScanFinished fires, and both setupViews
		// and the picker adapter read this field directly.
		wifiList = wifiManager.getWifiList();

		final WifiListAdapter adapter = new WifiListAdapter(activity);
		
		wifiPickerDialog = new WifiSelectPopWindow(activity, adapter, selectionListener);
		
		selectWifiButton = findViewById(R.id.btn_endpoint_select);
		selectWifiButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Window window = wifiPickerDialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				//dialog显示在屏幕右上角
				lp.x = NetworkUtils.dipToPx(activity, 80);
				lp.y = NetworkUtils.dipToPx(activity, 110);
				window.setGravity(Gravity.TOP | Gravity.RIGHT);
				window.setAttributes(lp);
				wifiPickerDialog.show();
			}
		});
		
		// Runs before the scan listener is set so the picker button reflects the initial list; it
		// needs selectWifiButton to be found already.
		setupViews();
		
		wifiManager.setScanListener(new WifiConnector.ScanListener() {

			@Override
			public void onScanFinished(final List<WifiEntry> wifiList) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Swapping the field on the UI thread keeps the adapter, which reads
						// wifiList on each call, consistent with the notify that follows.
						WifiTransferSenderFragment.this.wifiList = wifiList;
						setupViews();
						adapter.notifyDataSetChanged();
					}
				});
			}
			
		});
		
		// Has to run before the song handler starts, because SongListHandler sets a listener on
		// sendAllButton, which initViews looks up.
		initViews();
		
		stateReceiver = new NetworkStateReceiver();
		registerReceiver(stateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		
		// Song loading and sorting run on the worker looper so the UI thread is not blocked; this
		// single message triggers one load.
		songListHandler = new SongListHandler(getWorkLooper());
		songListHandler.sendEmptyMessage(0);
		
		StatisticsManager.dispatch(new TransferClickStatistics(getApplicationContext(),3,System.currentTimeMillis() - linkTime));
	}
	
	/**
	 * Removes the network the device is already on from wifiList, so the picker only offers other
	 * peers, then hides the picker button when nothing is left. Only the first match is removed.
	 * Example: [A, B] while joined to B leaves [A] and the button visible; [B] alone leaves an
	 * empty list and hides it.
	 */
	private void setupViews() {
		if(wifiList.size() > 0) {
			WifiInfo current = wifiManager.getConnectionInfo();
			if(current != null) {
				for(int i=0;i<wifiList.size();i++) {
					String ssid = wifiList.get(i).getScanResult().SSID;
					// 当前连接的SSID可能带有引号
					if(ssid.equals(current.getSSID()) || ("\""+ssid+"\"").equals(current.getSSID())) {
						wifiList.remove(i);
						break;
					}
				}
			}
			
			if(wifiList.size() > 0) {
				selectWifiButton.setVisibility(View.VISIBLE);
			} else {
				selectWifiButton.setVisibility(View.GONE);
			}
		} else {
			selectWifiButton.setVisibility(View.GONE);
		}
	}
	
	private void initViews() {
		// Extras are used only when both size and name are present; otherwise availableSize stays
		// 0 until onConnected, so only zero-length files fit until then.
		Intent intent = getIntent();
		if(intent.hasExtra("extra_device_size")
				&& intent.hasExtra("extra_device_name")) {
			availableSize = intent.getLongExtra("extra_device_size", 0);
			TextView msgText = (TextView) findViewById(R.id.endpoint_message);
			String s = String.format(getString(R.string.wifi_transfer_send_head),intent.getStringExtra("extra_device_name"));
			msgText.setText(s);
		}
		getTitleBar().setTitle("传歌");
		
		sentNumText = (TextView) findViewById(R.id.sent_file_num);
		String t = String.format(getString(R.string.wifi_transfer_send_num),sentCount);
		sentNumText.setText(t);
		sendAllButton = (Button) findViewById(R.id.btn_send_all);
		// Send All stays hidden until the song list has loaded; SongListHandler makes it visible.
		sendAllButton.setVisibility(View.GONE);
		View mImageBtnBack = findViewById(R.id.btn_endpoint_quit);
		mImageBtnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Quitting mid-transfer asks first; both paths release the shared network, open
				// WifiTransferMainFragment and finish.
				if(transferring) {
					TransferDialog dlg = new TransferDialog(activity,new DialogCallback() {

						@Override
						public void onConfirm(Bundle map) {
							NetworkUtil.release();
							StatisticsManager.dispatch(new TransferErrorStatistics(getApplicationContext(),2,"发送方点击断开"));
							Intent intent = new Intent(context,WifiTransferMainFragment.class);
							startActivity(intent);
							finish();
							
						}

						@Override
						public void onCancel(Bundle map) {
							
						}
						
					});
					dlg.setConfirmText("退出");
					dlg.setMessage("当前正在传送歌曲，您确定要退出传歌？");
					dlg.show();
				} else {
					NetworkUtil.release();
					Intent intent = new Intent(context,WifiTransferMainFragment.class);
					startActivity(intent);
					finish();
				}
			}
		});
		
		// The title-bar back button and the hardware back key both lead to showExitDialog.
		getTitleBar().setOnBackClickListener(new BackClickListener() {
			
			public void onBackClick(android.view.View v) {
				showExitDialog();
			};
		});
		
		// Shown while a peer is being joined from the picker; onBusy or onConnected dismisses it,
		// and the user can cancel it with back but not by touching outside.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("请稍候...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
	}
	
	/**
	 * Unlike the quit button, confirming here releases the network and finishes without opening
	 * the main transfer screen.
	 */
	private DialogCallback exitCallback = new DialogCallback() {

		@Override
		public void onConfirm(Bundle map) {
			NetworkUtil.release();
			finish();
		}

		@Override
		public void onCancel(Bundle map) {
		}
	};
	
	private void showExitDialog() {
		TransferDialog dlg = new TransferDialog(activity,exitCallback);
		dlg.setConfirmText("退出");
		dlg.setMessage("您确定要退出传歌？");
		dlg.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed to show the exit dialog and Menu is consumed with no action; all other
		// keys go to the superclass.
		boolean r = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:		
			showExitDialog();
			r = true;
			break;

		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			r = super.onKeyDown(keyCode, event);
			break;
		}
		return r;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver from onCreate and detaches the connection callback so the
		// shared session stops calling into this finished activity.
		unregisterReceiver(stateReceiver);
		(((TransferSession)wifiManager)).removeConnectionCallback(wifiListener);
		NetworkUtil.release();
	}
	
	private WifiSelectPopWindow.OnWifiSelectListener selectionListener = new WifiSelectPopWindow.OnWifiSelectListener() {

		@Override
		public void onWifiSelected(final WifiEntry wifi) {
			wifiPickerDialog.dismiss();
			progressDialog.show();
			
			// Any current connection is dropped before joining the chosen SSID; both calls run on
			// a new thread, and the result comes back through wifiListener.
			new Thread(new Runnable() {
				
				public void run() {
					if(wifiManager.getState() == ConnectionState.CONNECTED) {
						wifiManager.disconnect();
					}
					wifiManager.connect(wifi.getScanResult().SSID);
				}
			}).start();
		}
		
	};
	
	private ConnectionCallback wifiListener = new ConnectionCallback() {
		
		@Override
		public void onBusy(final EndPoint who) {
			// Connection callbacks may arrive off the UI thread, so each posts its view work with
			// runOnUiThread.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					progressDialog.dismiss();
					showToast("对方已经在连接中");
					TextView msgText = (TextView) findViewById(R.id.endpoint_message);
					msgText.setText("对方已经在连接中");
				}
			});
		}

		@Override
		public void onConnected(final EndPoint who) {
			progressDialog.dismiss();
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Resets the space budget to what the new peer reports, replacing any earlier
					// deductions, and allows sends again.
					connected = true;
					availableSize = who.getAvailableSize();
					TextView msgText = (TextView) findViewById(R.id.endpoint_message);
					String s = String.format(activity.getString(R.string.wifi_transfer_send_head), who.getName());
					msgText.setText(s);
					sendAllButton.setBackgroundDrawable(SkinResources.getButtonDrawable(activity));
					songAdapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void onDisconnected(String name) {
			// Only informs the user; the connected flag is left to the broadcast receiver.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					showToast("对方已断开连接");
					TextView msgText = (TextView) findViewById(R.id.endpoint_message);
					msgText.setText("对方已断开连接");
				}
			});
		}
	};
	
	/**
	 * Only a DISCONNECTED state changes anything; the connected check means the label is rewritten
	 * once per drop rather than on every repeated broadcast.
	 */
	private class NetworkStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				NetworkInfo networkInfo = 
						(NetworkInfo)intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if(networkInfo != null) {
					switch (networkInfo.getDetailedState()) {
					case CONNECTED:
						LogUtil.log("wifi connected.");
						break;
					case DISCONNECTED:
						if(connected) {
							connected = false;
							TextView msgText = (TextView) findViewById(R.id.endpoint_message);
							msgText.setText("对方已断开连接");
						}
						LogUtil.log("wifi error.");
						break;
					default:
						break;
					}
				}
			}
		}
		
	}
	
	/**
	 * Handles each song row's send button, whose tag carries its TransferFile. Checks run in
	 * order: the connected flag, then an IDLE connector, then whether the session already holds
	 * the file, then free space; an already-queued file is skipped silently.
	 */
	private OnClickListener itemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(!connected) {
				showToast("对方已断开连接");
				return;
			} 
			if(v instanceof Button) {
				Button b = (Button) v;
				TransferFile file = (TransferFile)b.getTag();
				if(wifiManager.getState() == ConnectionState.IDLE) {
					showToast("对方已断开连接");
					return;
				} else {
					if(!((TransferSession)wifiManager).containsFile(file)){
						if(reserveSpace(file.getPath())) {
							wifiManager.send(file);
							// 选择发送键后的统计
							StatisticsManager.dispatch(new TransferSongStatistics(getApplicationContext(),1));
							songAdapter.notifyDataSetChanged();
						}
					}
				}
			}
			
		}
		
	};
	
	/**
	 * Reads the outer wifiList on every call, so assigning a new list and calling
	 * notifyDataSetChanged is all a refresh needs. getItemId returns 0 for every row.
	 */
	public class WifiListAdapter extends BaseAdapter {

		private LayoutInflater 	inflater;
		
		WifiListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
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
		public long getItemId(int id) {
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse the holder stored in their tag instead of looking the title view
			// up again.
			if(contentView == null) {
				contentView = inflater.inflate(R.layout.wifi_select_item, null);
				
				holder = new ViewHolder();
				holder.titleView = (TextView) contentView.findViewById(R.id.wifi_title);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			
			String ssid = SocketUtils.toDisplayName(wifiList.get(position).getScanResult().SSID);
			holder.titleView.setText(ssid);
						
			return contentView;
		}

		class ViewHolder {
			TextView titleView;
		}
	}
	
	/**
	 * Runs on the worker looper passed in onCreate; each message reloads songs, sorts them,
	 * installs the Send All listener and posts the list to the UI.
	 */
	public class SongListHandler extends Handler {

		public SongListHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			ArrayList<LocalMusic> songLists = LocalMusicDaoBridge.getLocalAudioSortedByTime();
			// The final array is the snapshot the Send All listener below captures; songs found by
			// a later load are not seen by that listener.
			final LocalMusic[] songs = songLists.toArray(new LocalMusic[songLists.size()]);
			// Sorts by title. Songs whose title is null are placed after those that have one.
			Arrays.sort(songs, new Comparator() {

				@Override
				public int compare(Object lhs, Object rhs) {
					return compareTitles((LocalMusic) lhs, (LocalMusic) rhs);
				}
				
				public int compareTitles(LocalMusic lhs, LocalMusic rhs) {
					if(lhs.getSongInfo().getTitle() == null) {
						return rhs.getSongInfo().getTitle() == null ? 0 : 1;
					}
					if(rhs.getSongInfo().getTitle() == null) {
						return -1;
					}
					// String.compareTo orders by UTF-16 code units, so "Zed" sorts before "apple".
					return lhs.getSongInfo().getTitle().compareTo(rhs.getSongInfo().getTitle());
				}

			});
			sendAllButton.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v) {
					if(!connected) {
						showToast("对方已断开连接");
						return;
					} 
					if(wifiManager.getState() == ConnectionState.IDLE) {
						showToast("对方已断开连接");
					} else {
						// Sums the sizes of songs not yet in the session, checks the total once
						// and either sends them all or none. Example: new songs of 5, 6 and 7 MB
						// against 20 MB free are all sent, leaving 2 MB; against 15 MB none is
						// sent.
						long size = 0;
						for(LocalMusic song : songs) {
							if(((TransferSession)wifiManager).containsFile(new TransferFile(song.getFilePath(),song.getSongInfo().getDisplayName(),song.getSongInfo().getExtension()))) continue;
							if("m4a".equalsIgnoreCase(song.getSongInfo().getExtension())) {
								size = size + song.getSongInfo().getSize();
							} else {
								size = size + song.getSongInfo().getSize();
							}
						}
						// Send All checks the total against free space and deducts it, like
						// reserveSpace, and skips songs the session already holds.
						if(size <= availableSize) {
							availableSize = availableSize - size;
							// The grey background marks the button as used; onConnected later
							// restores the skin drawable.
							sendAllButton.setBackgroundColor(0xff878787);
							for(LocalMusic song : songs) {
								TransferFile file = new TransferFile(song.getFilePath(),song.getSongInfo().getDisplayName(),song.getSongInfo().getExtension());
								if(((TransferSession)wifiManager).containsFile(file)) continue;
								// 全选发送统计
								StatisticsManager.dispatch(new TransferSongStatistics(getApplicationContext(),1));
								wifiManager.send(file);
							} 
						} else {
							showToast("对方空间不足，只有" + (availableSize/1024/1024) + "M");
						}
					}
						
				}
				
			});
			// View changes are posted to the UI thread because this handler runs on the worker
			// looper; the adapter is attached to the list only here, after its songs are set.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					songAdapter.setSongs(songs);
					sendAllButton.setVisibility(View.VISIBLE);
					findViewById(R.id.progress_tip_id).setVisibility(View.GONE);
					listView.setAdapter(songAdapter);
					songAdapter.notifyDataSetChanged();
				}
			});

			
		}

	}
	
	/**
	 * Created in onCreate on the main thread without a looper argument, so it handles messages
	 * there; progress callbacks from any thread use it to redraw the list.
	 */
	private class UiRefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			songAdapter.notifyDataSetChanged();
		}
		
	}

}
