/*
 * Lists every local song with a checkbox so the user can pick songs and hand them to the system
 * Bluetooth share activity. Songs are loaded on a worker looper by LoadSongsHandler, which then
 * posts MSG_LIST_LOADED to uiHandler so the adapter is built on the UI thread. The selection lives
 * in the static SelectionManager: the item, checkbox and select-all listeners write it,
 * BluetoothSongAdapter reads it when binding rows, and onDestroy clears it. When the activity is
 * started with a "songFileId" extra, that song is preselected during loading and a send starts as
 * soon as the list appears. A receiver records a statistics event whenever a Bluetooth ACL
 * connection is made.
 */
package com.zaltatro.android.mediatransfer.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.mediatransfer.statistics.ItemFileTypeStatistics;
import com.zaltatro.android.mediatransfer.statistics.StatEvent;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.android.mediatransfer.playback.LocalMusicLoader;
import com.zaltatro.android.mediatransfer.playback.SelectionManager;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.res.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BlueToothTransferFragment extends ModuleDelegateActivity implements OnClickListener {
	private ListView listView;
	private ArrayList<LocalMusic> songs;
	private BluetoothSongAdapter adapter;
	private LinearLayout sendButton;
	/**
	 * A value of -1 means no song was requested. It is set from the intent in onCreate, read by
	 * the worker thread while loading, and reset after the automatic send so that the send happens
	 * once.
	 */
	private long pendingSongId;
	/**
	 * This is the index in songs of the requested song, and the list scrolls to it after loading.
	 */
	private int pendingPosition;
	private TextView selectAllText;
	private CheckBox selectAllBox;
	private boolean isSelectingAll = false;
	private TextView titleCount;
	/**
	 * These are the what-codes handled by uiHandler.
	 */
	private final int MSG_LIST_LOADED = 1;
	private final int MSG_NO_SONG_SELECTED = 2;
	private final int MODE_NORMAL = 0;
	private final int MODE_SELECT = 1;
	private final int MODE_SEND = 2;
	/**
	 * The handler runs on getWorkLooper(), so the song query stays off the UI thread.
	 */
	private LoadSongsHandler loadHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_transfer_activity);
		songs = new ArrayList<LocalMusic>();
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setTitle("蓝牙传歌");
		getTitleDelegate().setExtraButtonVisible(false);
		titleCount = (TextView) findViewById(R.id.common_title_count_text);
		initViews();
		// The extra is read before the load message is sent below, so the worker thread sees the
		// requested id.
		pendingSongId = getIntent().getLongExtra("songFileId", -1L);
		listView = (ListView) findViewById(android.R.id.list);
		OnItemClickListener mListener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				// The checkbox is read before toggle(), so a checked box means the user is
				// deselecting. Unchecking select-all here fires only its change listener, which
				// refreshes the list and keeps the remaining selection. Selecting the last one,
				// for example the tenth of 10 songs, gives 10 >= 10 and checks select-all. Its
				// change listener then clears the selection and selects every position again.
				CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
				if (checkBox.isChecked()) {
					SelectionManager.unselect(position, id);
					if (selectAllBox != null)
						selectAllBox.setChecked(false);
				} else {
					SelectionManager.select(position, id);
					long ids[] = SelectionManager.getSelectedIds();
					if (ids != null && adapter != null && ids.length >= adapter.getCount())
						selectAllBox.setChecked(true);
				}
				checkBox.toggle();
				titleCount.setText(getString(R.string.edit_mode_title_count, adapter.getCount(),
						SelectionManager.getSelectedCount()));
			}

		};
		listView.setOnItemClickListener(mListener);
		listView.setDivider(null);
		loadHandler = new LoadSongsHandler(getWorkLooper());
		loadHandler.sendEmptyMessage(0);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void initViews() {
		selectAllBox = (CheckBox) findViewById(R.id.bar_checkbox);
		// Checking the box, by a tap or by setChecked from the item listener, replaces the
		// selection with every position. Unchecking only refreshes the list and the count.
		selectAllBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (adapter != null) {
					if (isChecked) {
						SelectionManager.clear();
						SelectionManager.selectAll(adapter.getSelectedPositions(), adapter.getSelectedIds());
					}
					adapter.notifyDataSetChanged();
					titleCount.setText(getString(R.string.edit_mode_title_count, adapter.getCount(),
							SelectionManager.getSelectedCount()));
				}

			}

		});
		// CompoundButton toggles before it calls this listener, so a tap that unchecks the box
		// reaches here after onCheckedChanged and clears the selection that the uncheck left in
		// place.
		selectAllBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!selectAllBox.isChecked()) {
					SelectionManager.clear();
					adapter.notifyDataSetChanged();
					titleCount.setText(getString(R.string.edit_mode_title_count, adapter.getCount(),
							SelectionManager.getSelectedCount()));
				}
			}

		});
		selectAllText = (TextView) findViewById(R.id.tx_bar_checkbox);
		selectAllText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The box is read before it is toggled, so an unchecked box here means the user is
				// selecting all.
				SelectionManager.clear();
				if (!selectAllBox.isChecked()) {
					SelectionManager.selectAll(adapter.getSelectedPositions(), adapter.getSelectedIds());
				}
				// toggle() fires onCheckedChanged. When the box becomes checked, that listener
				// clears the selection and selects all again, so the result is the same.
				selectAllBox.toggle();
				adapter.notifyDataSetChanged();
				titleCount.setText(getString(R.string.edit_mode_title_count, adapter.getCount(),
						SelectionManager.getSelectedCount()));

			}
		});
		sendButton = (LinearLayout) findViewById(R.id.btn_send_song);
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSelectedSongs();
			}
		});
		// The receiver is registered here and unregistered in onDestroy, so the two calls stay
		// paired.
		registerReceiver(connectReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));
	}

	/**
	 * The checkbox tag is read as its row position, which BluetoothSongAdapter sets when it binds
	 * the row. isChecked gives the state after the click.
	 */
	@Override
	public void onClick(View v) {
		if (v instanceof CheckBox) {
			int position = (Integer) v.getTag();
			long id = ((LocalMusic) adapter.getItem(position)).getAudioId();
			CheckBox cb = (CheckBox) v;
			if (cb.isChecked())
				SelectionManager.select(position, id);
			else
				SelectionManager.unselect(position, id);
			titleCount.setText(getString(R.string.edit_mode_title_count, adapter.getCount(),
					SelectionManager.getSelectedCount()));
		}
	}

	BroadcastReceiver connectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
				StatisticsManager.dispatch(new ItemFileTypeStatistics(delegateActivity, StatEvent.CONNECTED_TRANSFERSONG_BLUETOOTH));

			}
		}
	};

	/**
	 * SelectionManager is static, so it is cleared here to keep this screen's picks out of later
	 * uses.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(connectReceiver);
		SelectionManager.clear();
	}

	protected void onSkinBgChanged() {

	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
	}

	/**
	 * This method runs on a new thread. An empty selection posts MSG_NO_SONG_SELECTED, so the
	 * toast is shown on the UI thread. The intent is aimed at each activity that accepts
	 * ACTION_SEND_MULTIPLE of any type and whose package is one of the two Bluetooth package names
	 * checked below, so startActivity is called once for each match.
	 */
	private void sendSelectedSongs() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				if (adapter != null) {
					ArrayList<Uri> array = new ArrayList<Uri>();
					// Positions index the adapter's list, so the positions {0, 3} yield file Uris
					// for songs 0 and 3.
					int[] selectedPositions = SelectionManager.getSelectedPositions();
					for (int i = 0; i < selectedPositions.length; i++) {
						array.add(Uri.fromFile(new File(((LocalMusic) adapter.getItem(selectedPositions[i]))
								.getFilePath())));
					}
					if (array.isEmpty()) {
						uiHandler.sendEmptyMessage(MSG_NO_SONG_SELECTED);
						return;
					}
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND_MULTIPLE);
					intent.setType("*/*");
					PackageManager pm = getPackageManager();
					List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
					if (list != null && list.size() > 0) {
						for (ResolveInfo info : list) {
							String packageName = info.activityInfo.packageName;

							// Hand the files to the system Bluetooth share activity
							if (packageName != null
									&& ("com.android.bluetooth".equals(packageName) || "com.mediatek.bluetooth"
											.equals(packageName))) {
								intent.setClassName(packageName, info.activityInfo.name);
								intent.putExtra(Intent.EXTRA_STREAM, array);
								startActivity(intent);
							}
						}
					}
				}
			}
		});
		t.start();

	}

	/**
	 * The handler is made with the no-argument constructor while the activity is constructed, so
	 * it runs on the main looper, and all view updates after loading go through it.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_LIST_LOADED:
				// The adapter exists only from here on, after songs has been filled. Until then
				// adapter is null, which onCheckedChanged and sendSelectedSongs check for.
				adapter = new BluetoothSongAdapter(BlueToothTransferFragment.this, songs, BlueToothTransferFragment.this);
				listView.setAdapter(adapter);
				// A requested song is already selected, so the count includes it, for example 50
				// songs with 1 selected. The list then scrolls to that song and the send starts
				// right away.
				if (pendingSongId != -1) {
					titleCount.setText(getString(R.string.edit_mode_title_count, songs.size(),
							SelectionManager.getSelectedCount()));
					listView.setSelectionFromTop(pendingPosition, 0);
					sendSelectedSongs();
					pendingSongId = -1;
				} else
					titleCount.setText(getString(R.string.edit_mode_title_count, songs.size(), 0));
				break;
			case MSG_NO_SONG_SELECTED:
				showToast(R.string.select_audio_to_send);
				break;
			}
			super.handleMessage(msg);
		}
	};

	// Loads the local songs off the UI thread and preselects the song passed in the intent
	private class LoadSongsHandler extends Handler {
		public LoadSongsHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// This call replaces the empty list made in onCreate. The field is written on the
				// worker thread and read on the UI thread only after MSG_LIST_LOADED.
				songs = LocalMusicLoader.getAllLocalSongs();
				if (pendingSongId != -1) {
					// The search runs from the end and stops at the first match, so if several
					// songs share the file id, the one with the highest index is selected.
					for (int i = songs.size() - 1; i >= 0; i--) {
						if (songs.get(i).getFileId() == pendingSongId) {
							SelectionManager.select(i, songs.get(i).getAudioId());
							pendingPosition = i;
							break;
						}
					}
				}
				uiHandler.sendEmptyMessage(MSG_LIST_LOADED);
				break;

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽menu键，使它不会弹出OptionsMenu
		return keyCode == KeyEvent.KEYCODE_MENU ? true : super.onKeyDown(keyCode, event);
	}

}
