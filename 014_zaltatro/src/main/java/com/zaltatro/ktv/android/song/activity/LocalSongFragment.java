/*
 * Shows the signed-in user's locally recorded songs, plays them, and starts their upload or
 * sharing. The list is read from LocalSongDao on an IO thread and handed to LocalSongAdapter,
 * whose Callback this fragment implements, so row clicks come back here as play, seek, tune,
 * rerecord, delete, upload and share calls. Playback goes through the KtvPlayerManager singleton,
 * and the player callbacks are installed again on each resume or new bundle. Upload and share
 * requests pass login, file, token, match-state and invite checks before a Bundle is handed to
 * ShareHelper. EventBus events update upload progress, reload the list and raise match dialogs,
 * while a call-state listener pauses playback on ringing.
 */
package com.zaltatro.ktv.android.song.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;
import com.zaltatro.common.base.OfflineSettingDialog;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.state.AppState;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.invite.SCheckOpusExpire;
import com.zaltatro.dto.sing.invite.SInviteOpusStatus;
import com.zaltatro.dto.sing.match.MatchState;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.LoginManager;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.dialog.FlowTipsDialog;
import com.zaltatro.ktv.android.common.upload.KtvUploadManager;
import com.zaltatro.ktv.android.common.upload.KtvUploadUpdateInfo;
import com.zaltatro.ktv.android.common.user.UserLoginHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.utils.OpusBundleBuilder;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.event.upload.UploadChangeEvent;
import com.zaltatro.ktv.android.event.upload.UploadMatchWaitTimeEvent;
import com.zaltatro.ktv.android.match.activity.MatchMainFragment;
import com.zaltatro.ktv.android.match.module.MatchBase;
import com.zaltatro.ktv.android.player.PlayInfoManager;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.CheckInviteOpusExpireProtocol;
import com.zaltatro.ktv.android.protocol.invite.GetInviteOpusStatusProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.protocol.match.MatchStateProtocol;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.android.record.dialog.MatchCompleteDialog;
import com.zaltatro.ktv.android.record.entity.ChorusOpusConverter;
import com.zaltatro.ktv.android.record.entity.RecordType;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.event.RecordRefreshEvent;
import com.zaltatro.ktv.android.record.helper.LyricHighlightParser;
import com.zaltatro.ktv.android.record.helper.ScoreLevelParser;
import com.zaltatro.ktv.android.share.ShareHelper;
import com.zaltatro.ktv.android.share.widget.ShareDialogDelegate;
import com.zaltatro.ktv.android.song.LyricFileInfo;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.android.song.adapter.LocalSongAdapter;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.android.song.event.GotoSelectSongEvent;
import com.zaltatro.ktv.android.song.event.LocalSongCountEvent;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.util.TimeUtil;
import com.zaltatro.ktv.framework.dao.LocalSongDao;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.KtvPlayerManager;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.framework.service.PlayControlListener;
import com.zaltatro.ktv.framework.service.PreparedListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocalSongFragment extends KtvSwipeBaseFragment implements LocalSongAdapter.Callback {
	private ImageLoader imageLoader;
	private ShareHelper shareHelper;
	protected Handler mHandler;
	private ListViewCompat listView;
	private LocalSongAdapter adapter;
	private LocalSongDao localSongDao;
	/**
	 * Holds 0 while logged out, and getLocalSongList is then queried with 0. It is read in
	 * onViewCreated and refreshed by the login and logout callbacks.
	 */
	private long userId = 0L;
	private View emptyView;
	private MatchCompleteDialog matchDialog;
	/**
	 * Set when the user taps go in the match-complete dialog. The dialog's dismiss listener posts
	 * MatchBase only while this is still false.
	 */
	private boolean jumpedToMatch = false;
	private Button gotoSelectSongButton;
	/**
	 * Taken from the "waitTime" argument or from a later UploadMatchWaitTimeEvent. A non-empty
	 * value makes onActivityCreated show the match-complete dialog.
	 */
	private String waitTime;
	/**
	 * A value of 1 shows the timeout dialog instead of the complete dialog. It stays 0 when the
	 * argument is absent.
	 */
	private int matchTimeout;
	/**
	 * Position in milliseconds that onPrepared seeks to before starting. seekTo stores it while
	 * nothing is playing, and a new source or a completion resets it to 0.
	 */
	private int playPosition = 0;
	/**
	 * The list last given to showSongList, which may be null. The delete dialog removes entries
	 * from it in place on the main thread.
	 */
	private List<LocalSongInfo> localSongs;
	/**
	 * True from onPrepared until completion or until a new source is set. It decides whether
	 * seekTo seeks at once and whether progressRunnable reads the player position.
	 */
	private boolean playing = false;
	private TelephonyManager telephonyManager;
	/**
	 * Set by a RecordRefreshEvent that arrives while the fragment is in the foreground.
	 * onFragmentResume reloads the list once and then clears it.
	 */
	private boolean needReloadOnResume = false;
	private LyricData lyricData;
	/**
	 * Computed in play() only for songs whose sound effect is 9 and that have a lyric file.
	 * onPrepared passes it to the player.
	 */
	private int[] highlightRange;
	private long songDuration;
	/**
	 * 先展示网络提醒框
	 */
	private OfflineSettingDialog wifiDialog;
	/**
	 * 歌词加载器
	 */
	private LyricManager lyricLoader;
	/**
	 * Assigned only when play() gets a new, non-empty source path. onPrepared applies its saved
	 * mixing settings, and updateShareCard builds the play title from it.
	 */
	private LocalSongInfo currentSong;


	public LocalSongFragment() {

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so the framework attaches the returned view
		// itself.
		return inflater.inflate(R.layout.ktv_local_song_fragment, null);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// readArguments runs before initViews, and both run before onActivityCreated, which needs
		// listView and the match arguments.
		super.onViewCreated(view, savedInstanceState);
		LogUtil.debug("LocalSong onViewCreated()");
		if (!AppState.isSupported()){//不支持
			finish();
		}
		readArguments();
		initViews(view);
		registerPlayerListeners();
		userId = LoginManager.getUserId();
		lyricLoader = LyricManager.getInstance();
	}

	/**
	 * Both keys are optional. A missing key leaves waitTime null and matchTimeout 0, so neither
	 * match dialog is shown on start.
	 */
	private void readArguments() {
		Bundle args = getArguments();
		if (args.containsKey("waitTime")) {
			waitTime = args.getString("waitTime");
		}
		if (args.containsKey("matchTimeout")) {
			matchTimeout = args.getInt("matchTimeout");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The DAO, the main-looper handler and the adapter must exist before loadLocalSongs. That
		// method posts to mHandler, and showSongList writes into the adapter.
		localSongDao = new LocalSongDao(getActivity());
		mHandler = new Handler(getActivity().getMainLooper());
		imageLoader = new ImageLoader(mContext, "ktv_image");
		adapter = new LocalSongAdapter(getActivity(), listView, this, mHandler);
		adapter.setCallback(this);
		listView.setAdapter(adapter);
		// This listener is removed again with LISTEN_NONE in onDestroyView.
		telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		loadLocalSongs();
		initShareHelper();
		// A timeout wins over a wait time. For example, matchTimeout 1 with waitTime "5" shows
		// only the timeout dialog.
		if (matchTimeout == 1) {
			showMatchTimeoutDialog();
		} else {
			if (!TextUtils.isEmpty(waitTime)) {
				showMatchCompleteDialog(waitTime);
			}
		}
	}

	@Override
	public void onNewBundle(Bundle arguments) {
		super.onNewBundle(arguments);
		LogUtil.debug("LocalSong onNewBundle...");
		// Reloads at once, but puts the player listeners back only after a 1000 ms delay on
		// mHandler.
		loadLocalSongs();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				registerPlayerListeners();
			}
		}, 1000);
	}


	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		// Redraws the rows with the new skin. It is skipped if the skin changes before
		// onActivityCreated has built the adapter.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void initViews(View view) {

		listView = (ListViewCompat) view.findViewById( R.id.ktv_list_view);
		emptyView = view.findViewById( R.id.empty_view);

		gotoSelectSongButton = (Button) view.findViewById( R.id.ktv_goto_selectsong_tab);
		gotoSelectSongButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only posts the event, and something else handles the switch to song selection.
				EventBus.getDefault().post(new GotoSelectSongEvent());
			}
		});
	}

	/**
	 * Installs prepared, completion, error and play-control listeners on the KtvPlayerManager
	 * singleton. It is called from onViewCreated, onNewBundle and onFragmentResume. The callbacks
	 * are binder stubs that declare RemoteException, so any UI work in them is moved onto the UI
	 * thread with runOnUiThread.
	 */
	private void registerPlayerListeners() {

		//准备监听
		KtvPlayerManager.getInstance().setOnPreparedListener(new PreparedListener.Stub() {

			@Override
			public void onPrepared() throws RemoteException {
				LogUtil.debug("onPrepared...");
				// Applies the current song's saved volumes, effects, delay, echo, reverb, pitch
				// and highlight range before start(). With no current song, the player starts with
				// whatever settings it already holds.
				if ( currentSong!=null ){
					KtvPlayerManager.getInstance().setVolumes(currentSong.getVoiceVolume(),currentSong.getAccompanyVolume());
					KtvPlayerManager.getInstance().setSoundEffect(currentSong.getSoundEffect());
					KtvPlayerManager.getInstance().setToneShift(currentSong.getToneShift());
					KtvPlayerManager.getInstance().setVoiceDelay(currentSong.getVoiceDelay());
					KtvPlayerManager.getInstance().setEchoLevel(currentSong.getEchoLevel());
					KtvPlayerManager.getInstance().setReverbLevel(currentSong.getReverbLevel());
					KtvPlayerManager.getInstance().setPitchLevel(currentSong.getPitchLevel());
					KtvPlayerManager.getInstance().setHighlightRange(highlightRange);
				}

				playing = true;
				//设置进度
				if (playPosition > 0) {
					KtvPlayerManager.getInstance().seekTo(playPosition);
				}
				KtvPlayerManager.getInstance().start();
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The duration is in milliseconds. The text is formatted from a value
						// clamped to at least 1, so a duration of 0 or -1 is formatted as 1.
						int mTotalTime = KtvPlayerManager.getInstance().getDuration();
						LogUtil.debug("mTotalTime: " + mTotalTime);
						// The total time and the progress value are both in milliseconds.
						adapter.setTotalTime(mTotalTime);//更新总时间**毫秒
						adapter.setPlayProgress(playPosition);//更新当前播放进度**毫秒
						adapter.setTotalTimeText(String.format("%s",
 								TimeUtil.formatSecondsClock(mTotalTime > 1 ? mTotalTime
										: 1L)));
						if (isAlive()) {
							// Clears every pending runnable on mHandler, not only
							// progressRunnable, and then starts a single 300 ms progress loop.
							mHandler.removeCallbacksAndMessages(null);
							mHandler.postDelayed(progressRunnable, 300);
						}
						updateShareCard();
					}
				});
			}
		});
		//完成监听
		KtvPlayerManager.getInstance().setOnCompletionListener(new CompletionListener.Stub() {

			@Override
			public void onCompletion() throws RemoteException {
				LogUtil.debug("onCompletion...");
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Returns the row to adapter state 1001, the same state
						// updatePlayButtonState sets for any player state other than 5, and
						// rewinds the stored position.
						playing = false;
						mHandler.removeCallbacksAndMessages(null);
						playPosition = 0;
						adapter.setPlayState(1001);
						adapter.setPlayProgress(0);
					}
				});
			}
		});
		//错误监听
		KtvPlayerManager.getInstance().setOnErrorListener(new ErrorListener.Stub() {

			@Override
			public void onError(final int what, int extra) throws RemoteException {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Only the what values 1, 2, 5 and 7 produce a toast. Other values and the
						// extra code are ignored.
						if (what == 1) {
							ToastUtils.showToast(mContext, "找不到这首作品啦");
						} else if (what == 2) {//格式不支持
							ToastUtils.showToast(mContext, "格式不支持");
						} else if( what==5 ){//连接失败
							ToastUtils.showToast(mContext, "连接失败");
						} else if( what==7 ){//播放失败
							ToastUtils.showToast(mContext, "播放失败");
						}
					}
				});
			}
		});

		//播放状态监听
		KtvPlayerManager.getInstance().setOnPlayControlListener(new PlayControlListener.PlayControlListenerStub() {

			@Override
			public void onAskStop() throws RemoteException {
				// Only logs, and it doesn't change the play state or the adapter.
				LogUtil.info("LocalSongFragment changPlayBtn :askStop");
			}
		});
	}

	/**
	 * Maps player state 5 to adapter state 1000 and every other player state to 1001. It is called
	 * from the progress loop and the call-state listener.
	 */
	private void updatePlayButtonState(){
		if (KtvPlayerManager.getInstance().getPlayState() != 5) {
			adapter.setPlayState(1001);
		} else {
			adapter.setPlayState(1000);
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		LogUtil.debug("LocalSong onFragmentResume()");
		// Runs the reload that a RecordRefreshEvent put off while the fragment was in the
		// foreground.
		if (needReloadOnResume) {
			loadLocalSongs();
			needReloadOnResume = false;
		}
		// mHandler is null until onActivityCreated, so an early resume skips putting the listeners
		// back.
		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {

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
		// Leaving the fragment always stops playback and removes the row selection.
		stopPlaying2();
	}

	@Override
	public void onTabSelected(boolean isSelected) {

		boolean hidden = !isSelected;
		// Hiding the tab stops playback. Showing it resets the rows and reloads, but only once
		// onActivityCreated has created the adapter.
		if (hidden) {
			LogUtil.debug("LocalSong hidden");
			stopPlaying2();
		} else {
			LogUtil.debug("LocalSong show");
			if (adapter != null) {
				adapter.resetViews();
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

	/**
	 * Stops the progress loop, removes the row selection and tells the player to stop. It is
	 * shared by pause, tab hide, delete, rerecord, destroy and the Callback stopPlay.
	 */
	private void stopPlaying2() {
		if (mHandler != null) {
			mHandler.removeCallbacks(progressRunnable);
		}
		if (adapter != null) {
			adapter.setSelectedPosition(-1);
			adapter.notifyDataSetChanged();
		}
		LogUtil.debug("LocalSong stopPlaying()");
		KtvPlayerManager.getInstance().stop();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.debug("LocalSong onDestroyView()");

		// 停止监听手机的电话状态
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_NONE);

		stopPlaying2();
		mHandler.removeCallbacks(progressRunnable);
		if (imageLoader != null) {
			imageLoader.c();
			imageLoader.f();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();


	}

	/**
	 * A load is started only while no other load is running. The flag is set here and cleared only
	 * in showSongList, so a call made during a load is dropped, not queued. The query runs on
	 * Schedulers.io(), and the result is delivered on the Android main thread.
	 */
	public void loadLocalSongs() {
		LogUtil.debug("LocalSong getLocalSongData");
		if ( !loading ) {
			loading = true;
			if (mHandler != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {


						Observable.create(new Observable.OnSubscribe<List<LocalSongInfo>>() {
							@Override
							public void call(Subscriber<? super List<LocalSongInfo>> subscriber) {
								// If the DAO throws, onError passes null to showSongList, which
								// shows the empty view and posts a count of 0.
								subscriber.onNext(queryLocalSongs());
								subscriber.onCompleted();
							}
						}).subscribeOn(Schedulers.io()).
								observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<LocalSongInfo>>() {


							@Override
							public void onError(Throwable e) {
								//onError
								showSongList(null);
							}

							@Override
							public void onNext(List<LocalSongInfo> localSongInfoLst) {
								//onSuccess
								showSongList(localSongInfoLst);
							}

							@Override
							public void onCompleted() {

							}
						});

					}
				});
			}
		}
	}

	/**
	 * 执行查询本地作品操作
	 */
	private List<LocalSongInfo> queryLocalSongs(){
		// Runs on the IO thread. Without a DAO it returns an empty list, so the empty view is
		// shown.
		List<LocalSongInfo> infoLst = new ArrayList<LocalSongInfo>();
		if (localSongDao != null) {
			infoLst = localSongDao.getLocalSongList(userId);
		}
		// localSongs is set from this result on the main thread in showSongList, and later
		// changed in place by the delete dialog on the main thread.
		return infoLst;
	}

	/**
	 * 展示本地作品
     */
	private void showSongList(List<LocalSongInfo> localSongInfoLst){
		// The loading flag is cleared first, even when the views below are missing. This lets
		// later loads and upload events go ahead.
		loading = false;
		localSongs = localSongInfoLst;
		if (listView != null && emptyView != null) {
			// Null and empty results are treated the same: the list is hidden, the empty view is
			// shown and the adapter data is left unchanged.
			if (localSongInfoLst == null || localSongInfoLst.size() == 0) {
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				LogUtil.debug("local song no data");
			} else {
				LogUtil.debug("LocalSong data size:" + localSongInfoLst.size());
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				// Clears the adapter's playing row before the new data is set, so no row stays
				// marked from the old list.
				adapter.resetPlayingItem();
				adapter.setData(localSongInfoLst);
				adapter.notifyDataSetChanged();
			}
			// The posted count is the list size, or 0 for null. It is posted only when both views
			// exist.
			EventBus.getDefault().post(
					new LocalSongCountEvent(LocalSongCountEvent.Type.COUNT_RECORD,
							localSongInfoLst != null ? localSongInfoLst.size() : 0));
		}
	}

	@Override
	public void onUserLoginSuccess() {
		super.onUserLoginSuccess();
		LogUtil.debug("userLoginSuccess:" + LoginManager.getUserId());
		userId = LoginManager.getUserId();
		// Playback is stopped on login only when KtvServiceUtil reports current player 1. On
		// logout it is always stopped.
		if ( KtvServiceUtil.getCurrentPlayer()==1 ){
			stopPlay();
		}
		loadLocalSongs();
	}

	@Override
	public void onUserLogoutSuccess() {
		super.onUserLogoutSuccess();
		LogUtil.debug("userLogoutSuccess:" + LoginManager.getUserId());
		// The next query then runs with user id 0.
		userId = 0L;
		stopPlay();

		loadLocalSongs();
	}

	@Override
	public void scrollToTop() {// 回到顶部
		// Does nothing when the list has no child views yet.
		if (listView != null && listView.getChildCount() > 0) {
			listView.setSelection(0);
		}
	}

	@Override
	public void refreshSkin() {
		onSkinAllChanged();
	}

	/**
	 * Has two modes. With isNeedResetSource set, it rebuilds the highlight range, resets the
	 * position and the playing flag, and sets a new source, and onPrepared later starts playback.
	 * Without it, the call toggles: player state 6 starts, state 5 pauses, and any other state
	 * sets the path again without changing currentSong.
	 */
	@Override
	public void play(String recordFilePath, boolean isNeedResetSource, LocalSongInfo songInfo) {
		//设置播放列表,和播放当前歌曲
		LogUtil.debug("play :" + recordFilePath + ",isNeedResetSource:"
				+ isNeedResetSource);

		// 如果重置播放地址
		if (isNeedResetSource) {
			if ( songInfo!=null ){//获取到  高亮区间
				// The highlight range is computed only for sound effect 9.
				if ( songInfo.getSoundEffect()==9 ){
					//同步本地作品歌词路径
					LyricFileInfo lyricFilePath = SongHelper.getLyricFilePath(songInfo.getSongHash());
					songDuration = SongHelper.getDuration(songInfo.getSongHash());
					// A song hash with no lyric file skips the highlight range calculation.
					if (lyricFilePath != null) {
						// The lyric file is loaded and parsed on the calling thread before the
						// source is set.
						LyricInfo info2 = lyricLoader.loadLyric(lyricFilePath.path);
						lyricData = info2.lyricData;
						// Cuts the highlight window from the lyrics using the song duration and
						// the recording's start and end marks.
						highlightRange = LyricHighlightParser.getHighlightRange(lyricData, songDuration,songInfo.getRecordStart(),songInfo.getRecordEnd());
					}
				}
			}

			playPosition = 0;
			playing = false;
			if (TextUtils.isEmpty(recordFilePath)) {
				// With an empty path, the previous currentSong is kept and no source is set.
				ToastUtils.showToast(mContext, "作品地址不能空");
			} else {
				currentSong = songInfo;
				KtvPlayerManager.getInstance().setDataSource(recordFilePath);
			}

		} else {// 设置播放列表或者播放暂停
			if (KtvPlayerManager.getInstance().getPlayState() == 6) {
				KtvPlayerManager.getInstance().start();
				// Resuming playback refreshes the shared play card. Pausing leaves it as it is.
				updateShareCard();
			} else if (KtvPlayerManager.getInstance().getPlayState() == 5) {
				KtvPlayerManager.getInstance().pause();
			} else {
				if (TextUtils.isEmpty(recordFilePath)) {
					ToastUtils.showToast(mContext, "作品地址不能空");
				} else {
					KtvPlayerManager.getInstance().setDataSource(recordFilePath);
				}
			}
		}
	}

	/**
	 * Publishes the play title and avatar to PlayInfoManager. A logged-in user gets "nickname -
	 * song", for example "Ann - Moon". Logged out, the title is only the song name and the avatar
	 * URL is empty.
	 */
	private void updateShareCard() {
		if( currentSong==null ){
			return;
		}
		String headUrl = "";
		if (LoginManager.isLogin()) {
			headUrl = ImageUrlUtils.getImageUrl(LoginManager.getUser().headImg);
		}

		String title = LoginManager.isLogin() ? LoginManager.getUser().nickname+ " - "+ currentSong.getSongName() : currentSong.getSongName();
		PlayInfoManager.getInstance().updatePlayInfo(imageLoader, title, headUrl, true);
	}

	@Override
	public void stopPlay() {
		stopPlaying2();
	}

	/**
	 * seek操作
	 */
	@Override
	public void seekTo(int position) {
		// While playing, the seek goes to the player at once. Otherwise the position is kept for
		// onPrepared.
		if (playing) {
			KtvPlayerManager.getInstance().seekTo(position);
		} else {
			playPosition = position;
		}
	}

	/**
	 * Runs every 300 ms for as long as the fragment is alive, even when nothing plays. The
	 * position is read only while playing and while the user isn't dragging the seek bar.
	 */
	private Runnable progressRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (playing) {
				if (!adapter.isSeeking()) {// 非拖动滚动条的时候，才设置播放位置。
					int position = KtvPlayerManager.getInstance().getCurrentPosition();
					adapter.setPlayProgress(position);
					updatePlayButtonState();
				}
			}
			
			if(isAlive()) {
				mHandler.postDelayed(this, 300);
			}
		}
	};

	public void onEventMainThread(RecordRefreshEvent event) {
		// In the foreground, the reload is put off until the next onFragmentResume. In the
		// background, it runs at once.
		if ( isForeground ){
			needReloadOnResume = true;
		} else {
			//立即刷新
			loadLocalSongs();
		}
	}


	/**
	 * Only onOpusUploaded reacts, and it reloads the list so the row shows its new upload state.
	 */
	public void initShareHelper() {
		shareHelper = new ShareHelper(getActivity(), this, new ShareHelper.Callback() {
			@Override
			public void onShareStart() {
			}

			@Override
			public void onShareCancel() {
			}

			@Override
			public void onOpusUploaded(long opusId, int opusStatus, String matchWaitTime, int matchTimeout) {
				loadLocalSongs();
			}
		});
	}

	/**
	 * Shared gate for loadLocalSongs. It also makes the upload events ignore updates while the
	 * adapter data is being replaced.
	 */
	private boolean loading = false;

	// 上传
	@Override
	public void onUploadClick(final LocalSongInfo songInfo) {
		// Runs after login. A match recording with no rank, rank C or rank B goes to the continue
		// dialog, which downgrades it to a normal recording. Other match recordings are checked
		// against the server match state, and non-match recordings upload directly.
		UserLoginHelper.runAfterLogin(mContext, new Runnable() {
			@Override
			public void run() {
				if (songInfo.getRecordType() == RecordType.MATCH.getValue()) {
					String scoreLevel = getScoreRank(songInfo.getAverageScore());
					boolean hasUploaded = !TextUtils.isEmpty(songInfo.getUploadUrl());
					if (TextUtils.isEmpty(scoreLevel)
							|| scoreLevel.equalsIgnoreCase("C") || scoreLevel
									.equalsIgnoreCase("B")) {
						// 没有分数等级或等级为C、B
						showMatchContinueDialog(songInfo, songInfo.getOpusId(),
								hasUploaded, 1, true);
						return;
					}
					checkMatchAndUpload(songInfo, songInfo.getOpusId(), hasUploaded,
										1, true);
				} else {
					uploadSong(songInfo, true);
				}
			}
		});
	}

	/**
	 * Asks the server whether the user is in a match. If getIsCompetitioning is 1, the repeat
	 * dialog asks first. Otherwise the recording is uploaded, or shared with the given itemId. A
	 * failure only shows a toast.
	 */
	private void checkMatchAndUpload(final LocalSongInfo songInfo, final long opusId,
			final boolean hasUploaded, final int itemId, final boolean directUpload) {
		MatchStateProtocol protocol = new MatchStateProtocol(mContext);
		protocol.requestMatchState(LoginManager.getUserId(),
				new MatchStateProtocol.MatchStateCallback() {
					@Override
					public void onSuccess(MatchState object) {
						if (object.getIsCompetitioning() == 1) {
							showMatchRepeatDialog(songInfo, opusId, hasUploaded, itemId,
									directUpload);
							return;
						} else {
							if (directUpload) {
								uploadSong(songInfo, true);
							} else {
								shareHelper.share(mContext, songInfo.getSongName(),
											  opusId, hasUploaded, itemId, null);
							}
						}
					}

					@Override
					public void onFail(int errorCode, String msg, ErrorType type) {
						ToastUtils.showFailToast(mContext, msg);
					}
				});
	}

	// 分享
	@Override
	public void onShareClick(final LocalSongInfo songInfo) {
		UserLoginHelper.runAfterLogin(mContext, new Runnable() {
			@Override
			public void run() {
				// Sharing takes the same path as uploading with directUpload false. In the
				// branches that end in showShareDialog, the user picks a share target.
				uploadSong(songInfo, false);
			}
		});
	}

	/**
	 * Builds the share Bundle and installs it in ShareHelper before any branch, so later share
	 * calls read these args. The file must exist only when the recording hasn't been uploaded yet.
	 * Three branches follow: an invite recording not yet shared, an invite recording already
	 * shared, and a normal recording.
	 */
	private void uploadSong(final LocalSongInfo songInfo, final boolean directUpload) {

		final Bundle args = buildPlayArgs(songInfo);
		// An uploaded recording can be shared again even after its local file has been deleted.
		if (!args.getBoolean("hasUploaded")) {
			if (!FileUtils.isFileExist(args.getString("recordFile"))) {
				ToastUtils.showToast(mContext, getString(R.string.localsong_file_not_exist));
				return;
			}
		}

		if (TextUtils.isEmpty(UserEnvironment.getToken()) || !LoginManager.hasValidToken()) {
			ToastUtils.showToast(mContext, getString(R.string.ktv_token_invalid));
			return;
		}

		shareHelper.setShareArgs(args);
		final String songName = songInfo.getSongName();
		final long opusId = songInfo.getOpusId();
		final boolean hasUploaded = args.getBoolean("hasUploaded");

		// ****************************约歌模式**************************************

		final long inviteId = args.getLong("inviteId");
		final int inviteStatus = args.getInt("inviteStatus");
		// Adds the average score, which the ShareHelper calls below read from the Bundle it holds.
		args.putString("song_averageScore", songInfo.getAverageScore());
		
		// An invite recording with status 0 is first checked for expiry. Expiry status 0 keeps it
		// as an invite share, and both directUpload values then go straight to share. Any other
		// status clears the invite in the Bundle and in the local store, then asks the user to
		// confirm.
		if (inviteId > 0 && inviteStatus == 0) {
			// ********************************约歌作品还未分享***********************************
			CheckInviteOpusExpireProtocol protocol = new CheckInviteOpusExpireProtocol(
					mContext);
			protocol.request(inviteId, LoginManager.getUserId(),
					new CheckInviteOpusExpireProtocol.Callback() {

						@Override
						public void onSuccess(SCheckOpusExpire object) {
							if (object.getStatus() == 0) {
								// 未过期还是继续当约歌作品分享
								shareHelper.share(mContext, songName, opusId,
												hasUploaded, 1, null);
							} else {
								// 过期了按普通作品分享
								args.putInt("inviteStatus", 0);
								args.putLong("inviteId", 0);
								shareHelper.setShareArgs(args);
								BackgroundServiceUtil.updateLocalSongInviteId(
										songInfo.getRecordIndex(), songInfo.getInviteId(), 0);

								showExpiredInviteDialog(
												"约歌已过期，继续分享将作为普通作品上传",
												songInfo, hasUploaded, directUpload);
							}
						}

						@Override
						public void onFail(int errorCode, String msg, ErrorType type) {
							LogUtil.error("LocalSong CheckInviteOpusExpireProtocol fail " + msg);
							// If the expiry check fails, the recording is still shared as an
							// invite with the unchanged args.
							shareHelper.share(mContext, songName, opusId, hasUploaded, 1, null);
						}
					});
		} else if (inviteId > 0) {
			// ********************************约歌作品已经分享出去了***********************************************
			DialogHelper.showConfirmDialog(
											mContext,
											"约歌作品已上传，继续分享将作为普通作品上传",
											"继续分享",
											new DialogInterface.OnClickListener() {
												// *****************继续分享操作
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Reached for any inviteId above 0 whose invite
													// status isn't 0, after the user confirms sharing it
													// as a normal recording.
													dialog.dismiss();

													// The statuses 2008, 2009, 2010, 2004, 2100 and 2002
													// skip the server query and go straight to the
													// normal-recording branch below. Any other status
													// first asks the server for the invite opus state.
													if ( inviteId > 0 && inviteStatus != 2008
																			&& inviteStatus != 2009
																			&& inviteStatus != 2010
																			&& inviteStatus != 2004
																			&& inviteStatus != 2100
																			&& inviteStatus != 2002 ) {
														GetInviteOpusStatusProtocol protocol = new GetInviteOpusStatusProtocol(mContext);
														protocol.request(LoginManager.getUserId(),
																inviteId,
																new GetInviteOpusStatusProtocol.Callback() {

																	@Override
																	public void onSuccess(
																			SInviteOpusStatus object) {
																		// The server status is saved locally before
																		// deciding, whichever branch is taken.
																		BackgroundServiceUtil.updateInviteStatus(songInfo.getRecordIndex(),
																									object.getStatus());

																		// A server opus id above 0 turns the recording into
																		// a normal one. The id is stored, the invite is
																		// cleared in the store, the Bundle and the row, and
																		// sharing continues with page type 2.
																		if ( object.getOpusId() > 0) {// 已经分享出去变普通作品分享
																			BackgroundServiceUtil.insertOpusId(songInfo.getRecordIndex(),
																				object.getOpusId());
																			BackgroundServiceUtil.updateLocalSongInviteId(songInfo.getRecordIndex(),
																											songInfo.getInviteId(),
																											0);
																			args.putInt(
																					"inviteStatus",
																					0);
																			args.putLong("inviteId", 0);
																			args.putLong(
																					"opusid",
																					object.getOpusId());
																			songInfo.setInviteId(0L);
																			songInfo.setInviteStatus(0);
																			songInfo.setRecordType(0);
																			adapter.notifyDataSetChanged();
																			shareHelper.setShareArgs(args);
																			if (directUpload) {
																				shareHelper.share(mContext,
																					songName,
																					opusId,
																					hasUploaded,
																					1,
																					null);
																			} else {
																				showShareDialog(
																					2,
																					songInfo,
																					object.getOpusId(),
																					hasUploaded);
																			}
																		} else {

																			// 未分享出去当约歌作品分享

																			// inviteId置为0
																			args.putLong(
																					"inviteId",
																					0);
																			// Here only inviteId is cleared and inviteStatus
																			// stays in the Bundle. The share dialog uses page
																			// type 3.
																			shareHelper.setShareArgs(args);

																			if (directUpload) {
																				shareHelper.share(mContext,
																					songName,
																					opusId,
																					hasUploaded,
																					1,
																					null);
																			} else {
																				showShareDialog(
																					3,
																					songInfo,
																					opusId,
																					hasUploaded);
																			}
																		}
																	}

																	@Override
																	public void onFail(int errorCode, String msg, ErrorType type) {
																		LogUtil.error("LocalSong GetInviteOpusStatusProtocol fail " + msg);

																		// inviteId置为0
																		args.putLong("inviteId", 0);
																		shareHelper.setShareArgs(args);

																		if (directUpload) {
																			shareHelper.share(mContext, songName,
																				opusId, hasUploaded, 1, null);
																		} else {
																			showShareDialog(2,
																				songInfo,opusId, hasUploaded);
																		}
																	}
																});
													} else {
														// 按普通作品上传，将约歌id设为0
														args.putInt("inviteStatus", 0);
														// Clears the invite in the Bundle, the local store
														// and the in-memory row before sharing as a normal
														// recording.
														args.putLong("inviteId", 0);
														shareHelper.setShareArgs(args);
														BackgroundServiceUtil.updateLocalSongInviteId(songInfo.getRecordIndex(),
															songInfo.getInviteId(), 0);
														songInfo.setInviteId(0L);
														songInfo.setInviteStatus(0);
														songInfo.setRecordType(0);
														adapter.notifyDataSetChanged();
														if (directUpload) {
															shareHelper.share(mContext, songInfo.getSongName(),
																		songInfo.getOpusId(), hasUploaded, 1, null);
														} else {
															showShareDialog(2, songInfo,
																			songInfo.getOpusId(),
																			hasUploaded);
														}
													}
												}
											}, "取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
		} else {
			// ****************************非约歌作品**********************************************
			if (directUpload) {
				// A normal recording goes straight to ShareHelper with itemId 1 when uploading, or
				// to the page-type-2 share dialog when sharing.
				shareHelper.share(mContext, songName, opusId, hasUploaded, 1, null);
			} else {
				showShareDialog(2, songInfo, opusId, hasUploaded);
			}
		}
	}

	/**
	 * Opens the share-target dialog. Picking a target closes it and applies the same rank and
	 * match checks as onUploadClick, with directUpload false and the picked itemId. Item 1 is also
	 * counted in statistics, and onItemClick always returns true.
	 */
	private void showShareDialog(int pageType, final LocalSongInfo songInfo,
			final long opusId, final boolean hasUploaded) {
		ShareDialogDelegate delegate = new ShareDialogDelegate(
				getActivity(), pageType, 1, null) {

			@Override
			public boolean onItemClick(ShareItem item) {
				dismissShareDialog();
				int itemId = item.getItemId();
				if (itemId == 1) {
					KtvStatistics.onEvent(
							context,
							"ktv_click_share_kugou",
							String.valueOf(1));
				}
				if (songInfo.getRecordType() == RecordType.MATCH.getValue()) {
					String scoreLevel = getScoreRank(songInfo.getAverageScore());
					if (TextUtils.isEmpty(scoreLevel)
						|| scoreLevel.equalsIgnoreCase("C") || scoreLevel.equalsIgnoreCase("B")) {
						// 没有分数等级或等级为C、B
						showMatchContinueDialog(songInfo, opusId, hasUploaded, itemId, false);
						return true;
					}
					checkMatchAndUpload(songInfo, opusId, hasUploaded, itemId, false);
				} else {
					shareHelper.share(context, songInfo.getSongName(),opusId, hasUploaded, itemId, null);
				}
				return true;
			}
		};
		delegate.show(getActivity());
	}

	/**
	 * Both buttons clear the invite fields of the in-memory row. Only the confirm button goes on
	 * to share or upload.
	 */
	private void showExpiredInviteDialog(String alterContent,
			final LocalSongInfo songInfo, final boolean hasUploaded,
			final boolean directUpload) {
		DialogHelper.showConfirmDialog(mContext,
				alterContent, "继续分享",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						songInfo.setInviteId(0L);
						songInfo.setInviteStatus(0);
						songInfo.setRecordType(0);
						adapter.notifyDataSetChanged();

						if (directUpload) {
							shareHelper.share(mContext,
									songInfo.getSongName(),
									songInfo.getOpusId(), hasUploaded,
									1,
									null);
						} else {
							showShareDialog(2, songInfo,
									songInfo.getOpusId(), hasUploaded);
						}
					}

				}, "取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						songInfo.setInviteId(0L);
						songInfo.setInviteStatus(0);
						songInfo.setRecordType(0);
						adapter.notifyDataSetChanged();
					}
				});
	}

	// ************************************封装分享参数********************************************
	private Bundle buildPlayArgs(LocalSongInfo songInfo) {
		// Starts from the Bundle built by OpusBundleBuilder. A chorus recording with a chorus opus
		// id above 0 also gets the chorus info and its lyric section parsed from JSON, but only
		// when the converter returns non-null info.
		Bundle bundle = OpusBundleBuilder.build(songInfo, 1);
		if (songInfo.getRecordType() == RecordType.CHORUS.getValue()) {
			if (songInfo.getChorusOpusId() > 0) {
				// 合唱
				ChorusOpus chorusOpus = BackgroundServiceUtil.queryChorusOpusInfoByOpusId(songInfo.getChorusOpusId());
				ChorusOpusInfo chorusOpusInfo = ChorusOpusConverter.toChorusOpusInfo(chorusOpus);
				if (chorusOpusInfo != null) {
					bundle.putParcelable(KtvIntent.CHORUS_OPUS_INFO, chorusOpusInfo);
					ChorusLyricEntity chorusLyricEntity = new Gson().fromJson(songInfo.getChorusLyricSection(), ChorusLyricEntity.class);
					bundle.putParcelable(KtvIntent.CHORUS_LYRIC, chorusLyricEntity);
				}
			}
		}
		return bundle;
	}

	/**
	 * Copies the invite fields of the recording into the message object that RecordFragment
	 * receives for a rerecord.
	 */
	private InviteMsgSongInfo buildInviteMsgSongInfo( LocalSongInfo songInfo) {
		InviteMsgSongInfo inviteMsgSongInfo = new InviteMsgSongInfo();
		inviteMsgSongInfo.setInviteId( songInfo.getInviteId());
		inviteMsgSongInfo.setAwardKCoin( songInfo.getAwardKCoin());
		inviteMsgSongInfo.setGiftName( songInfo.getGiftName());
		inviteMsgSongInfo.setInvitePlayerId( songInfo.getInvitePlayerId());
		// The long song id is cast to int, which keeps only its low 32 bits.
		inviteMsgSongInfo.setInviteSongId((int) songInfo.getSongId());
		inviteMsgSongInfo.setNickName( songInfo.getInviteNickName());
		inviteMsgSongInfo.setSex( songInfo.getInviteSex());
		return inviteMsgSongInfo;
	}

	@Override
	public void onTuneClick(LocalSongInfo songInfo) {
		// Needs a recording path. Without one, a toast is shown and nothing opens.
		if (songInfo == null || TextUtils.isEmpty(songInfo.getRecordFilePath())) {
			LogUtil.debug("loclasong tiaoyin recordFilePath error");
			ToastUtils.showToast(mContext, "歌曲信息错误");
			return;
		}

		Bundle bundle = new Bundle();

		// A song id of -1 sends no SongInfo, so RecordPlayFragment gets only the path and the
		// local data.
		if (songInfo.getSongId() != -1) {// 不是干唱
			SongInfo info = SongInfoConverter.toSongInfo(songInfo);
			bundle.putParcelable(KtvIntent.songInfoKey, info);
		}
		bundle.putString(KtvIntent.recordPathKey, songInfo.getRecordFilePath());

		bundle.putFloat(KtvIntent.VOICE_VOLUME, songInfo.getVoiceVolume());
		bundle.putFloat(KtvIntent.ACCOMPANY_VOLUME, songInfo.getAccompanyVolume());
		bundle.putParcelable(KtvIntent.LOCAL_SONG_INFO, songInfo);
		bundle.putInt("come_from", 2);
		bundle.putInt(KtvIntent.RECORD_TYPE, songInfo.getRecordMode());
		// A clipped recording passes its start and end marks and its snippet type, so the editor
		// works on the same range.
		if (songInfo.isClipped()) {// 截取作品
			bundle.putLong("record_start", songInfo.getRecordStart());
			bundle.putLong("record_end", songInfo.getRecordEnd());
			bundle.putInt("isSnippet", songInfo.getSnippetType());
		}

		if (songInfo.getRecordType() == RecordType.CHORUS.getValue()) {
			if (songInfo.getChorusOpusId() > 0) {
				// 合唱
				ChorusOpus chorusOpus = BackgroundServiceUtil.queryChorusOpusInfoByOpusId(songInfo.getChorusOpusId());
				ChorusOpusInfo chorusOpusInfo = ChorusOpusConverter.toChorusOpusInfo(chorusOpus);
				String lyricSection = songInfo.getChorusLyricSection();
				// Chorus data is added only when the chorus info converts and the lyric section
				// text is non-empty.
				if (chorusOpusInfo != null && !TextUtils.isEmpty(lyricSection)) {
					bundle.putParcelable(KtvIntent.CHORUS_OPUS_INFO, chorusOpusInfo);
					ChorusLyricEntity chorusLyricEntity = new Gson()
							.fromJson(lyricSection,
									ChorusLyricEntity.class);
					bundle.putParcelable(KtvIntent.CHORUS_LYRIC,
							chorusLyricEntity);
				}
			}
		}

		bundle.putInt(KtvIntent.RECORD_TYPE,songInfo.getRecordType());
		String songScore = songInfo.getSongScore();
		// A non-empty score string is parsed into a score collection for the editor.
		if (!StringUtils.isEmpty(songScore)) {
			SongScoreCollectEntity mSongScoreCollectEntity = null;
			mSongScoreCollectEntity = ScoreLevelParser.parseScoreCollect(songScore);
			bundle.putParcelable(KtvIntent.SONG_SCORE_COLLECT,
					mSongScoreCollectEntity);
		}

		// A record-complete value of 1 becomes true. Any other value becomes false.
		bundle.putBoolean("is_record_complete", songInfo.getRecordComplete() == 1);
		bundle.putInt("isPartlyRecord", songInfo.getPartlyRecord());
		startFragment(RecordPlayFragment.class, bundle);
	}

	@Override
	public void onRerecordClick(LocalSongInfo localSongInfo) {
		if (localSongInfo == null) {
			ToastUtils.showToast(mContext, "歌曲信息错误");
			return;
		}
		// Playback is stopped before the recorder opens, so the player is free.
		stopPlaying2();
		Bundle bundle = new Bundle();

		// Invite data is passed only for an invite that hasn't been shared yet, that is status 0.
		if (localSongInfo.getInviteId() > 0 && localSongInfo.getInviteStatus() == 0) {
			InviteMsgSongInfo inviteMsgSongInfo = buildInviteMsgSongInfo(localSongInfo);
			bundle.putParcelable(KtvIntent.INVITE_SONG_INFO, inviteMsgSongInfo);
		}

		// A song id of -1 opens RecordFragment with no song, carrying only the invite data, if
		// any.
		if (localSongInfo.getSongId() == -1) {// 干唱作品
			startFragment(RecordFragment.class, bundle);
		} else {
			SongInfo info = SongInfoConverter.toSongInfo(localSongInfo);
			bundle.putParcelable(KtvIntent.songInfoKey, info);
			bundle.putInt(KtvIntent.PITCH_LEVEL, localSongInfo.getPitchLevel());
			bundle.putInt("come_from", 3);

			if (localSongInfo.isClipped()) {// 截取作品
				bundle.putLong("record_start", localSongInfo.getRecordStart());
				bundle.putLong("record_end", localSongInfo.getRecordEnd());
				bundle.putInt("isSnippet", localSongInfo.getSnippetType());
			}

			if (localSongInfo.getRecordType() == RecordType.CHORUS.getValue()) {
				if (localSongInfo.getChorusOpusId() > 0) {
					// 合唱
					ChorusOpus chorusOpus = BackgroundServiceUtil.queryChorusOpusInfoByOpusId(localSongInfo.getChorusOpusId());
					ChorusOpusInfo chorusOpusInfo = ChorusOpusConverter.toChorusOpusInfo(chorusOpus);
					String lyricSection = localSongInfo.getChorusLyricSection();
					if (chorusOpusInfo != null && !TextUtils.isEmpty(lyricSection)) {
						ChorusLyricEntity chorusLyricEntity = new Gson().fromJson(lyricSection, ChorusLyricEntity.class);
						bundle.putParcelable(KtvIntent.CHORUS_OPUS_INFO, chorusOpusInfo);
						bundle.putParcelable(KtvIntent.CHORUS_LYRIC, chorusLyricEntity);
					}
				}
			}
			startFragment(RecordFragment.class, bundle);
		}
	}

	@Override
	public void onDeleteClick(final LocalSongInfo songInfo) {
		// Deleting needs a loaded list. Before the first load finishes, a toast is shown instead.
		if (songInfo == null || localSongs == null) {
			ToastUtils.showToast(mContext, "歌曲信息错误");
			return;
		}
		DialogHelper.showConfirmDialog(getActivity(), "确定删除这首作品？",
				getString(R.string.ktv_delete),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// List.remove(Object) matches the row by equals, and the list shared with
						// the adapter changes in place.
						localSongs.remove(songInfo);

						// Removing the last row switches to the empty view, as in showSongList.
						if (localSongs.size() == 0) {
							listView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
							LogUtil.debug("local song no data");
						} else {
							LogUtil.debug("LocalSong data size:"
									+ localSongs.size());
							listView.setVisibility(View.VISIBLE);
							emptyView.setVisibility(View.GONE);
							adapter.setData(localSongs);
							adapter.resetPlayingItem();
							adapter.notifyDataSetChanged();
						}

						// The UI is updated first. Then playback stops, and the database row, the
						// chorus local flag, the file and any upload task for the same path are
						// removed.
						stopPlaying2();
						localSongDao.deleteLocalSong(songInfo.getRecordFilePath());
						if (songInfo.getRecordType() == RecordType.CHORUS.getValue()) {
							if (songInfo.getChorusOpusId() > 0) {
								BackgroundServiceUtil.updateChorusOpusLocalStatus(songInfo.getChorusOpusId(), false);
							}
						}
						FileUtils.deleteFile(songInfo.getRecordFilePath(), 1);
						// 取消上传任务
						KtvUploadManager.getInstance(getActivity()).cancelUploadTask(songInfo.getRecordFilePath());
						EventBus.getDefault().post(
								new LocalSongCountEvent(
										LocalSongCountEvent.Type.COUNT_RECORD, localSongs.size()));

					}
				}, getString(R.string.ktv_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Pauses playback when a call rings and resumes it 1000 ms after the line is idle again. Only
	 * playback that was in player state 5 at ringing is paused and resumed. An answered call
	 * changes nothing here until it goes idle.
	 */
	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		// Set at each ringing from whether the player was in state 5, and read when the line goes
		// idle.
		private boolean resumeOnIdle;

		{
			resumeOnIdle = false;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			LogUtil.debug("LocalSong PhoneStateListener state:" + state);
			switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					if (resumeOnIdle) {
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								KtvPlayerManager.getInstance().start();
							}
						}, 1000);
					}
					updatePlayButtonState();
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					// Reads the play state before pausing, because pausing would change it.
					resumeOnIdle = KtvPlayerManager.getInstance()
							.getPlayState() == 5;
					if (resumeOnIdle) {
						KtvPlayerManager.getInstance().pause();
					}
					updatePlayButtonState();
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					break;
			}
		}
	};


	/**
	 * 作品上传数据更新事件
	 */
	public void onEventMainThread( KtvUploadUpdateInfo mKtvUploadUpdateInfo ) {
		KtvUploadUpdateInfo uploadUpdateInfo = null;
		if ( mKtvUploadUpdateInfo!=null && !loading && adapter!=null && adapter.getCount()>0 ){
			uploadUpdateInfo = mKtvUploadUpdateInfo;
		} else {
			return;
		}
		int state = uploadUpdateInfo.getState();
		String filePath = uploadUpdateInfo.getFilePath();
		LogUtil.debug("LocalSongFragment uploadReceiver state:" + state);
		if (1 == state) {// 正在上传
			long progress = (long) uploadUpdateInfo.getProgress();
			adapter.updateUploadProgress(filePath, progress);
			LogUtil.debug("LocalSongFragment uploadReceiver progress:"
					+ progress);
		} else if (3 == state) {// 上传失败
			adapter.updateUploadFail(filePath,
					uploadUpdateInfo.getFailCode(), uploadUpdateInfo.getFailMessage());
		} else if (4 == state) {// 等待上传
			adapter.updateUploadWait(filePath);
			// With no valid token, the row is still marked as waiting, but the pause reason isn't
			// acted on.
			if (TextUtils.isEmpty(UserEnvironment.getToken()) || !LoginManager.hasValidToken()) {
				ToastUtils.showToast(
						mContext,
						getString(R.string.ktv_token_invalid));
				return;
			}
			// Only wait reason 4 leads to the network checks that may restart the paused uploads.
			if ( uploadUpdateInfo.getWaitReason() == 4) {
				checkUploadPermission();
			}
		}
	}

	/**
	 * 作品上传状态变化事件
	 */
	public void onEventMainThread( UploadChangeEvent mUploadChangeEvent ) {
		// Rereads every row's upload state, with the same load and empty guards as above.
		if ( !loading && adapter!=null && adapter.getCount()>0 ) {
			adapter.refreshUploadState();
		}
	}

	/**
	 * 接收上传作品等待时间
	 */
	public void onEventMainThread( UploadMatchWaitTimeEvent uploadMatchWaitTimeEvent ) {
		// Uses the same rule as onActivityCreated: timeout 1 wins, and otherwise a non-empty wait
		// time shows the complete dialog.
		String waitTime = uploadMatchWaitTimeEvent.waitTime;
		if (uploadMatchWaitTimeEvent.timeout == 1) {
			showMatchTimeoutDialog();
		} else {
			if (!TextUtils.isEmpty(waitTime)) {// 上传等待时间
				showMatchCompleteDialog(waitTime);
			}
		}
	}

	/**
	 * Shows a one-button notice that only closes itself.
	 */
	private void showMatchTimeoutDialog() {
		DialogHelper.showTitledDialog(
													mContext, getString(R.string.ktv_match_pk_time_out_title),
													getString(R.string.ktv_match_pk_upload_time_out_tip),
													getString(R.string.ktv_match_i_know_msg),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog,
																			int which) {
															dialog.dismiss();
														}
													}, null, null);
	}

	/**
	 * The title is formatted with the wait time. Go opens MatchMainFragment with tab index 0 and
	 * type 0, and any other dismissal posts MatchBase. After the dialog is shown, the user's
	 * match-immunity preference key is removed.
	 */
	private void showMatchCompleteDialog(String waitTime) {
		// 上传等待时间
		matchDialog = new MatchCompleteDialog(
				mContext);
		matchDialog.setTitleText(getString(R.string.ktv_pk_complete_dialog_title, waitTime));
		matchDialog.setOnGoClickListener(new MatchCompleteDialog.OnGoClickListener() {
			@Override
			public void onClick(View v) {
				jumpedToMatch = true;

				Bundle args = new Bundle();
				args.putInt("ktvSwipeTabCurrentIndex", 0);
				args.putInt("type", 0);
				startFragmentFromRecent(MatchMainFragment.class, args);
			}
		});

		matchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!jumpedToMatch) {
					EventBus.getDefault().post(new MatchBase());
				}
			}
		});
		matchDialog.show();

		// 关闭免疫开关
		com.zaltatro.common.module.preference.PreferenceUtils.remove("keyKtvMatchImmunity" + LoginManager.getUserKey());
	}

	/**
	 * @param directUpload true : 会一直上传，false : 只分享上去
     */
	private void showMatchContinueDialog(final LocalSongInfo songInfo,
			final long opusId, final boolean hasUploaded, final int itemId, final boolean directUpload) {
		// Continuing downgrades the in-memory row to a normal recording. Then it uploads, which
		// rebuilds the args, or it shares after writing the new record type into ShareHelper's
		// current args. After that, record type 0 is saved for the row and the list reloads.
		DialogHelper.showTitledDialog(
	   									mContext, null, getString(R.string.ktv_match_record_upload_tip2),
												getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}, getString(R.string.ktv_match_opus_continue_upload), new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												songInfo.setRecordType(RecordType.NORMAL.getValue());
												if (directUpload) {
													uploadSong(songInfo, true);
												} else {
													Bundle bundle = shareHelper.getShareArgs();
													bundle.putInt(KtvIntent.RECORD_TYPE, songInfo.getRecordType());
													shareHelper.setShareArgs(bundle);
														shareHelper.share(mContext,
																	songInfo.getSongName(), opusId, hasUploaded, itemId, null);
												}
												BackgroundServiceUtil.updateRecordType(
														songInfo.getRecordIndex(),
														0);
												loadLocalSongs();
											}
										});
	}

	private void showMatchRepeatDialog(final LocalSongInfo songInfo,
			final long opusId, final boolean hasUploaded, final int itemId, final boolean directUpload) {
		// Same continue flow as showMatchContinueDialog, shown when the server reports the user
		// already in a match.
		DialogHelper.showTitledDialog(
													mContext,
													getString(R.string.ktv_match_pk_upload_repeat_title),
													getString(R.string.ktv_match_pk_upload_repeat_tip),
													getString(R.string.ktv_cancel),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													},
													getString(R.string.ktv_match_opus_continue_upload),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															songInfo.setRecordType(RecordType.NORMAL.getValue());
															if (directUpload) {
																uploadSong(songInfo, true);
															} else {
																Bundle bundle = shareHelper.getShareArgs();
																bundle.putInt(KtvIntent.RECORD_TYPE, songInfo.getRecordType());
																shareHelper.setShareArgs(bundle);
																shareHelper.share(mContext,
																			songInfo.getSongName(), opusId, hasUploaded, itemId, null);
															}
															BackgroundServiceUtil.updateRecordType(
																	songInfo.getRecordIndex(),
																	0);
															loadLocalSongs();
														}
													});
	}

	/**
	 * Does nothing without a network, or on an online non-mobile connection. In offline mode, the
	 * paused uploads run only if the user turns online mode on in the dialog. On a mobile network,
	 * the data-usage dialog asks first.
	 */
	private void checkUploadPermission() {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			if (!UserEnvironment.isOnlineMode()) {
				showWifiTipThen(new Runnable() {
					public void run() {
						KtvUploadManager.getInstance(mContext).runAllPauseTask();
					}
				});
			} else if (NetworkUtils.isMobileNetwork(mContext)) {// 使用流量时提示用户
				showUploadFlowTips();
			}
		}
	}

	private void showUploadFlowTips() {
		FlowTipsDialog ktvFlowTipsDialog = new FlowTipsDialog(
				mContext, new FlowTipsDialog.FlowTipsListener() {
			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
			}

			@Override
			public void onConfirm(Dialog dialog) {
				dialog.dismiss();
				// Confirming turns the data-usage tip off in ConfigManager and resumes every
				// paused upload task.
				ConfigManager.getInstance().setFlowTipEnabled(false);
				KtvUploadManager.getInstance(mContext).runAllPauseTask();
			}
		});
		ktvFlowTipsDialog.setActionText("上传");
		ktvFlowTipsDialog.show();
	}

	private void showWifiTipThen(final Runnable action) {
		// A new dialog is created only when none is showing, so repeated wait events don't stack
		// dialogs.
		if (wifiDialog == null || !wifiDialog.isDialogShowing()) {
			wifiDialog = new OfflineSettingDialog(mContext);
			wifiDialog
					.setDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							// The action runs only if online mode was turned on by the time the
							// dialog closes.
							if (UserEnvironment.isOnlineMode()
									&& action != null) {
								action.run();
							}
						}
					});
			wifiDialog.showDialog();
		}
	}

	/**
	 * Returns the rank letter that ScoreLevelParser writes into rank[0]. It returns null for an
	 * empty score or when parsing throws, and the callers treat null like rank C or B.
	 */
	private String getScoreRank(String averageScore) {
		try {
			if (!TextUtils.isEmpty(averageScore)) {
				String rank[] = new String[1];
				ScoreLevelParser.parseRank(averageScore, rank);
				return rank[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
