/*
 * Runs the receiving side of a Wi-Fi song transfer: a list of arriving songs, a received-count
 * label and the connected peer's name. Progress callbacks from the transfer manager drive the
 * list: status 1 inserts a row at the top, status 3 scans the finished file into the library and
 * fixes its row's path and the count, and status 4 drops the row. After every callback the waiting
 * view is hidden and the adapter refreshed on the UI thread. The transferring flag, set and
 * cleared by those callbacks, decides whether quitting asks first. Listeners are added in onCreate
 * and removed in onDestroy, which also closes the connection.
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

import com.zaltatro.android.mediatransfer.aptransfer.dialog.DeleteSongDialog;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.android.mediatransfer.common.callback.ConfirmDialog.OnDialogClickListener;
import com.zaltatro.android.mediatransfer.statistics.TransferCancelEvent;
import com.zaltatro.android.mediatransfer.statistics.TransferStartEvent;
import com.zaltatro.android.mediatransfer.statistics.TransferTimeEvent;
import com.zaltatro.android.mediatransfer.playback.LocalMusicLoader;
import com.zaltatro.android.mediatransfer.playback.LocalSongStore;
import com.zaltatro.android.mediatransfer.bridge.EnvManagerBridge;
import com.zaltatro.android.mediatransfer.bridge.PlaybackServiceBridge;
import com.zaltatro.android.mediatransfer.playback.TransferStatus;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.deletate.title.BackClickListener;
import com.zaltatro.common.module.mediatransfer.TransferSongFactory;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.service.util.EventBus2;
import com.zaltatro.framework.transfer.model.entity.TransferEntity;
import com.zaltatro.framework.transfer.model.entity.TransferPeer;
import com.zaltatro.framework.transfer.model.entity.TransferProgress;
import com.zaltatro.framework.transfer.core.TransferControl;
import com.zaltatro.framework.transfer.core.TransferListener;
import com.zaltatro.framework.transfer.core.TransferManager;
import com.zaltatro.framework.transfer.core.TransferManagerApi;
import com.zaltatro.framework.transfer.core.TransferProgressListener;
import com.zaltatro.res.R;

import java.util.ArrayList;
import java.util.List;

public class WifiTransferRecieverFragment extends ModuleDelegateActivity {

	private ListView listView;
	private List<LocalMusic> songs;
	private WifiTransferReceiverAdapter adapter;
	private TextView receiveCountView;
	private TransferManager transferManager;
	/**
	 * 当前正在传输， 和对方断开链接时，需要提示
	 */
	private boolean transferring;
	/**
	 * 链接开始的时间戳
	 */
	private long linkTimer;
	private Activity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_transfer_receiver);
		enableTitleDelegate();
		initDelegates(); 
		getTitleDelegate().setMenuEnabled(false);
		// Read here so the time elapsed since the link started can be posted as a statistics event
		// at the end of onCreate; it defaults to 0 when the extra is absent.
		linkTimer=getIntent().getLongExtra("linkTimer",0L);
		activity = this;
		songs = new ArrayList<LocalMusic>();
		// The adapter must exist before initViews, which reads adapter.getCount() for the first
		// count label; songs is still empty, so that label starts at 0.
		adapter = new WifiTransferReceiverAdapter(activity, songs,
				itemActionListener);
		// Fetched before registerTransferListeners, which casts this manager to
		// TransferManagerApi; a manager not implementing that interface would throw
		// ClassCastException there.
		transferManager = TransferControl.getManager(activity);
		initViews();
		registerTransferListeners();
		initQuitButton();
		listView = (ListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onSongItemClick(listView, view, position, id);
			}
			
		});
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// 统计连接时间
		EventBus2.post(new TransferTimeEvent(getApplicationContext(),
				4,
				System.currentTimeMillis() - linkTimer));

	}

	/**
	 * Adds the peer listener and installs the progress listener; onDestroy undoes both.
	 */
	private void registerTransferListeners() {
		((TransferManagerApi) transferManager)
				.addTransferListener(transferListener);
		((TransferManagerApi) transferManager)
				.setProgressListener(new TransferProgressListener() {

					@Override
					public void onProgress(final TransferProgress progress) {

						// Only statuses 1, 3 and 4 change rows or state; any other status falls
						// through to the shared refresh at the end.
						if (progress.getStatus() == 1) {
							// Built before posting so the runnable captures a final value; index 0
							// keeps the newest arrival at the top.
							final LocalMusic song = TransferSongFactory
									.createSong(progress.getFilePath(), progress.getName(),
											progress.getSuffix());
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									adapter.insertItem(0,
											song);
								}
							});
							// Set in the callback itself, not in the runnable, so the quit button
							// sees it before the row appears.
							transferring = true;
						} else if (progress.getStatus() == 3) {
							// 收到完成消息，刷新该歌曲的状态
							long songId = PlaybackServiceBridge.scanFile(
									progress.getFilePath(), false, true);
							EnvManagerBridge.addNewAddedSongId(songId);
							sendBroadcast(new Intent("com.zaltatro.android.scan_over"));
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// 找到该歌曲的位置

									ArrayList<LocalMusic> dataList = adapter
											.getDatas();
									for (LocalMusic localSong : dataList) {
										// Rows are matched by display name against name plus
										// suffix, so name "song" and suffix ".mp3" match a row
										// shown as "song.mp3"; only the first match is updated,
										// and with no match nothing changes.
										if (localSong.getDisplayName().equals(
												progress.getName()
														+ progress.getSuffix())) {
											localSong.getKGFile().setFilePath(
													progress.getFilePath());
											break;
										}
									}
									// The label counts every adapter row, including rows whose
									// transfer is still running.
									String receive_file_num = String
											.format(activity
													.getString(R.string.wifi_transfer_receive_num),
													adapter.getCount());
									receiveCountView
											.setText(receive_file_num);
								}
							});
							transferring = false;
							EventBus2.post(new TransferStartEvent(activity,
									2,
									2));
						} else if(progress.getStatus() == 4){
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// 找到该歌曲的位置
									for (int i = 0; i < adapter.getCount(); i++) {
										if (adapter.getDatas().get(i).getFilePath()
												.equals(progress.getFilePath())) {
											adapter.removeItem(i);
											break;
										}
									}
								}
							});
							transferring = false;
						}
						
						
						// Runs for every status, so the waiting view is hidden as soon as any
						// progress arrives.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								findViewById(
										R.id.wait_wifi_transfer).setVisibility(
										View.GONE);
								adapter.notifyDataSetChanged();
							}
						});
					}
				});
		
	}

	/**
	 * Created at construction, so it already exists when onCreate registers it and when onDestroy
	 * removes it.
	 */
	private TransferListener transferListener = new TransferListener() {

		@Override
		public void onPeerConnected(final TransferPeer who) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					TextView textView = (TextView) findViewById(R.id.endpoint_message);
					// Same header format as initViews, but filled with the name the connected peer
					// reports.
					String text = String.format(
							activity.getString(R.string.wifi_transfer_receiver_head),
							who.getName());

					textView.setText(text);
				}
			});
		}

		@Override
		public void onPeerDisconnected(final String who) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					TextView textView = (TextView) findViewById(R.id.endpoint_message);
					textView.setText("对方已断开连接");
					showToast("对方已断开连接");
				}
			});
		}

		// Peer removal is ignored; only connect and disconnect change the header.
		@Override
		public void onPeerRemoved(TransferPeer who) {
		}
	};

	private void initViews() {
		getTitleDelegate().setTitle("传歌");
		TextView textView = (TextView) findViewById(R.id.endpoint_message);
		// The first header uses the device name passed in the intent, until a peer connects and
		// replaces it.
		String text = String.format(getString(R.string.wifi_transfer_receiver_head),
				getIntent().getStringExtra("extra_device_name"));
		textView.setText(text);
		
		findViewById(R.id.btn_endpoint_select).setVisibility(View.GONE);
		receiveCountView = (TextView) findViewById(R.id.receive_file_num);

		String receive_file_num = String.format(
				getString(R.string.wifi_transfer_receive_num), adapter.getCount());
		receiveCountView.setText(receive_file_num);

		// The title-bar back button goes through the same exit dialog as the hardware back key.
		getTitleDelegate().setOnBackClickListener(new BackClickListener() {

			public void onBackClick(View v) {
				showExitDialog();
			}
		});
	}

	private void showExitDialog() {
		ConfirmDialog dialog = new ConfirmDialog(
				activity, new ConfirmDialog.OnDialogClickListener() {

					@Override
					public void onCancel(Bundle bundle) {
					}

					@Override
					public void onConfirm(Bundle bundle) {
						TransferControl.closeConnection();
						finish();
					}
				});

		dialog.setTitleText("退出");
		dialog.setMessage("您确定要退出传歌？");
		dialog.show();
	}

	private void initQuitButton() {
		Button mImageBtnBack = (Button) findViewById(R.id.btn_endpoint_quit);
		mImageBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While a file is in flight, quitting needs confirmation and posts a cancel event.
				// Otherwise the connection closes at once. Both paths open
				// WifiTransferMainFragment and finish this screen.
				if (transferring) {
					ConfirmDialog dialog = new ConfirmDialog(
							activity, new ConfirmDialog.OnDialogClickListener() {

								@Override
								public void onCancel(Bundle bundle) {
								}

								@Override
								public void onConfirm(Bundle bundle) {
									TransferControl.closeConnection();
									EventBus2.post(new TransferCancelEvent(
											getApplicationContext(),
											2,
											"接收方点击断开"));
									Intent intent = new Intent(context,
											WifiTransferMainFragment.class);
									startActivity(intent);
									finish();
								}
							});

					dialog.setTitleText("退出");
					dialog.setMessage("当前正在传送歌曲，您确定要退出传歌？");
					dialog.show();
				} else {
					TransferControl.closeConnection();
					Intent intent = new Intent(context, WifiTransferMainFragment.class);
					startActivity(intent);
					finish();
				}

			}
		});

	}
	
	/**
	 * Handles a row's action view: status 3 offers deletion, status 1 or 2 cancels the transfer,
	 * and any other status does nothing.
	 */
	private View.OnClickListener itemActionListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Each row's action view is expected to carry its TransferProgress as the tag, so the
			// tag's status decides between delete and cancel. A row with no transfer has no tag.
			final TransferProgress info = (TransferProgress) view.getTag();
			if (info == null) {
				return;
			}
			if (info.getStatus() == 3) {
				// A song missing from the local store opens no dialog.
				final KGSong deletesong = LocalSongStore.getSongByPath(info.getFilePath());
				if (deletesong != null) {
					DeleteSongDialog mDeleteSongDialog = new DeleteSongDialog(
							activity, new ConfirmDialog.OnDialogClickListener() {

								@Override
								public void onConfirm(Bundle arg0) {
									// The dialog's "delete" flag chooses between removing the file
									// from storage and removing only the library entry.
									boolean deleteMedia = arg0
											.getBoolean("delete");

									if (deleteMedia) {
										KGSong playingSong = null;
										ArrayList<KGSong> deleteSongs = new ArrayList<KGSong>();
										// The song is put either in deleteSongs or in playingSong,
										// and the playing song is handled after the list. For
										// example, a playing song leaves deleteSongs empty, so the
										// loop is skipped and the playingSong block deletes it.
										if (PlaybackServiceBridge
												.isPlayingSong(deletesong)) {
											
											playingSong = deletesong;
										} else {
										
											deleteSongs.add(deletesong);
										}
										for (KGSong selectSong : deleteSongs) {
											LocalSongStore.deleteSong(selectSong
													.getSongId());
											EnvManagerBridge.removeNewAddedSongId(selectSong.getSongId());
											PlaybackServiceBridge.deleteSongFile(selectSong.getSongId(),selectSong.getFilePath());
										}
										if (playingSong != null){
										
											LocalSongStore
											.deleteSong(playingSong.getSongId());
											EnvManagerBridge.removeNewAddedSongId(playingSong.getSongId());
											PlaybackServiceBridge.deleteSongFile(playingSong.getSongId(),playingSong.getFilePath());
										}
									} else {
										KGSong playingSong = null;
										ArrayList<KGSong> deleteSongs = new ArrayList<KGSong>();
										if (PlaybackServiceBridge
												.isPlayingSong(deletesong)) {
											playingSong = deletesong;
											
										} else {
											deleteSongs.add(deletesong);
										}
										// If the song is playing, an empty list is passed here and
										// only the record of the playing song is removed below.
										LocalSongStore
												.deleteSongs(deleteSongs);
									
										if (playingSong != null){
											LocalSongStore
											.removeSongRecord(playingSong.getSongId());
											EnvManagerBridge.removeNewAddedSongId(playingSong.getSongId());
										}
									}
									
									// The row is matched by file key rather than by path. Then the
									// transfer entry for the path is removed with the deleted flag
									// set, the count is refreshed, and the deletion broadcast is
									// sent.
									for (int i = 0; i < adapter.getCount(); i++) {
								           
											if(adapter.getDatas().get(i).getFileKey().equals(deletesong.getFileKey())){
												 adapter.removeItem(i);
												 break;
											}
										
										}
									 TransferEntity entity = new TransferEntity(info.getFilePath());
										entity.setDeleted(true);
										((TransferManagerApi) transferManager).removeTransfer(entity);
									
									adapter.notifyDataSetChanged();
									String receive_file_num = String
											.format(activity
													.getString(R.string.wifi_transfer_receive_num),
													adapter.getCount());
									receiveCountView
											.setText(receive_file_num);
									sendBroadcast(new Intent(
											"com.zaltatro.android.delete_audio_over"));
								}

								@Override
								public void onCancel(Bundle arg0) {

								}
							});
			        mDeleteSongDialog.setTitleText("删除歌曲");
					mDeleteSongDialog.setMessage(getString(R.string.dialog_delete_title, info.getName()));
					mDeleteSongDialog.show();
				}
				
				
				
				
			} else if (info.getStatus() == 2
					|| info.getStatus() == 1) {
				// Cancelling posts a cancel event, removes the transfer by path without the
				// deleted flag, and removes the first row with that path.
				Log.e("WifiAp", "remove : " + info.getName());
				EventBus2.post(new TransferCancelEvent(getApplicationContext(),
						2, "用户点击取消"));
				((TransferManagerApi) transferManager).removeTransfer(new TransferEntity(info
						.getFilePath()));
				for (int i = 0; i < adapter.getCount(); i++) {
				
						if(adapter.getDatas().get(i).getFilePath().equals(info.getFilePath())){
							 adapter.removeItem(i);
							 break;
						}
					
					}
				 
				adapter.notifyDataSetChanged();
			}
		}
	};

	
	/**
	 * Back opens the exit dialog instead of closing at once, and menu is swallowed. Both return
	 * true; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showExitDialog();
			break;
		case KeyEvent.KEYCODE_MENU:
			// do nothing
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 一定要将listener去除，避免内存泄漏
		((TransferManagerApi) transferManager)
				.removeTransferListener(transferListener);
		((TransferManagerApi) transferManager).setProgressListener(null);
		// 只有出这个界面，才把ap连接关闭
		TransferControl.closeConnection();
	}
	
	/**
	 * Plays the received songs as one queue, starting at the tapped row. Nothing happens if the
	 * row's key has no file or the file id has no loaded song.
	 */
	private void onSongItemClick(ListView listView, View view, int position, long id) {
		List<KGFile> songList = new ArrayList<KGFile>();
		LocalMusic song = (LocalMusic) adapter.getItem(position);
		KGFile mfile = KGFileDao.getFileByKey(song.getFileKey());
		if (mfile != null) {
		song = LocalMusicLoader.getSongByFileId(mfile.getFileId());
		if (song == null) {
			return;
		}
		
			int realPosition = 0;
			// The queue keeps only rows that resolve to a file, and realPosition indexes that
			// filtered list. With rows A, B (no file) and C, tapping C gives the queue [A, C] and
			// realPosition 1.
			for (int i = 0; i < adapter.getCount(); i++) {
				KGFile otherFile = KGFileDao.getFileByKey(((LocalMusic) adapter.getDatas().get(i)).getFileKey());
				if (otherFile != null) {
					songList.add(otherFile);
					if (otherFile.getFileId() == song.getFileId()) {
						realPosition = songList.size() - 1;
					}
				}
			}
			
			KGFile[] songArray = new KGFile[songList.size()];
			songList.toArray(songArray);
			
			// If this screen's -7L source is already playing the tapped file, playback toggles
			// between pause and play instead of restarting the queue.
			if (TransferStatus.getInstance().getSourceId() == -7L
					&& PlaybackServiceBridge.isCurrentFile(mfile)) {
				if (PlaybackServiceBridge.isPlaying()) {
					PlaybackServiceBridge.pause();
				} else {
					PlaybackServiceBridge.play();
				}
			} else {
				PlaybackServiceBridge.playFiles(activity, songArray, realPosition,
						-7L, "手机传歌");
			}
		}
	}
}
