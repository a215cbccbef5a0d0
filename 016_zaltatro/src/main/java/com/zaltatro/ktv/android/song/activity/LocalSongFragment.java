/*
 * Lists the signed-in user's saved recordings, plays them inline through the PlayerManager
 * singleton, and handles each row's actions: tune, re-record, delete and share/upload.
 * LocalSongLoadTask reads rows for userId from LocalSongDao off the main thread and passes them to
 * LocalSongAdapter, which calls back through the LocalSongListener methods. For playback,
 * onPlayToggle hands a file to setDataSource; the prepared callback then applies the row's mix
 * settings, seeks to playPosition, starts, and begins polling progress on uiHandler. stopPlaying
 * is the shared teardown used by pause, hide, delete, logout and destroy. Upload broadcasts update
 * row progress, and call-state changes pause and resume playback.
 */
package com.zaltatro.ktv.android.song.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.base.OfflineSettingDialog;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.state.AppState;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.invite.SCheckOpusExpire;
import com.zaltatro.dto.sing.invite.SInviteOpusStatus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.dialog.FlowTipsDialog;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.upload.KtvUploadUpdateInfo;
import com.zaltatro.ktv.android.common.upload.UploadManager;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.SongArgsBuilder;
import com.zaltatro.ktv.android.playbar.PlayBarController;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.CheckOpusExpireProtocol;
import com.zaltatro.ktv.android.protocol.invite.InviteOpusStatusProtocol;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.android.share.ShareController;
import com.zaltatro.ktv.android.share.widget.ShareDialog;
import com.zaltatro.ktv.android.song.adapter.LocalSongAdapter;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.framework.dao.LocalSongDao;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.framework.service.PlayControlListener;
import com.zaltatro.ktv.framework.service.PlayerManager;
import com.zaltatro.ktv.framework.service.PreparedListener;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 练唱列表
 */

public class LocalSongFragment extends KtvSongBaseFragment implements LocalSongAdapter.LocalSongListener {

	private ListViewCompat listView;
	private LocalSongAdapter adapter;
	private LocalSongDao localSongDao;
	private View emptyView;
	private List<LocalSongInfo> localSongList;
	/**
	 * Id passed to the DAO query; 0 while logged out, set again on login and logout.
	 */
	private long userId = 0;
	/**
	 * Millisecond offset applied by the next prepared callback; onSeekTo stores it while not
	 * playing, and a new source or completion resets it to 0.
	 */
	private int playPosition = 0;
	/**
	 * Row last started through the reset branch of onPlayToggle; supplies the mix settings applied
	 * on prepare and the play bar title.
	 */
	private LocalSongInfo currentSongInfo;
	/**
	 * True from onPrepared until completion or stopPlaying; it ends the progress loop and decides
	 * whether onSeekTo seeks now or defers.
	 */
	private boolean isPlaying = false;
	/**
	 * Polls the player every 300 ms while isPlaying is true and the fragment is alive. It
	 * reschedules itself only in that case, so clearing isPlaying ends the loop at its next run.
	 * Progress is not pushed while the user drags the bar, so the thumb is not pulled back
	 * mid-drag.
	 */
	private Runnable progressUpdater = new Runnable() {

		@Override
		public void run() {
			if (isPlaying) {
				if (!adapter.isSeeking()) {
					int position = PlayerManager.getInstance().getCurrentPosition();
					adapter.setProgress(position);
					updatePlayButton();
				}
				if (isAlive()) {
					uiHandler.postDelayed(this, 300);
				}
			}

		}
	};
	private TelephonyManager telephonyManager;
	protected Handler uiHandler;
	/**
	 * True while a LocalSongLoadTask runs; upload broadcasts are ignored then because the
	 * adapter's rows are about to be replaced.
	 */
	private boolean isLoading = false;
	private ShareController shareHelper;
	private ImageLoader imageLoader;
	/**
	 * Static, so every instance checks the same reference and only one offline dialog is shown at
	 * a time.
	 */
	private static Dialog offlineSettingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_local_song_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogUtil.debug("LocalSong onViewCreated()");
		if (!AppState.isStorageReady()) {
			finish();
		}
		initViews(view);
		registerPlayerListeners();
		userId = UserSession.getUserId();
		localSongDao = new LocalSongDao(getActivity());
		// Created before the adapter because the adapter takes this handler; it also carries the
		// progress loop and delayed re-registrations.
		uiHandler = new Handler(getActivity().getMainLooper());
		imageLoader = new ImageLoader(activity, "ktv_image");

		adapter = new LocalSongAdapter(getActivity(), listView, this, uiHandler);
		adapter.setLocalSongListener(this);
		listView.setAdapter(adapter);
		// 通过TelephonyManager获取系统服务，取得手机来电状态
		telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Matched by the LISTEN_NONE call in onDestroyView.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		loadLocalSongs();
		initShareHelper();
		registerUploadReceiver();
	}

	@Override
	public void onNewBundle(Bundle args) {
		super.onNewBundle(args);
		LogUtil.debug("LocalSong onNewBundle...");
		loadLocalSongs();
		// Player callbacks are installed again one second after new arguments arrive.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				registerPlayerListeners();
			}
		}, 1 * 1000);
	}

	@Override
	protected void onSwitchChanged(int type) {
		super.onSwitchChanged(type);
		// Only switch types 2 and 0 refresh the adapter's state.
		if (type == 2 || type == 0) {
			if (adapter != null) {
				adapter.refreshState();
			}
		}
	}

	private void initViews(View view) {
		listView = (ListViewCompat) view.findViewById(R.id.ktv_list_view);
		emptyView = view.findViewById(R.id.empty_view);
	}

	private void registerPlayerListeners() {

		// Binder-style callbacks that may throw RemoteException; each one moves its UI work onto
		// the main thread with runOnUiThread.
		PlayerManager.getInstance().setOnPreparedListener(new PreparedListener.PreparedCallback() {
			@Override
			public void onPrepared() throws RemoteException {
				LogUtil.debug("onPrepared...");
				// Restores the saved voice/accompaniment volumes, delay, effect, equalizer and
				// tone shift of the row being played before playback begins.
				if (currentSongInfo != null) {
					PlayerManager.getInstance().setVolume(currentSongInfo.getVoiceVolume(), currentSongInfo.getAccompanyVolume());
					PlayerManager.getInstance().setVoiceDelay(currentSongInfo.getVoiceDelay());
					PlayerManager.getInstance().setEffectType(currentSongInfo.getEffectType());
					PlayerManager.getInstance().setEffectLevel(currentSongInfo.getEffectLevel());
					PlayerManager.getInstance().setEqualizerType(currentSongInfo.getEqualizerType());
					PlayerManager.getInstance().setToneShift(currentSongInfo.getToneShift());
				}

				isPlaying = true;
				// Applies a seek chosen while stopped. For example, dragging to 45000 while idle
				// stores 45000 through onSeekTo, and this seeks there before start.
				if (playPosition > 0) {
					PlayerManager.getInstance().seekTo(playPosition);
				}
				PlayerManager.getInstance().start();
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int mTotalTime = PlayerManager.getInstance().getDuration();
						LogUtil.debug("mTotalTime: " + mTotalTime);
						adapter.setMax(mTotalTime);
						// playPosition is in milliseconds, the same unit as the bar's maximum.
						adapter.setProgress(playPosition);
						// The duration is clamped to at least 1 before formatting, so a reported 0
						// or 1 is formatted as 1.
						adapter.setTotalTimeText(String.format("%s", TimeUtils.formatDuration(mTotalTime > 1 ? mTotalTime : 1L)));
						if (isAlive()) {
							// Clears every pending post on uiHandler, including delayed
							// re-registrations, so only one progress loop runs after each prepare.
							uiHandler.removeCallbacksAndMessages(null);
							uiHandler.postDelayed(progressUpdater, 300);
						}
						updatePlayBar();

					}
				});
			}
		});

		PlayerManager.getInstance().setOnCompletionListener(new CompletionListener.PlaybackCompletionCallback() {

			@Override
			public void onCompletion() throws RemoteException {
				LogUtil.debug("onCompletion...");
				// Audio type 2 is left running here and in stopPlaying.
				if (PlayerManager.getInstance().getAudioType() != 2) {
					LogUtil.debug("LocalSong stopPlaying()");
					PlayerManager.getInstance().stop();
				}

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Resets the row to state 1001, the same state updatePlayButton shows for
						// any status other than 3, and clears the saved position so the next play
						// starts from 0.
						isPlaying = false;
						uiHandler.removeCallbacksAndMessages(null);
						playPosition = 0;
						adapter.setPlayState(1001);
						adapter.setProgress(0);
					}
				});

			}
		});
		PlayerManager.getInstance().setOnErrorListener(new ErrorListener.PlaybackErrorCallback() {
			@Override
			public void onError(final int what, int extra) throws RemoteException {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only codes 1, 2, 3 and 5 show a toast; any other code is silent.
						if (what == 1) {
							ToastUtils.show(activity, "找不到这首作品啦");
						} else if (what == 2) {
							ToastUtils.show(activity, "格式不支持");
						} else if (what == 3) {
							ToastUtils.show(activity, "连接失败");
						} else if (what == 5) {
							ToastUtils.show(activity, "播放失败");
						}
					}
				});
			}
		});
		PlayerManager.getInstance().setOnAskStopListener(new PlayControlListener.AskStopCallback() {
			@Override
			public void onAskStop() throws RemoteException {
				LogUtil.info("LocalSongFragment changPlayBtn :askStop");
			}
		});
	}

	private void updatePlayButton() {
		// Player status 3 maps to adapter state 1000; every other status maps to 1001.
		// onPlayToggle and the call listener also treat status 3 as playing.
		if (PlayerManager.getInstance().getPlayStatus() != 3) {
			adapter.setPlayState(1001);
		} else {
			adapter.setPlayState(1000);
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		LogUtil.debug("LocalSong onFragmentResume()");
		if (uiHandler != null) {
			// Re-installs player callbacks 100 ms after resume, and only once the view has created
			// uiHandler.
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					registerPlayerListeners();
				}
			}, 100);
		}
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		LogUtil.debug("LocalSong onFragmentPause()");
		// Leaving the fragment stops playback rather than pausing it.
		stopPlaying();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			LogUtil.debug("LocalSong hidden");
			stopPlaying();
		} else {
			LogUtil.debug("LocalSong show");
			if (adapter != null) {
				// Showing the fragment again reloads rows, so deletions or uploads made elsewhere
				// are reflected.
				adapter.onShow();
				loadLocalSongs();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.debug("LocalSong onResume()");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.debug("LocalSong onPause()");
	}

	private void stopPlaying() {

		// isPlaying is cleared first so an already queued progress run exits. Playing position -1
		// then clears the row highlight before the player is stopped.
		isPlaying = false;
		if (uiHandler != null) {
			uiHandler.removeCallbacks(progressUpdater);
		}
		if (adapter != null) {
			adapter.setPlayingPosition(-1);
			adapter.notifyDataSetChanged();
		}
		if (PlayerManager.getInstance().getAudioType() != 2) {
			LogUtil.debug("LocalSong stopPlaying()");
			PlayerManager.getInstance().stop();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.debug("LocalSong onDestroyView()");
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		stopPlaying();
		unregisterUploadReceiver();
		// Drops anything still queued, such as a delayed re-registration or the post-call restart.
		uiHandler.removeCallbacksAndMessages(null);
	}

	public void loadLocalSongs() {
		LogUtil.debug("LocalSong getLocalSongList");
		// Each call runs a new task, since an AsyncTask instance can execute only once.
		LocalSongLoadTask songLoadTask = new LocalSongLoadTask();
		songLoadTask.execute();
	}

	@Override
	public void onUserLoginSuccess() {
		super.onUserLoginSuccess();
		LogUtil.debug("userLoginSuccess:" + UserSession.getUserId());
		userId = UserSession.getUserId();
		// After login, playback is stopped only when the current player is 1; the list is reloaded
		// for the new user either way.
		if (KtvServiceUtil.getCurrentPlayer() == 1) {
			stopPlay();
		}
		loadLocalSongs();
	}

	@Override
	public void onUserLogoutSuccess() {
		super.onUserLogoutSuccess();
		LogUtil.debug("userLogoutSuccess:" + UserSession.getUserId());
		userId = 0;
		stopPlay();
		loadLocalSongs();
	}

	class LocalSongLoadTask extends AsyncTask<Void, Void, List<LocalSongInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
		}

		@Override
		protected List<LocalSongInfo> doInBackground(Void... params) {

			// A missing DAO or any exception yields an empty list, so onPostExecute shows the
			// empty view instead of failing.
			try {
				if (localSongDao != null) {
					localSongList = localSongDao.getLocalSongList(userId);
					return localSongList;
				} else {
					localSongList = new ArrayList<LocalSongInfo>();
					return localSongList;
				}
			} catch (Exception e) {
				localSongList = new ArrayList<LocalSongInfo>();
				return localSongList;
			}

		}

		@Override
		protected void onPostExecute(List<LocalSongInfo> result) {
			super.onPostExecute(result);
			if (listView != null && emptyView != null) {
				if (result == null || result.size() == 0) {
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					LogUtil.debug("local song no data");
				} else {
					LogUtil.debug("LocalSong data size:" + result.size());
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					// Adapter state is cleared before the new rows are set, so no row stays marked
					// as playing after a reload.
					adapter.clearState();
					adapter.setData(result);
					adapter.notifyDataSetChanged();

				}
			}
			// Reset even when the views are gone, so upload broadcasts are not blocked for good.
			isLoading = false;
		}
	}

	public void scrollToTop() {
		// Skipped when no rows are laid out.
		if (listView != null && listView.getChildCount() > 0) {
			listView.setSelection(0);
		}
	}

	@Override
	public void onPlayToggle(final String recordFilePath, boolean isNeedResetSource, final LocalSongInfo songInfo) {
		LogUtil.debug("play :" + recordFilePath + ",isNeedResetSource:" + isNeedResetSource);
		// A new source resets the position and state and remembers the row; playback starts later
		// from the prepared callback, not here.
		if (isNeedResetSource) {
			playPosition = 0;
			isPlaying = false;
			if (TextUtils.isEmpty(recordFilePath)) {
				ToastUtils.show(activity, "作品地址不能空");
			} else {
				currentSongInfo = songInfo;
				PlayerManager.getInstance().setDataSource(recordFilePath);
			}
		} else if (PlayerManager.getInstance().getPlayStatus() == 4) {

			PlayerManager.getInstance().start();
			updatePlayBar();
		} else {
			// Status 3 pauses. Any other status reloads the same path, but currentSongInfo keeps
			// the row set by the last reset.
			if (PlayerManager.getInstance().getPlayStatus() == 3) {
				PlayerManager.getInstance().pause();
			} else {
				if (TextUtils.isEmpty(recordFilePath)) {
					ToastUtils.show(activity, "作品地址不能空");
				} else {
					PlayerManager.getInstance().setDataSource(recordFilePath);
				}
			}
		}

	}

	private void updatePlayBar() {
		String headUrl;
		// Does nothing until a row has been started. When logged in, the title is "nickname -
		// song" with the user's avatar; otherwise it is the song name alone with an empty image
		// URL.
		if (currentSongInfo != null) {
			if (UserSession.isLoggedIn()) {
				headUrl = ImageUrlUtils.getImageUrl(UserSession.getLoginUser().headImg);

			} else {
				headUrl = "";
			}
			String songTitle = "";
			if (UserSession.isLoggedIn()) {
				songTitle = UserSession.getLoginUser().nickname + " - " + currentSongInfo.getSongName();
			} else {
				songTitle = currentSongInfo.getSongName();
			}
			PlayBarController.getInstance().updatePlayInfo(imageLoader, songTitle, headUrl, true);
		}
	}

	@Override
	public void stopPlay() {
		stopPlaying();
	}

	@Override
	public void onSeekTo(int position) {
		// While playing the seek is immediate; otherwise the position is kept for the next
		// prepare.
		if (isPlaying) {
			PlayerManager.getInstance().seekTo(position);
		} else {
			playPosition = position;
		}
	}

	public void initShareHelper() {

		shareHelper = new ShareController(getActivity(), this, new ShareController.ShareCallback() {
			@Override
			public void onCancel() {

			}

			@Override
			public void onUploadSuccess(long opusId, int opusStatus) {
				// A finished upload reloads the list so the row shows its uploaded state.
				loadLocalSongs();
			}
		});

	}

	@Override
	public void onItemClick(final LocalSongInfo songInfo) {
		// Recordings shorter than 20000 ms (20 s) are refused with a toast before any login check.
		if (songInfo != null && songInfo.getRecordDuration() < 20000L) {
			ToastUtils.show(activity, "哎呦，太短啦，多唱两句再上传吧");
		} else {
			// Sharing runs inside LoginChecker.checkLogin's runnable, with share type 1 and no
			// dialog.
			LoginChecker.checkLogin(activity, new Runnable() {
				@Override
				public void run() {
					Bundle bundle = buildShareArgs(songInfo);
					shareHelper.setShareArgs(bundle);
					boolean hasUploaded = bundle.getBoolean("hasUploaded");
					shareHelper.share(activity, songInfo.getSongName(), songInfo.getOpusId(), hasUploaded, 1, null);

				}
			});

		}
	}

	@Override
	public void onShare(final LocalSongInfo songInfo) {
		if (songInfo != null && songInfo.getRecordDuration() < 20000L) {
			ToastUtils.show(activity, "哎呦，太短啦，多唱两句再上传吧");
		} else {
			LoginChecker.checkLogin(activity, new Runnable() {
				@Override
				public void run() {
					shareSong(songInfo);
				}
			});

		}
	}
	
	/**
	 * Chooses the share path from the invite fields in the built args. A pending invite (status 0)
	 * is first checked for expiry on the server. An invite whose status is outside the listed set
	 * is looked up on the server. An invite with a listed status is cleared, and the user is asked
	 * to share it as a normal recording. With no invite, the share dialog opens directly.
	 */
	private void shareSong(final LocalSongInfo songInfo) {
		final Bundle bundle = buildShareArgs(songInfo);
		shareHelper.setShareArgs(bundle);
		final String songName = songInfo.getSongName();
		final long opusId = songInfo.getOpusId();
		final boolean hasUploaded=bundle.getBoolean("hasUploaded");
		final long inviteId = bundle.getLong("inviteId");
		final int inviteStatus = bundle.getInt("inviteStatus");

		if ((inviteId > 0) && inviteStatus == 0) {
			CheckOpusExpireProtocol checkOpusExpireProtocol = new CheckOpusExpireProtocol(activity);
			checkOpusExpireProtocol.checkOpusExpire(inviteId, UserSession.getUserId(), new CheckOpusExpireProtocol.CheckOpusExpireCallback() {

				@Override
				public void onSuccess(SCheckOpusExpire object) {
					// Response status 0 shares at once. Anything else removes the invite from the
					// args and asks the user whether to share it as a normal recording. A failed
					// check still shares.
					if (object.getStatus() == 0) {
						shareHelper.share(activity, songName, opusId, hasUploaded, 1, null);
					} else {
						bundle.putInt("inviteStatus", 0);
						bundle.putLong("inviteId", 0);
						shareHelper.setShareArgs(bundle);
						showInviteExpiredDialog("约歌已过期，继续分享将作为普通作品上传", songInfo, hasUploaded);
					}
				}

				@Override
				public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
					LogUtil.error("LocalSong CheckInviteOpusExpireProtocol fail " + errorMsg);
					shareHelper.share(activity, songName, opusId, hasUploaded, 1, null);
				}
			});

		} else {
			if ((inviteId > 0) && inviteStatus != 2002
					&& inviteStatus != 2008
					&& inviteStatus != 2009
					&& inviteStatus != 2010
					&& inviteStatus != 2004
					&& inviteStatus != 2100) {

				InviteOpusStatusProtocol inviteOpusStatusProtocol = new InviteOpusStatusProtocol(activity);
				inviteOpusStatusProtocol.queryInviteOpusStatus(UserSession.getUserId(), inviteId, new InviteOpusStatusProtocol.InviteOpusStatusCallback() {
							@Override
							public void onSuccess(SInviteOpusStatus object) {
								// Saves the server's status for this row. When the server reports
								// an opus id, that id is saved too, placed in the args, and the
								// dialog opens on page 2 with it.
								BackgroundServiceUtil.updateInviteStatus(songInfo.getId(), object.getStatus());
								if (object.getOpusId() > 0) {
									BackgroundServiceUtil.insertOpusId(songInfo.getId(), object.getOpusId());
									BackgroundServiceUtil.updateInviteStatus(songInfo.getId(), object.getStatus());
									bundle.putInt("inviteStatus", object.getStatus());
									bundle.putLong("opusid", object.getOpusId());
									shareHelper.setShareArgs(bundle);
									showShareDialog(2, songName, object.getOpusId(), hasUploaded);
								} else {
									// With no opus id, page 3 opens unless the status is 2002,
									// 2008, 2009, 2010 or 2004. 2100 is not in this list, although
									// the outer check excludes it.
									if (object.getStatus() != 2002
											&& object.getStatus() != 2008
											&& object.getStatus() != 2009
											&& object.getStatus() != 2010
											&& object.getStatus() != 2004) {
										showShareDialog(3, songName, opusId, hasUploaded);

									}

								}
							}

							@Override
							public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
								LogUtil.error("LocalSong GetInviteOpusStatusProtocol fail " + errorMsg);
								// If the lookup fails, the dialog opens on page 2 with the row's
								// own opus id.
								showShareDialog(2, songName, opusId, hasUploaded);
							}
						});

			} else {
				// Reached with an invite only when its status is in the excluded set; the invite
				// is dropped from the args before the dialog asks.
				if (inviteId > 0) {
					bundle.putInt("inviteStatus", 0);
					bundle.putLong("inviteId", 0);
					shareHelper.setShareArgs(bundle);
					showInviteExpiredDialog("约歌作品已上传，继续分享将作为普通作品上传", songInfo,
							hasUploaded);
				} else {
					showShareDialog(2, songName, opusId, hasUploaded);
				}

			}

		}
	}
	
	private void showShareDialog(int pageType, final String songName, final long opusId, final boolean hasUploaded) {

		// The share type is whatever item the user taps in the dialog; a statistics event is
		// recorded before each share.
		ShareDialog shareDialog = new ShareDialog(getActivity(), pageType, 1, null) {
			@Override
			public void onShareItemClick(int type) {
				KtvStatistics.onEvent(context, "ktv_click_share_kugou", String.valueOf(1));
				shareHelper.share(context, songName, opusId, hasUploaded, type, null);
			}
		};
		shareDialog.showDialog();
	}

	private void showInviteExpiredDialog(String s, final LocalSongInfo songInfo, final boolean hasUploaded) {

		// Both buttons clear the invite, in storage and on the row; only "continue" goes on to
		// open the share dialog.
		DialogFactory.showConfirmDialog(activity, s, "继续分享", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				BackgroundServiceUtil.updateLocalSongInviteId(songInfo.getId(), songInfo.getInviteId(), 0);
				songInfo.setInviteId(0L);
				songInfo.setInviteStatus(0);
				adapter.notifyDataSetChanged();
				showShareDialog(2, songInfo.getSongName(), songInfo.getOpusId(), hasUploaded);
			}
		}, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				BackgroundServiceUtil.updateLocalSongInviteId(songInfo.getId(), songInfo.getInviteId(), 0);
				songInfo.setInviteId(0L);
				songInfo.setInviteStatus(0);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private Bundle buildShareArgs(LocalSongInfo opusInfo) {
		// Builds the args with type 1; shareSong reads hasUploaded, inviteId and inviteStatus from
		// them.
		return SongArgsBuilder.buildArgs(opusInfo, 1);
	}

	/**
	 * Copies the invite fields needed by RecordFragment to record again for the same invite.
	 */
	private InviteMsgSongInfo buildInviteMsgSongInfo(LocalSongInfo opusInfo) {
		InviteMsgSongInfo song = new InviteMsgSongInfo();
		song.setInviteId(opusInfo.getInviteId());
		song.setAwardKCoin(opusInfo.getAwardKCoin());
		song.setGiftName(opusInfo.getGiftName());
		song.setInvitePlayerId(opusInfo.getInvitePlayerId());
		song.setInviteSongId((int) opusInfo.getSongId());
		song.setNickName(opusInfo.getNickName());
		song.setSex(opusInfo.getSex());
		return song;
	}

	@Override
	public void onTune(LocalSongInfo songInfo) {
		// Requires a recording path. A SongInfo is attached only when songId is not -1, and
		// come_from is 2.
		if (songInfo != null && !TextUtils.isEmpty(songInfo.getRecordFilePath())) {

			Bundle args = new Bundle();
			if (songInfo.getSongId() != -1) {
				SongInfo tSongInfo = SongInfoConverter.toSongInfo(songInfo);
				args.putParcelable(KtvIntent.songInfoKey, tSongInfo);
			}
			args.putString(KtvIntent.KEY_RECORD_FILE_PATH, songInfo.getRecordFilePath());
			args.putFloat(KtvIntent.KEY_VOICE_VOLUME, songInfo.getVoiceVolume());
			args.putFloat(KtvIntent.KEY_ACCOMPANY_VOLUME, songInfo.getAccompanyVolume());
			args.putParcelable(KtvIntent.KEY_LOCAL_SONG_INFO, songInfo);
			args.putInt("come_from", 2);
			startFragment(RecordPlayFragment.class, args);
		} else {
			LogUtil.debug("loclasong tiaoyin recordFilePath error");
			ToastUtils.show(activity, "歌曲信息错误");
		}

	}

	@Override
	public void onReRecord(LocalSongInfo songInfo) {

		if (songInfo == null) {
			ToastUtils.show(activity, "歌曲信息错误");
		} else {
			stopPlaying();
			Bundle args = new Bundle();
			// The invite is passed on only when it is set and its status is 0, the same test
			// shareSong uses before its expiry check.
			if (songInfo.getInviteId() > 0 && songInfo.getInviteStatus() == 0) {
				InviteMsgSongInfo invite = buildInviteMsgSongInfo(songInfo);
				args.putParcelable(KtvIntent.KEY_INVITE_MSG_SONG_INFO, invite);
			}
			// songId -1 opens the recorder with only the optional invite; otherwise the song, tone
			// shift and come_from 2 are added.
			if (songInfo.getSongId() == -1) {

				startFragment(RecordFragment.class, args);
			} else {
				SongInfo song = SongInfoConverter.toSongInfo(songInfo);
				args.putParcelable(KtvIntent.songInfoKey, song);
				args.putInt(KtvIntent.KEY_TONE_SHIFT, songInfo.getToneShift());
				args.putInt("come_from", 2);

				startFragment(RecordFragment.class, args);
			}

		}
	}

	@Override
	public void onDelete(final LocalSongInfo songInfo) {
		// Deleting needs rows that have been loaded, since the row is removed from that list.
		if (songInfo == null || localSongList == null) {
			ToastUtils.show(activity, "歌曲信息错误");
		} else {
			DialogFactory.showConfirmDialog(getActivity(), "确定删除这首作品？", getString(R.string.ktv_delete), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Removal uses List.remove(Object), so the row is matched by equals. An
					// emptied list switches to the empty view.
					localSongList.remove(songInfo);
					if (localSongList.size() == 0) {
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						LogUtil.debug("local song no data");
					} else {
						LogUtil.debug("LocalSong data size:" + localSongList.size());
						listView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
						adapter.setData(localSongList);
						adapter.clearState();
						adapter.notifyDataSetChanged();
					}
					// 停止正在播放的作品
					stopPlaying();
					// 删除数据库记录、录音文件及上传任务
					localSongDao.deleteLocalSong(songInfo.getRecordFilePath());
					// The file path is the key for the database row, the file on disk and the
					// upload task.
					FileUtils.deleteFile(songInfo.getRecordFilePath());
					UploadManager.getInstance(LocalSongFragment.this.getActivity()).cancelUploadTask(songInfo.getRecordFilePath());
				}
			}, getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

		}
	}

	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		// Remembers whether status was 3 when ringing started, so a call does not start a
		// recording that was paused or stopped.
		private boolean wasPlayingBeforeCall = false;

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			LogUtil.debug("LocalSong PhoneStateListener state:" + state);
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				// 来电时暂停播放
				wasPlayingBeforeCall = PlayerManager.getInstance().getPlayStatus() == 3;
				if (wasPlayingBeforeCall) {
					PlayerManager.getInstance().pause();
				}
				updatePlayButton();
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				// OFFHOOK has no case, so the flag set on ringing survives an answered call.
				// Playback restarts one second after the call ends.
				if (wasPlayingBeforeCall) {
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							PlayerManager.getInstance().start();
						}
					}, 1 * 1000);
					wasPlayingBeforeCall = false;
				}
				updatePlayButton();
				break;
			}
		}
	};

	private void registerUploadReceiver() {
		IntentFilter filter = new IntentFilter();
		// Uses local broadcasts, so only senders in this app reach the receiver.
		filter.addAction("com.zaltatro.ktv.action.upload");
		filter.addAction("com.zaltatro.ktv.action.upload.taskchange");
		LocalBroadcastManager.getInstance(activity).registerReceiver(uploadReceiver, filter);
	}

	private void unregisterUploadReceiver() {
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(uploadReceiver);
	}

	private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("com.zaltatro.ktv.action.upload.taskchange".equals(action)) {
					// A task change reloads upload tasks only when rows are loaded and no reload
					// is running.
					if (!isLoading && adapter != null && adapter.getCount() > 0) {
						adapter.refreshUploadTasks();
					}
				} else if ("com.zaltatro.ktv.action.upload".equals(action)) {
					Bundle receiveData;
					// Progress broadcasts are dropped while loading or when there are no rows.
					if (intent.getExtras() == null || isLoading || adapter == null || adapter.getCount() <= 0) {
						return;
					}
					receiveData = intent.getExtras();
					KtvUploadUpdateInfo updateInfo = (KtvUploadUpdateInfo) receiveData.getParcelable("uploadInfo");
					if (updateInfo != null) {
						int state = updateInfo.getState();
						String filePath = updateInfo.getFilePath();
						LogUtil.debug("LocalSongFragment uploadReceiver state:" + state);
						// State 1 shows live progress, 3 shows the last progress, and 4 marks the
						// row failed; error code 4 also starts retryUploads.
						if (1 == state) {
							long progress = (long) updateInfo.getProgress();
							adapter.updateUploadProgress(filePath, progress);
							LogUtil.debug("LocalSongFragment uploadReceiver progress:" + progress);
						} else if (3 == state) {
							adapter.updateUploadProgress(filePath, updateInfo.getLastProgress());
						} else if (4 == state) {
							adapter.onUploadFailed(filePath);
							if (updateInfo.getErrorCode() == 4) {
								retryUploads();
							}
						}

					}
				}
			}
		}
	};

	private void retryUploads() {
		// Nothing happens without a network. In offline mode, paused tasks run only if the user
		// switches to online in the dialog. In online mode, the flow-tips dialog appears only when
		// needFlowTips is true.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			if (!UserEnvironment.isOnlineMode()) {
				showOfflineSettingDialog(new Runnable() {
					@Override
					public void run() {
						UploadManager.getInstance(activity).runAllPauseTasks();
					}
				});
			} else {
				if (NetworkUtils.needFlowTips(activity)) {
					showFlowTipsDialog();
				}
			}
		} 
	}

	private void showFlowTipsDialog() {
		FlowTipsDialog flowTipsDialog = new FlowTipsDialog(activity, new FlowTipsDialog.FlowTipsListener() {
			@Override
			public void onCancel(Dialog dialog, View view) {
				dialog.dismiss();
			}

			@Override
			public void onConfirm(Dialog dialog, View view) {
				// Confirming turns off future flow tips and then resumes every paused upload.
				dialog.dismiss();
				CommonSettings.getInstance().setShowFlowTips(false);
				UploadManager.getInstance(activity).runAllPauseTasks();
			}
		});
		flowTipsDialog.setTipText("上传");
		flowTipsDialog.show();
	}

	private void showOfflineSettingDialog(final Runnable action) {
		// 对话框已在显示时不再重复弹出
		if (offlineSettingDialog == null || !offlineSettingDialog.isShowing()) {
			OfflineSettingDialog dialogOfflineSetting = new OfflineSettingDialog(activity);
			dialogOfflineSetting.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// On dismissal the action runs only if the user switched to online mode.
					if (UserEnvironment.isOnlineMode() && action != null) {
						action.run();
					}
				}
			});
			dialogOfflineSetting.show();
			offlineSettingDialog = dialogOfflineSetting;
		}

	}
}
