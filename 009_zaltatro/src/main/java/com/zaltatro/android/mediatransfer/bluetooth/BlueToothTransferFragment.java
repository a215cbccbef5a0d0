/*
 * Lists local songs with checkboxes and sends the chosen ones through the system's Bluetooth share
 * activity. Songs are loaded from LocalMusicDao on a worker looper, after which mHandler builds
 * the BluetoothMusicAdapter and fills the count label. Selection is kept by position and music id
 * in AppConfig; row clicks, per-row checkbox clicks, the select-all box and its label all write
 * it, the adapter reads it back when drawing rows, and onDestroy empties it. Pressing the send
 * area turns the selected positions into file Uris on a new thread and launches an
 * ACTION_SEND_MULTIPLE intent aimed at Bluetooth packages.
 */
package com.zaltatro.android.mediatransfer.bluetooth;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.framework.database.LocalMusicDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙传输
 */
public class BlueToothTransferFragment extends DelegateActivity implements
		View.OnClickListener {
	private boolean loading = false;
	private final int stateLoading = 1;
	private final int stateFailed = 2;
	private final int stateNone = 0;
	/**
	 * Message codes for mHandler: stateReady is sent after songs load, stateFailed when sending
	 * finds no files.
	 */
	private final int stateReady = 1;
	private final int stateDone = 2;
	private TextView countText;
	private ListView mListView;
	private TextView selectAllLabel;
	private CheckBox selectAllBox;

	private BluetoothMusicAdapter adapter;
	private LinearLayout sendContainer;
	private ArrayList<LocalMusic> mAudios;
	private DataLoadHandler loadHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mediatransfer_activity);
		// Starts empty so mAudios is non-null until the worker replaces it with the DAO result.
		mAudios = (ArrayList<LocalMusic>) new ArrayList();
		this.enableTitleDelegate();
		this.initDelegates();
		this.getTitleDelegate().setTitle(
				"蓝牙传歌");
		this.getTitleDelegate().setMenuVisible(false);
		countText = (TextView) findViewById(R.id.count_text);

		bindViews();
		mListView = (ListView) findViewById(android.R.id.list);
		AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				// The box is read before the toggle further down, so isChecked here is the state
				// from before this click.
				CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkbox);
				if (checkBox.isChecked()) {
					AppConfig.removeSelection(position, Long.valueOf(id));
					// Unchecking select-all here only triggers its change listener, which
					// refreshes without clearing; the box's click listener, which would clear, is
					// not called by setChecked.
					if (selectAllBox != null) {
						selectAllBox.setChecked(false);
					}
				} else {
					AppConfig.addSelection(position, Long.valueOf(id));
					long[] selectlist = AppConfig.getSelectedIds();
					// When the selected ids reach the row count, select-all is checked, which
					// fires its change listener and replaces the selection with every row; e.g.
					// with 5 rows and 4 selected, clicking the fifth gives 5 >= 5 and select-all
					// turns on.
					if (selectlist != null && adapter != null
							&& selectlist.length >= adapter.getCount()) {
						selectAllBox.setChecked(true);
					}
				}
				checkBox.toggle();
				countText.setText(getString(R.string.transfer_send_select,
						new Object[] { Integer.valueOf(adapter.getCount()),
								Integer.valueOf(AppConfig.getSelectedCount()) }));
			}
		};
		mListView.setOnItemClickListener(mListener);
		mListView.setDivider(null);

		loadHandler = new DataLoadHandler(getWorkLooper());
		loadHandler.sendEmptyMessage(0);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void bindViews() {
		selectAllBox = (CheckBox) this.findViewById(R.id.select_all);
		this.selectAllBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Runs for user clicks and for setChecked or toggle calls alike; when
						// checked it replaces the selection with all rows, when unchecked it only
						// refreshes the list and count.
						if (adapter != null) {
							if (isChecked) {
								AppConfig.clearSelection();
								AppConfig.addSelections(adapter.getAllPositions(),
										adapter.getAllIds());
							}
							adapter.notifyDataSetChanged();
							countText
									.setText(getString(
											R.string.transfer_send_select,
											new Object[] {
													Integer.valueOf(adapter
															.getCount()),
													Integer.valueOf(AppConfig
															.getSelectedCount()) }));
						}
					}
				});

		// A CheckBox toggles before its click listener runs, so an unchecked box here means the
		// user just turned select-all off; the change listener has already refreshed, and this
		// step clears the selection and refreshes again.
		selectAllBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!selectAllBox.isChecked() && adapter != null) {
					AppConfig.clearSelection();
					adapter.notifyDataSetChanged();
					countText.setText(getString(R.string.transfer_send_select,
							new Object[] { Integer.valueOf(adapter.getCount()),
									Integer.valueOf(AppConfig.getSelectedCount()) }));
					return;
				}
			}
		});

		selectAllLabel = (TextView) this.findViewById(R.id.select_label);
		this.selectAllLabel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (adapter == null) {
					return;
				}
				// The label toggles the box in code, which skips the box's click listener, so
				// clearing here is what empties the selection when select-all turns off; when it
				// turns on, the change listener fired by toggle clears and adds all rows again.
				AppConfig.clearSelection();
				if (!selectAllBox.isChecked()) {
					AppConfig.addSelections(adapter.getAllPositions(),
							adapter.getAllIds());
				}
				selectAllBox.toggle();
				adapter.notifyDataSetChanged();
				countText.setText(getString(R.string.transfer_send_select,
						new Object[] { Integer.valueOf(adapter.getCount()),
								Integer.valueOf(AppConfig.getSelectedCount()) }));

			}
		});

		sendContainer = (LinearLayout) this.findViewById(R.id.wifi_send_bt);
		sendContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendSelectedFiles();
			}

		});

	}

	/**
	 * Handles per-row checkbox clicks wired by the adapter; the tag holds the row position set in
	 * BluetoothMusicAdapter.getView, and isChecked already shows the new state because the box
	 * toggles before this runs.
	 */
	public void onClick(View v) {
		if (v instanceof CheckBox) {
			int position = Integer.valueOf(((CheckBox) v).getTag().toString());
			long id = adapter.getItem(position).getMusicId();
			CheckBox cb = (CheckBox) v;
			if (cb.isChecked())
				AppConfig.addSelection(position, Long.valueOf(id));
			else
				AppConfig.removeSelection(position, Long.valueOf(id));
			countText.setText(getString(R.string.transfer_send_select,
					new Object[] { Integer.valueOf(adapter.getCount()),
							Integer.valueOf(AppConfig.getSelectedCount()) }));
			return;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The selection lives in AppConfig rather than in this activity, so it is emptied here and
		// does not carry over into a later opening.
		AppConfig.clearSelection();
	}

	/**
	 * Bound to the looper from getWorkLooper so the DAO query stays off the thread that owns
	 * mHandler; message 0 triggers one load, followed by stateReady.
	 */
	private class DataLoadHandler extends Handler {
		public DataLoadHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getSongInfo();
				mHandler.sendEmptyMessage(stateReady);
				return;
			}
		}
	}

	private void getSongInfo() {
		mAudios = (ArrayList<LocalMusic>) LocalMusicDao.getAllLocalMusic();
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * constructs this activity; stateReady builds the adapter from mAudios and shows its size with
	 * 0 selected.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case stateReady:
				adapter = new BluetoothMusicAdapter(BlueToothTransferFragment.this,
						mAudios, BlueToothTransferFragment.this);
				mListView.setAdapter(adapter);
				countText.setText(getString(R.string.transfer_send_select,
						new Object[] { Integer.valueOf(mAudios.size()),
								Integer.valueOf(0) }));
				break;
			case stateFailed:
				showToast(R.string.send_exception);
				break;
			}
			super.handleMessage(msg);
		}
	};

	protected void onSkinBgChanged() {
	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
	}

	private void sendSelectedFiles() {
		// Works on a new thread; an empty selection yields no Uris and posts stateFailed, which
		// shows a toast.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<Uri> fileUris = new ArrayList<Uri>();
				int[] positions = AppConfig.getSelectedPositions();
				for (int i = 0; i < positions.length; i++) {
					fileUris.add(Uri.fromFile(new File(adapter.getItem(
							positions[i]).getFilePath())));
				}
				if (fileUris.isEmpty()) {
					mHandler.sendEmptyMessage(stateFailed);
					return;
				}
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND_MULTIPLE);
				intent.setType("*/*");
				// MATCH_DEFAULT_ONLY limits results to activities that declare the default
				// category for this send action.
				List<ResolveInfo> list = getPackageManager()
						.queryIntentActivities(intent,
								PackageManager.MATCH_DEFAULT_ONLY);
				if (list != null && list.size() > 0) {
					for (ResolveInfo resolveInfo : list) {
						String packagename = resolveInfo.activityInfo.packageName;

						// Only the two listed Bluetooth packages are targeted; setClassName makes
						// the intent explicit, and startActivity runs once for each matching entry
						// the query returns.
						if (packagename != null
								&& ("com.android.bluetooth"
										.equals(packagename) || "com.mediatek.bluetooth"
											.equals(packagename))) {
							intent.setClassName(packagename,
									resolveInfo.activityInfo.name);
							intent.putExtra(Intent.EXTRA_STREAM, fileUris);
							startActivity(intent);
						}
					}
				}
			}
		});
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is reported as handled, so it never reaches the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
