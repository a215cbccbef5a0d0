/*
 * Shows the receiving side of a Wi-Fi song transfer. It registers a connection callback and a
 * progress listener on the session from NetworkUtil, and turns progress events into rows of a song
 * list, each inserted at index 0. Progress callbacks post their list and count-label changes to
 * the UI thread. They also keep a transferring flag, which decides whether the quit button asks
 * for confirmation. Tapping a row plays the received songs, while the adapter's click listener
 * deletes a finished song or cancels a pending one. onDestroy removes both listeners and drops the
 * connection.
 */
package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.mediatransfer.aptransfer.dialog.DeleteDialog;
import com.zaltatro.android.mediatransfer.aptransfer.dialog.TransferDialog;
import com.zaltatro.android.mediatransfer.dialog.ActionDialog.DialogCallback;
import com.zaltatro.android.mediatransfer.bridge.KGSongDaoBridge;
import com.zaltatro.android.mediatransfer.bridge.EnvManagerBridge;
import com.zaltatro.android.mediatransfer.bridge.MediaStoreHelper;
import com.zaltatro.android.mediatransfer.bridge.PlaybackServiceBridge;
import com.zaltatro.android.mediatransfer.bridge.SettingsStore;
import com.zaltatro.android.mediatransfer.bridge.LocalMusicDaoBridge;
import com.zaltatro.android.mediatransfer.statistics.TransferClickStatistics;
import com.zaltatro.android.mediatransfer.statistics.TransferErrorStatistics;
import com.zaltatro.android.mediatransfer.statistics.TransferTaskStatistics;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.deletate.title.BackClickListener;
import com.zaltatro.common.module.mediatransfer.SongInfoParser;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.framework.wifi.tcp.EndPoint;
import com.zaltatro.framework.wifi.tcp.TransferFile;
import com.zaltatro.framework.wifi.tcp.TransferProgress;
import com.zaltatro.framework.wifi.transfer.ConnectionCallback;
import com.zaltatro.framework.wifi.transfer.NetworkUtil;
import com.zaltatro.framework.wifi.transfer.ProgressListener;
import com.zaltatro.framework.wifi.transfer.TransferManager;
import com.zaltatro.framework.wifi.transfer.TransferSession;
import com.zaltatro.resources.R;

import java.util.ArrayList;
import java.util.List;

public class WifiTransferRecieverFragment extends ModuleDelegateActivity {

	private ListView listView;
	private SongListAdapter adapter;
	private Activity activity;
	private List<LocalMusic> songs;
	/**
	 * Obtained from NetworkUtil.getSession. Every listener call casts it to TransferSession, so
	 * the returned object must be one.
	 */
	private TransferManager transferSession;
	/**
	 * Set true by a state 1 event and false by a state 3 or 4 event. The quit button reads it to
	 * choose between a confirmation dialog and leaving at once.
	 */
	private boolean transferring;
	/**
	 * Start of the connection, read from the linkTimer extra, which defaults to 0 when absent.
	 * onCreate reports the time elapsed since then.
	 */
	private long connectTime;
	private TextView receiveNumText;
	/**
	 * Kept so onDestroy can remove the same listener instance that was registered.
	 */
	private ProgressListener progressListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_transfer_receiver);
		initDelegates();
		initTitleDelegate();
		getTitleDelegate().setMenuEnabled(false);
		connectTime = getIntent().getLongExtra("linkTimer", 0L);
		activity = this;
		// songs and adapter must exist before initHeader, which reads adapter.getCount() for the
		// initial count label.
		songs = new ArrayList<LocalMusic>();
		adapter = new SongListAdapter(activity, songs, itemClickListener);
		transferSession = NetworkUtil.getSession(activity);
		initHeader();
		// Progress can reach the adapter before setAdapter below. The adapter already exists at
		// that point, so rows added early are kept.
		registerTransferListeners();
		initQuitButton();

		listView = (ListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				onSongItemClick(listView, view, position, id);
			}
		});
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// 接收链接成功上报
		StatisticsManager.dispatch(new TransferClickStatistics(getApplicationContext(),
				4, System.currentTimeMillis() - connectTime));
	}

	/**
	 * Connects this screen to the session. connectionListener updates the header, and a new
	 * progress listener, stored in progressListener for later removal, branches on
	 * progress.getState(). States 1, 3 and 4 each change the list. Every event, whatever its
	 * state, then posts a task that hides the waiting view and refreshes the adapter.
	 */
	private void registerTransferListeners() {
		((TransferSession) transferSession).addConnectionCallback(connectionListener);
		((TransferSession) transferSession).addProgressListener(progressListener = new ProgressListener() {

			@Override
			public void onProgress(final TransferProgress progress) {
				if (progress.getState() == 1) {
					// The row is built from path, name and suffix on the callback thread, and only
					// the adapter insert is posted to the UI thread.
					final LocalMusic song = SongInfoParser.createSong(progress.getPath(),
							progress.getName(), progress.getSuffix());
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.addItem(0, song);
						}
					});
					transferring = true;
				} else if (progress.getState() == 3) {
					// For state 3, the file is scanned into the library and the returned id is
					// recorded as newly added. The scan_over broadcast is sent only after both
					// steps.
					long songid = PlaybackServiceBridge.scanSingleFile(progress.getPath(), false, true);
					EnvManagerBridge.addNewAddedSongId(songid);
					sendBroadcast(new Intent("com.zaltatro.android.scan_over"));
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Rows are matched by file name against name plus suffix; for example,
							// name "a" and suffix ".mp3" match "a.mp3". Only the first match gets
							// the final path.
							for (LocalMusic song : adapter.getItems()) {
								if (song.getFileName().equals(
										progress.getName() + progress.getSuffix())) {
									song.getFileInfo().setFilePath(progress.getPath());
									break;
								}
							}

							// The label shows the adapter size, so it counts every row currently
							// listed, not only finished ones.
							String receiveNum = String.format(activity.getString(R.string.wifi_transfer_receive_num),
									adapter.getCount());
							receiveNumText.setText(receiveNum);
						}
					});
					transferring = false;
					StatisticsManager.dispatch(new TransferTaskStatistics(activity,
							2, 2));
				} else if (progress.getState() == 4) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// For state 4, the row is matched by transfer path and the first match
							// is removed. The loop breaks right after removal, so no index is used
							// after the list shifts.
							for (int i = 0; i < adapter.getCount(); i++) {
								if (adapter.getItems().get(i).getTransferPath()
										.equals(progress.getPath())) {
									adapter.removeItem(i);
									break;
								}
							}
						}
					});
					transferring = false;
				}
				// This runs for states not handled above as well, so the waiting view disappears
				// on the first progress event of any kind.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						findViewById(R.id.wait_wifi_transfer).setVisibility(
								View.GONE);
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
	}
	/**
	 * Writes the header from the extra_device_name intent extra, hides the endpoint-select button,
	 * sets the count label and sends the title back button to the quit dialog.
	 */
	private void initHeader() {
        getTitleDelegate().setTitle("");
		TextView headerText = (TextView) findViewById(R.id.endpoint_message);
		String message = String.format(
				getString(R.string.wifi_transfer_receiver_head),
				getIntent().getStringExtra(
						"extra_device_name"));
		headerText.setText(message);

		findViewById(R.id.btn_endpoint_select).setVisibility(View.GONE);

		// receiveNumText is assigned only here and is read later by the progress and delete
		// handlers, so initHeader must run before either can fire.
		receiveNumText = (TextView) findViewById(R.id.receive_file_num);
		String receiveNum = String.format(getString(R.string.wifi_transfer_receive_num),
				adapter.getCount());
		receiveNumText.setText(receiveNum);
		
		getTitleDelegate().setOnBackClickListener(new BackClickListener() {
			
			public void onBackClick(View v) {
				showQuitDialog();
			}
		});
	}

	/**
	 * Used by the back key and the title back button. Confirming disconnects and finishes without
	 * opening another screen, unlike the quit button; cancelling does nothing.
	 */
	private void showQuitDialog() {
		TransferDialog dialog = new TransferDialog(activity,
				new DialogCallback() {

			@Override
			public void onCancel(Bundle params) {

			}

			@Override
			public void onConfirm(Bundle params) {
				NetworkUtil.disconnect();
				finish();
			}

		});
		dialog.setTitleText("");
		dialog.setMessage("您确定要退出传歌？");
		dialog.show();
	}

	/**
	 * Connection events may arrive off the UI thread, so each view change is posted with
	 * runOnUiThread.
	 */
	private ConnectionCallback connectionListener = new ConnectionCallback() {

		@Override
		public void onConnected(final EndPoint endPoint) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TextView headerText = (TextView) findViewById(R.id.endpoint_message);
					// On connect, the header is rewritten with the endpoint's own name, replacing
					// the device name taken from the intent.
					String message = String.format(
							activity.getString(R.string.wifi_transfer_receiver_head),
							endPoint.getName());
					headerText.setText(message);
				}
			});
		}

		@Override
		public void onEndPointChanged(EndPoint sendDeviceendpoint) {

		}

		@Override
		public void onDisconnected(String sendDeviceendpoint) {
			// Disconnection only updates the header and shows a toast. The screen stays open and
			// transferring keeps its value.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((TextView) findViewById(R.id.endpoint_message)).setText("对方已断开连接");
					showToast("对方已断开连接");
				}
			});
		}
	};

	/**
	 * The button asks for confirmation only while transferring is true. Both paths disconnect,
	 * open WifiTransferMainFragment and finish, and only the confirmed path dispatches a
	 * TransferErrorStatistics event.
	 */
	private void initQuitButton() {
		Button mImageBtnBack = (Button) findViewById(R.id.btn_endpoint_quit);

		mImageBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (transferring) {
					TransferDialog dialog = new TransferDialog(activity,
							new DialogCallback() {

						@Override
						public void onCancel(Bundle params) {

						}

						@Override
						public void onConfirm(Bundle params) {
							NetworkUtil.disconnect();
							// 接收到点击断开
							StatisticsManager.dispatch(new TransferErrorStatistics(getApplicationContext(),
									2, "接收方点击断开"));
							Intent intent = new Intent(context,
									WifiTransferMainFragment.class);
							startActivity(intent);
							finish();
						}

					});
					dialog.setTitleText("");
					dialog.setMessage("当前正在传送歌曲，您确定要退出传歌？");
					dialog.show();
				} else {
					NetworkUtil.disconnect();
					Intent intent = new Intent(context,
							WifiTransferMainFragment.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	/**
	 * Plays received songs, starting from the tapped one. The tapped row is resolved to a KGFile
	 * by path and then to a LocalMusic by file id; if either lookup fails, nothing happens. Only
	 * rows whose path has a KGFile enter the play list, so indexes can shift: with rows A, B, C
	 * where B has no file, tapping C gives the list [A, C] and start index 1.
	 */
	private void onSongItemClick(ListView listView, View view, int position,
			long id) {
		// 播放相关处理
		List<KGFile> songList = new ArrayList<KGFile>();
		LocalMusic song = (LocalMusic) adapter.getItem(position);
		KGFile mfile = KGFileDao.getFileByPath(song.getFilePath());

		if (mfile != null) {
			song = LocalMusicDaoBridge.getLocalMusicByFileId(mfile.getFileId());
		} else {
			return;
		}
		if (song == null){
			return;
		}
		// Stays 0 if no listed file id equals the tapped song's id.
		int reaPosition = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			KGFile otherSong = KGFileDao.getFileByPath(adapter.getItems()
					.get(i).getFilePath());
			if (otherSong != null) {
				songList.add(otherSong);
				if (otherSong.getFileId() == song.getFileId()) {
					reaPosition = songList.size() - 1;
				}
			}
		}
		KGFile[] songArray = new KGFile[songList.size()];
		songList.toArray(songArray);

		// If the current play list id is -7L, the same id playAll uses below, and the playing song
		// matches this file, the tap toggles pause and play instead of restarting the list.
		if (SettingsStore.getInstance().getCurrentPlayListId() == -7L
				&& PlaybackServiceBridge.comparePlaySongAndKGFile(mfile)) {
			if (PlaybackServiceBridge.isPlaying()) {
				PlaybackServiceBridge.pause();
			} else {
				PlaybackServiceBridge.play();
			}
		} else {
			PlaybackServiceBridge.playAll(activity, songArray, reaPosition,
					-7L, "");
		}

	}
	/**
	 * Handed to the adapter, and the clicked view's tag must hold a TransferProgress. State 3
	 * opens a delete dialog, states 1 and 2 cancel the transfer, and any other state does nothing.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			final TransferProgress info = (TransferProgress) v.getTag();
			if (info.getState() == 3) {
				// 弹出删除dialog
				final KGSong deletesong = KGSongDaoBridge
						.getKGSongByPath(info.getPath());
				// No dialog is shown when the library has no song at this path.
				if (deletesong != null) {
					DeleteDialog dialog = new DeleteDialog(activity, new DialogCallback() {

						@Override
						public void onCancel(Bundle params) {
						}

						@Override
						public void onConfirm(Bundle params) {

							// The dialog's delete flag selects which set of bridge calls removes
							// the song.
							boolean isChecked = params.getBoolean("delete");
							if (isChecked) {
								// 删除文件
								KGSong playingSong = null;
								ArrayList<KGSong> firstdeleteSongs = new ArrayList<KGSong>();
								// The song goes into firstdeleteSongs unless it is the one
								// playing, in which case it is handled after the loop. The list
								// therefore holds at most one song.
								if (PlaybackServiceBridge
										.comparePlaySongAndInputSong(deletesong)) {
									playingSong = deletesong;
								} else {
									firstdeleteSongs.add(deletesong);
								}
								for (KGSong kgsong : firstdeleteSongs) {
									KGSongDaoBridge.deleteAudioFromKGSongsAndFileById(kgsong.getSongId());
									EnvManagerBridge.removeNewAddedSongId(kgsong.getSongId());
									PlaybackServiceBridge.removeTrack(kgsong.getSongId(), kgsong.getHash());
								}
								if (playingSong != null) {
									KGSongDaoBridge.
											deleteAudioFromKGSongsAndFileById(playingSong.getSongId());
									EnvManagerBridge.removeNewAddedSongId(playingSong.getSongId());
									PlaybackServiceBridge.removeTrack(playingSong.getSongId(), playingSong.getHash());
								}
							} else {
								// 不删除文件
								KGSong playingSong = null;
								ArrayList<KGSong> firstdeleteSongs = new ArrayList<KGSong>();
								if (PlaybackServiceBridge
										.comparePlaySongAndInputSong(deletesong)) {
									playingSong = deletesong;
								} else {
									firstdeleteSongs.add(deletesong);
								}
								// Without the delete flag, a song that is not playing goes only
								// through batchRemoveAudioFromKGSongs. The playing song is removed
								// singly and also loses its newly-added id.
								KGSongDaoBridge
										.batchRemoveAudioFromKGSongs(firstdeleteSongs);
								if (playingSong != null) {
									KGSongDaoBridge
											.removeAudioFromKGSongs(playingSong.getSongId());
									EnvManagerBridge.removeNewAddedSongId(playingSong.getSongId());
								}
							}
							// Here the row is matched by file path, whereas cancellation and state
							// 4 events match by transfer path.
							for (int i = 0; i < adapter.getCount(); i++) {
								if (adapter.getItems().get(i).getFilePath()
										.equals(deletesong.getFilePath())) {
									adapter.removeItem(i);
									break;
								}
							}
							// The session is told about the removal with a TransferFile flagged as
							// deleted.
							TransferFile entity = new TransferFile(info.getPath());
							entity.setDeleted(true);
							((TransferSession) transferSession).removeFile(entity);

							adapter.notifyDataSetChanged();
							String receiveNum = String.format(activity.getString(R.string.wifi_transfer_receive_num),
									adapter.getCount());
							receiveNumText.setText(receiveNum);
							sendBroadcast(new Intent(
									"com.zaltatro.android.delete_audio_over"));

						}

					});
					dialog.setTitleText("");
					dialog.setMessage(getString(R.string.dialog_delete_title, info
							.getName()));
					dialog.show();

				}
			} else if (info.getState() == 2 || info.getState() == 1) {
				// 进行中取消或等待中取消
				Log.e("WifiAp", "remove : " + info.getName());
				// Cancelling a waiting or in-progress transfer reports a statistics event, removes
				// the file from the session, then drops the first row whose transfer path matches.
				StatisticsManager
						.dispatch(new TransferErrorStatistics(
								getApplicationContext(), 2,
										"用户点击取消"));
				((TransferSession) transferSession).removeFile(new TransferFile(info.getPath()));
				for (int i = 0; i < adapter.getCount(); i++) {
					if (adapter.getItems().get(i).getTransferPath()
							.equals(info.getPath())) {
						adapter.removeItem(i);
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	//返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu is swallowed and Back opens the quit dialog. Both return true, so the default back
		// handling does not run. Other keys go to the superclass.
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				break;
			case KeyEvent.KEYCODE_BACK:
				showQuitDialog();
				break;

			default:
				return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onDestroy() {
		// Removes the listener instances registered in onCreate, then disconnects, even if a quit
		// path has already disconnected.
		super.onDestroy();
		((TransferSession) transferSession).removeConnectionCallback(connectionListener);
		((TransferSession) transferSession).removeProgressListener(progressListener);
		NetworkUtil.disconnect();
	}
}
