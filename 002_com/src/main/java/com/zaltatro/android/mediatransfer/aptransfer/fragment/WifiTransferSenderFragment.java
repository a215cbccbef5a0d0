/*
 * Sender screen for Wi-Fi song transfer. onCreate registers a connection callback and a progress
 * listener on the connector, then loads and sorts local songs on a work looper; the loaded array
 * is handed to the list adapter on the UI thread and drives the send-all button. Both the per-song
 * send button and send-all check the connected flag, the connector state and availableSize, a
 * running byte budget seeded from an intent extra or from the peer at connect time and reduced by
 * each accepted send. Progress events trigger list redraws through RefreshHandler and update the
 * transferring flag, which decides whether quitting asks for confirmation. A dialog lists other
 * reachable networks for switching peers, and onDestroy unregisters the receiver and callback and
 * releases the transfer helper.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.android.mediatransfer.aptransfer.dialog.WifiSsidDialog;
import com.zaltatro.android.mediatransfer.common.listener.ConfirmDialog.OnDialogClickListener;
import com.zaltatro.android.mediatransfer.event.TransferCancelEvent;
import com.zaltatro.android.mediatransfer.event.TransferStateEvent;
import com.zaltatro.android.mediatransfer.event.TransferTimeEvent;
import com.zaltatro.android.mediatransfer.playback.LocalMusicLoader;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.deletate.title.BackClickListener;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.service.util.EventBus2;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.transfer.data.bean.TransferFile;
import com.zaltatro.framework.transfer.data.bean.TransferPeer;
import com.zaltatro.framework.transfer.data.bean.TransferProgress;
import com.zaltatro.framework.transfer.data.util.SsidFormatter;
import com.zaltatro.framework.transfer.wifi.ConnectionCallback;
import com.zaltatro.framework.transfer.wifi.ConnectionState;
import com.zaltatro.framework.transfer.wifi.SIndexBannerProtocol;
import com.zaltatro.framework.transfer.wifi.TransferHelper;
import com.zaltatro.framework.transfer.wifi.TransferProgressListener;
import com.zaltatro.framework.transfer.wifi.WifiConnector;
import com.zaltatro.framework.transfer.wifi.WifiConnector.WifiListListener;
import com.zaltatro.framework.transfer.wifi.WifiEndpoint;
import com.zaltatro.resources.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class WifiTransferSenderFragment extends ModuleDelegateActivity {

	/**
	 * A WifiConnector from TransferHelper, not the platform WifiManager; callback registration and
	 * isSending go through a cast to SIndexBannerProtocol.
	 */
	private WifiConnector wifiManager;

	private Activity activity;
	private ListView listView;
	private SendSongAdapter adapter;
	
	private SongListHandler songHandler;
	
	private TextView sentNumText;
	private Button sendAllButton;
	/**
	 * Incremented on the UI thread for each progress event with status 3 and shown in sentNumText.
	 */
	private int sentCount = 0;
	/**
	 * Set true on status 2 and false on status 3 or 4 inside onProgress, outside its runOnUiThread
	 * block; read by the quit button to decide whether to confirm.
	 */
	private boolean transferring = false;
	
	/**
	 * Starts true; NetworkStateReceiver clears it on DISCONNECTED and onConnected sets it again.
	 * Both send paths check it before anything else.
	 */
	private boolean connected = true;
	
	/**
	 * Peer's free space in bytes (messages show it divided by 1024 twice as "M"). Seeded in
	 * initTitleBar from "extra_device_size", overwritten in onConnected, and reduced by
	 * reserveSpace and by send-all.
	 */
	private long availableSize = 0;

	private RefreshHandler refreshHandler;

	private ProgressDialog progressDialog;

	private NetworkStateReceiver stateReceiver;

	private List<WifiEndpoint> wifiList;

	private WifiSsidDialog endpointDialog;

	private View endpointSelectView;

	/**
	 * Start time taken from the "linkTimer" extra; onCreate posts the elapsed time since it. With
	 * the extra missing it is 0, so the posted value equals System.currentTimeMillis().
	 */
	private long linkTimer;
	
	private ConnectionCallback connectionListener = new ConnectionCallback() {
		
		@Override
		public void onConnected(final TransferPeer who) {
			progressDialog.dismiss();
			
			WifiTransferSenderFragment.this.activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					connected = true;
					// Replaces the budget with the peer's reported size, so earlier reservations
					// no longer count against it.
					availableSize = who.getAvailableSize();
					TextView headerText = (TextView) findViewById(R.id.endpoint_message);
					String message = String.format(activity.getString(R.string.wifi_transfer_send_head), who.getName());
					headerText.setText(message);
					
					// Restores the skin background, undoing the gray colour that send-all sets
					// after it fires.
					sendAllButton.setBackgroundDrawable(SkinResources.getButtonBackground(activity));
					adapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void onDisconnected(String who) {
			WifiTransferSenderFragment.this.activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Only the text changes here; the connected flag is cleared by
					// NetworkStateReceiver, not by this callback.
					showToast("对方已断开连接");
					TextView selectEndpoint = (TextView) findViewById(R.id.endpoint_message);
					selectEndpoint.setText("对方已断开连接");
				}
			});
		}

		@Override
		public void onAlreadyConnected(TransferPeer who) {
			WifiTransferSenderFragment.this.activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					progressDialog.dismiss();
					showToast("对方已经在连接中");
					TextView selectEndpoint = (TextView) findViewById(R.id.endpoint_message);
					selectEndpoint.setText("对方已经在连接中");
				}
			});
		}
		
	};

	private ConfirmDialog.OnDialogClickListener exitListener = new ConfirmDialog.OnDialogClickListener() {

		@Override
		public void onConfirm(Bundle bundle) {
			TransferHelper.release();
			WifiTransferSenderFragment.this.finish();
		}

		@Override
		public void onCancel(Bundle bundle) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_transfer_sender);
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setBackButtonVisible(false);

		// Read before anything else so the elapsed-time event at the end of onCreate has its start
		// point.
		linkTimer = getIntent().getLongExtra("linkTimer", 0L);

		activity = this;
		listView = (ListView) findViewById(android.R.id.list);
		refreshHandler = new RefreshHandler();
		adapter = new SendSongAdapter(activity, itemClickListener);
		wifiManager = TransferHelper.getConnector(activity);

		// Declared final so the Runnable in the wifi-list listener can notify it; the two listener
		// registrations that follow must happen before any transfer starts.
		final WifiSsidAdapter ssidAdapter;

		((SIndexBannerProtocol)wifiManager).addConnectionCallback(connectionListener);

		((SIndexBannerProtocol)wifiManager).addProgressListener(new TransferProgressListener() {
			
			@Override
			public void onProgress(TransferProgress progress) {
				// RefreshHandler was created on the main thread, so this redraws the list there
				// whatever thread reports progress.
				refreshHandler.sendEmptyMessage(0);
				
				// 3: finished, 2: transferring, 4: canceled
				if (progress.getStatus() == 3) {
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							sentCount++;
							String sentNum = String.format(activity.getString(R.string.wifi_transfer_send_num), sentCount);
							sentNumText.setText(sentNum);
						}
					});
					
					transferring = false;
					// Status 2 in TransferStateEvent marks a finished file; the send paths post 1
					// when a file starts.
					EventBus2.post(new TransferStateEvent(getApplicationContext(), 2));
				} else if(progress.getStatus() == 2) {
					transferring = true;
				} else if(progress.getStatus() == 4) {
					transferring = false;
				}
			}
		});
		
		// Initial endpoint list; the WifiListListener later replaces the reference with each new
		// list.
		wifiList = wifiManager.getWifiList();
		ssidAdapter = new WifiSsidAdapter(activity);
		endpointDialog = new WifiSsidDialog(activity, ssidAdapter, wifiSelectListener);
		endpointSelectView = findViewById(R.id.btn_endpoint_select);
		endpointSelectView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Window window = endpointDialog.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				// Offsets of 80dp and 110dp are measured from the top-right corner because of the
				// gravity set below.
				params.x = NetworkUtils.dipToPx(activity, 80);
		        params.y = NetworkUtils.dipToPx(activity, 110);
		        
		        window.setGravity(Gravity.TOP | Gravity.RIGHT);
		        window.setAttributes(params);
		        
		        
				endpointDialog.show();
			}
		});
		
		// Needs endpointSelectView and wifiList assigned above, since it sets the view's
		// visibility from the list.
		updateEndpointSelectView();
		
		wifiManager.setWifiListListener(new WifiListListener() {
			@Override
			public void onWifiListChanged(final List<WifiEndpoint> wifiList) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						WifiTransferSenderFragment.this.wifiList = wifiList;
						updateEndpointSelectView();
						ssidAdapter.notifyDataSetChanged();
					}
				});
			}
		});
		
		// 标题栏，标题及返回键
		initTitleBar();
		
		stateReceiver = new NetworkStateReceiver();
		// Unregistered in onDestroy; without that the activity would leak through the receiver.
		registerReceiver(stateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		
		// The handler runs on the work looper so loading and sorting songs stays off the UI
		// thread; a single message triggers one load.
		songHandler = new SongListHandler(getWorkLooper());
        songHandler.sendEmptyMessage(0);

		// Type 3 in TransferTimeEvent carries the time from linkTimer to this screen being ready.
		EventBus2.post(new TransferTimeEvent(getApplicationContext(), 3, System.currentTimeMillis() - linkTimer));
    }
	
	/**
	 * Hides the currently connected network from the endpoint list and shows the select button only if others remain.
	 */
	private void updateEndpointSelectView() {
		// getSSID may return the name wrapped in double quotes, so both forms are compared; e.g.
		// scan SSID Home matches "\"Home\"". Only the first match is removed.
		if (wifiList.size() > 0) {
			WifiInfo info = wifiManager.getConnectionInfo();
			if (info != null) {
				for (int i = 0; i < wifiList.size(); i++) {
					String ssid = wifiList.get(i).getScanResult().SSID;
					if (ssid.equals(info.getSSID()) || ("\"" + ssid + "\"").equals(info.getSSID())) {
						wifiList.remove(i);
						break;
					}
				}
			}
			
			if (wifiList.size() > 0) {
				endpointSelectView.setVisibility(View.VISIBLE);
			} else {
				endpointSelectView.setVisibility(View.GONE);
			}
		} else {
			endpointSelectView.setVisibility(View.GONE);
		}
	}
	
	/**
     * 初始化标题栏
     */
    private void initTitleBar() {
    	Intent intent = getIntent();
    	// Both extras are required; otherwise availableSize stays 0 and the header unchanged until
    	// onConnected supplies them.
    	if (intent.hasExtra("extra_device_size")
    			&& intent.hasExtra("extra_device_name")) {
    		availableSize = intent.getLongExtra("extra_device_size", 0);
    		
    		TextView headerText = (TextView) findViewById(R.id.endpoint_message);
			String message = String.format(getString(R.string.wifi_transfer_send_head), intent.getStringExtra("extra_device_name"));
			headerText.setText(message);
    	}
    	
    	getTitleDelegate().setTitle("传歌");
    	
    	
		sentNumText = (TextView) findViewById(R.id.sent_file_num);
		String sentNum = String.format(getString(R.string.wifi_transfer_send_num), sentCount);
		sentNumText.setText(sentNum);
		
		sendAllButton = (Button) findViewById(R.id.btn_send_all);
		// Kept hidden until SongListHandler has loaded songs and shows it.
		sendAllButton.setVisibility(View.GONE);
		
		View mBtnBack = findViewById(R.id.btn_endpoint_quit);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation is asked only while a file is in flight; otherwise the helper is
                // released and the main screen opens at once.
                if (transferring) {
                    ConfirmDialog dialog = new ConfirmDialog(activity, new ConfirmDialog.OnDialogClickListener() {

                        @Override
                        public void onConfirm(Bundle bundle) {
                            TransferHelper.release();

							// 发送主动取消上传事件
							EventBus2.post(new TransferCancelEvent(getApplicationContext(), 2, "发送方点击断开"));

                            // Unlike the exit dialog used by the back key and title back button,
                            // this path opens WifiTransferMainFragment before finishing.
                            Intent intent = new Intent(mContext, WifiTransferMainFragment.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onCancel(Bundle bundle) {

                        }
                    });
                    dialog.setConfirmText("退出");
                    dialog.setContentText("当前正在传送歌曲，您确定要退出传歌？");
                    dialog.show();
                } else {
                    TransferHelper.release();

                    Intent intent = new Intent(mContext, WifiTransferMainFragment.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // The title back button and the hardware back key both lead to showExitDialog, whose
        // confirm releases and finishes without opening another screen.
        getTitleDelegate().setOnBackClickListener(new BackClickListener() {

			public void onBackClick(View arg0) {
				showExitDialog();
			}
		});
        
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("请稍候...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Can be dismissed with the back key but not by touching outside it.
        progressDialog.setCancelable(true);
    }
    
    /**
     * 显示退出对话框
     */
    private void showExitDialog() {
    	ConfirmDialog dialog = new ConfirmDialog(activity, exitListener);
    	dialog.setConfirmText("退出");
    	dialog.setContentText("您确定要退出传歌？");
    	dialog.show();
    }

	
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Order of checks: connected flag, then connector state, then whether the file is
			// already sending, then the space budget.
			if (!connected) {
				showToast("对方已断开连接");
				return;
			}
			
			if (v instanceof Button) {
				final Button send = (Button) v;
				// The send button's tag must hold a TransferFile, or this cast throws.
				final TransferFile file = (TransferFile) send.getTag();
				if (wifiManager.getState() == ConnectionState.IDLE) {
					showToast("对方已断开连接");
					return;
				}
				
				
				boolean sending = ((SIndexBannerProtocol)wifiManager).isSending(file);
				// isSending is tested first and && short-circuits, so a file already in flight
				// does not subtract its size from the budget a second time.
				if (!sending && reserveSpace(file.getPath())) {
					wifiManager.sendFile(file);
					EventBus2.post(new TransferStateEvent(getApplicationContext(), 1));
					
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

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

	private WifiSsidDialog.SelectListener wifiSelectListener = new WifiSsidDialog.SelectListener() {
		@Override
		public void onSelect(final WifiEndpoint wifi) {
			endpointDialog.dismiss();
			progressDialog.show();

			// Disconnect and connect run on a fresh thread rather than the UI thread; onConnected
			// or onAlreadyConnected later dismisses the progress dialog.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// An existing link is dropped first only when the connector reports CONNECTED.
					if (wifiManager.getState() == ConnectionState.CONNECTED) {
						wifiManager.disconnect();
					}
					wifiManager.connect(wifi.getScanResult().SSID);
				}
			}).start();
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Removes the broadcast receiver and connection callback before releasing the helper, so
		// no callbacks reach this destroyed screen.
		unregisterReceiver(stateReceiver);
		((SIndexBannerProtocol)wifiManager).removeConnectionCallback(connectionListener);
		TransferHelper.release();
	}
	
	
	public class SongListHandler extends Handler {

  		public SongListHandler(Looper looper) {
        	super(looper);
        }

	 	@Override
        public void handleMessage(final Message msg) {
	 		// Runs on the work looper. Songs with a null sort key are placed after those that have
	 		// one.
	 		ArrayList<com.zaltatro.common.module.ringtone.LocalMusic> songllist = LocalMusicLoader.loadSongs();
			// The sort key comes from getFileInfo(); a song with a null key sorts after every song
			// that has one, and two null keys compare equal.
			final com.zaltatro.common.module.ringtone.LocalMusic[] songs = songllist.toArray(new com.zaltatro.common.module.ringtone.LocalMusic[songllist.size()]);
			Arrays.sort(songs, new Comparator() {

				@Override
		        public int compare(Object lhs, Object rhs) {
					return compareSongs((com.zaltatro.common.module.ringtone.LocalMusic)lhs, (com.zaltatro.common.module.ringtone.LocalMusic)rhs);
				}
				
				public int compareSongs(com.zaltatro.common.module.ringtone.LocalMusic lhs, com.zaltatro.common.module.ringtone.LocalMusic rhs) {
					 if (lhs.getFileInfo().getSortKey() != null && rhs.getFileInfo().getSortKey() != null) {
						 // Keys are compared with compareTo, e.g. "a" sorts before "b".
						 return lhs.getFileInfo().getSortKey().compareTo(rhs.getFileInfo().getSortKey());
					 } else if (lhs.getFileInfo().getSortKey() != null) {
						 return -1;
					 } else if (rhs.getFileInfo().getSortKey() != null) {
						 return 1;
					 } else {
						 return 0;
					 }
		        }
			});
			
			// Set from the work thread; the listener captures the loaded songs array, so send-all
			// always covers the songs loaded here.
			sendAllButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!connected) {
						showToast("对方已断开连接");
						return;
					}
					
					if (wifiManager.getState() == ConnectionState.IDLE) {
						showToast("对方已断开连接");
						return;
					}
					
					long totalSize = 0;
					// Both branches add the file size, so every song counts at its full size
					// whatever its extension.
					for (com.zaltatro.common.module.ringtone.LocalMusic song : songs) {
						if ("m4a".equalsIgnoreCase(song.getFileInfo().getExtension())) {
							totalSize += song.getFileInfo().getSize();
						} else {
							totalSize += song.getFileInfo().getSize();
						}
					}
					
					// Send-all checks the total against availableSize and subtracts it, so a
					// following send sees the reduced amount.
					if(totalSize <= availableSize) {
						availableSize -= totalSize;
						// Gray stays until onConnected restores the skin background.
						sendAllButton.setBackgroundColor(0xff878787);
						for (com.zaltatro.common.module.ringtone.LocalMusic song : songs) {
							// Posts a start event before each sendFile, one per song.
							EventBus2.post(new TransferStateEvent(getApplicationContext(), 1));
							
							wifiManager.sendFile(new TransferFile(song.getFilePath(), song.getFileInfo().getFileName(), song.getFileInfo().getExtension()));
						}
					} else {
						// Integer division floors the megabytes, e.g. 5,000,000 bytes shows 4M.
						showToast("对方空间不足，只有" + availableSize / 1024 / 1024 + "M");
					}
				}
			});
			
			// View changes must happen on the UI thread, so the sorted array is handed over here;
			// the loading tip is hidden once the list is set.
			activity.runOnUiThread(new Runnable() {
			
				@Override
				public void run() {
					adapter.setSongs(songs);
					sendAllButton.setVisibility(View.VISIBLE);
					
					findViewById(R.id.progress_tip_id).setVisibility(View.GONE);
					
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			});
		}
	}
	
	/**
	 * Returns false without a message when the file does not exist. Example: budget 10,000,000 and
	 * a 4,000,000-byte file gives true and leaves 6,000,000.
	 */
	private boolean reserveSpace(String path) {
		boolean reserved = false;
		File file = new File(path);
		if (file.exists()) {
			long fileSize = file.length();
			LogUtil.debug("WifiAp", "available size : " + availableSize + " file size : " + fileSize);
			if (fileSize <= availableSize) {
				availableSize -= fileSize;
				reserved = true;
			} else {
				showToast("对方空间不足，只有" + availableSize / 1024 / 1024 + "M");
			}
		}
		return  reserved;
	}
	
	/**
	 * Registered without a handler, so onReceive runs on the main thread. The connected guard
	 * means only the first DISCONNECTED after a connection rewrites the header.
	 */
	private class NetworkStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				
				if (info != null) {
					switch(info.getDetailedState()) {
					case CONNECTED:
						LogUtil.log("wifi connected.");
						break;
					case DISCONNECTED:
						if (connected) {
							connected = false;
							TextView selectEndpoint = (TextView) findViewById(R.id.endpoint_message);
							selectEndpoint.setText("对方已断开连接");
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
	 * Bound to the looper of the thread that created it, the main thread in onCreate; every
	 * message redraws the whole list.
	 */
	private class RefreshHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
		
	}

	/**
	 * Reads the outer wifiList field on each call, so a list swapped in by the listener shows
	 * after the next notifyDataSetChanged.
	 */
	public class WifiSsidAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		WifiSsidAdapter(Context context) {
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
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.wifi_select_item, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.wifi_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The raw scan SSID is passed through SsidFormatter.format before display.
			holder.titleView.setText(SsidFormatter.format(wifiList.get(position).getScanResult().SSID));

			return convertView;
		}

		class ViewHolder {
			TextView titleView;
		}
	}
}
