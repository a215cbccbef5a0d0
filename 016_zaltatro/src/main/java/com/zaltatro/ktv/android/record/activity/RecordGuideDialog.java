/*
 * Shows a dialog that plays a song's accompaniment from a chosen start point, with scrolling
 * lyrics, a seek bar and play/pause controls. The constructor wires everything up and ends in
 * loadSongInfo, which calls playSong. playSong plays a cached file, resumes or starts a download,
 * or first fetches a download URL on a worker thread, whose result comes back to handler as
 * message 0, 1 or 2. A finished download arrives through downloadReceiver and is played. The
 * prepared callback starts playback and the self-repeating progressRunnable, which keeps the seek
 * bar, times, lyrics and buttons in step. Seek bar drags, lyric slides, headset commands and phone
 * calls all act on the shared PlayerManager instance, and dismissGuide unregisters the listeners,
 * clears the handler queue and stops any stored download before closing.
 */
package com.zaltatro.ktv.android.record.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.protocol.CommNetSongUrlInfo;
import com.zaltatro.common.filemanager.protocol.SongUrlRequest;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.SlideLyricView;
import com.zaltatro.ktv.android.common.constant.HttpIpConfig;
import com.zaltatro.ktv.android.common.dialog.BaseWindowDialog;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.KGSeekBar;
import com.zaltatro.ktv.android.song.LyricFilePath;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.framework.service.AskStopCallback;
import com.zaltatro.ktv.framework.service.PlaybackCompletionCallback;
import com.zaltatro.ktv.framework.service.PlaybackErrorCallback;
import com.zaltatro.ktv.framework.service.PlayerManager;
import com.zaltatro.ktv.framework.service.PreparedCallback;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;

import java.io.File;
import com.zaltatro.ktv.R;

/**
 * A window dialog that is also its own click listener for the five controls bound in
 * bindClickListeners.
 */
public class RecordGuideDialog extends BaseWindowDialog implements View.OnClickListener {
	private final String tag = RecordGuideDialog.class.getSimpleName();

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_record_guide_dialog, null);
	}

	private TelephonyManager telephonyManager; // 电话管理器
	private Activity activity; // 上下文环境

	/**
	 * Values for setPlayState: stateLoading shows only the loading view, statePaused shows only
	 * the pause button, and statePlaying shows only the play button.
	 */
	private final int stateLoading = 1; // 加载状态的state值
	private final int statePaused = 2; // 暂停状态的state值
	private final int statePlaying = 3; // 播放状态的state值
	private SongInfo songInfo; // 歌曲信息
	private LyricManager lyricManager; // 歌词管理器
	private LocalBroadcastManager localBroadcastManager; // 本地广播，该广播用于查看下载的进度
	private SlideLyricView lyricView; // 歌词视图
	/**
	 * While either flag is set, progressRunnable skips its update, so the user's drag position is
	 * not overwritten by the player position.
	 */
	private boolean isSeeking = false; // 是否正在seek
	private boolean isSlidingLyric = false; // 是否在弹动歌词
	/**
	 * Set once in the constructor and never below 0; playback starts here, the location button
	 * jumps here, and completion rewinds here.
	 */
	private int startPosition = 0; // 开始时间
	/**
	 * Filled from the player on prepare and on each progress tick; while it is still 0,
	 * initContent, updateProgress and resetPlayback do nothing.
	 */
	private long duration = 0; // 歌曲总时间
	/**
	 * Written as a side effect of hasLocalFile or by a finished download, then passed to
	 * playLocalFile.
	 */
	private String localFilePath; // 本地文件地址
	private HeadsetControlReceiver headsetReceiver; // 监听耳机控制命令的receiver
	/**
	 * Recorded when a seek happens while the player reports state 6; the next playLocalFile uses
	 * it once, and 0 means nothing is pending.
	 */
	private long pendingSeekPosition = 0L; // 停止状态下记录的待播放进度
	private View playLoadingView; // 播放中的loading视图
	private View songInfoLoadingView; // 获取歌曲信息的loading视图
	/**
	 * Makes initContent place the location marker only once.
	 */
	private boolean hasLocationAdjusted = false;
	/**
	 * Limits the seek-bar statistics event to the first completed drag.
	 */
	private boolean isFirstSeek = true;

	private View reloadView; // 重新加载的视图
	private TextView reloadText; // 重新加载的文本
	private View bottomLayout; // 底部布局

	private TextView titleSongText, titleSingerText; // 歌名和歌手
	private ImageView closeButton; // 关闭按钮
	private ImageView playButton, pauseButton; // 播放和暂停按钮
	private KGSeekBar seekBar; // 进度条
	private TextView startTimeText, endTimeText; // 开始和结束的时间
	private View playLocLayout; // 播放到开始位置的布局
	private ImageView playLocationButton; // 播放到开始的位置的按钮
	private TextView playLocTipText; // 播放到开始的位置的提示

	/**
	 * Written on the worker thread in fetchSongUrl before the handler message is sent;
	 * onDownloadUpdate also uses it to pick this dialog's download out of every broadcast.
	 */
	private String downloadUrl;
	/**
	 * The last matching download update; when non-null, playSong resumes it instead of starting
	 * over and dismissGuide stops it. Cleared once the download finishes.
	 */
	private KtvDownloadInfo downloadInfo;
	/**
	 * Extension passed to the download manager; replaced by the server's extension name when the
	 * response has one.
	 */
	private String downloadFormat = "m4a";

	public RecordGuideDialog(Context context, SongInfo songInfo, int seekTo) {
		super(context);
		this.activity = (Activity) context;
		this.songInfo = songInfo;
		// Backs off 2000 ms: seekTo 65000 gives 63000, while seekTo 1500 gives -500, which the
		// next check clamps to 0.
		this.startPosition = seekTo - 2000;
		if (startPosition < 0) {
			startPosition = 0;
		}
		this.lyricManager = LyricManager.getInstance();
		this.localBroadcastManager = LocalBroadcastManager.getInstance(activity);
		// Views must be looked up in initViews before the player callbacks, lyric style, listeners
		// and receivers use them, and loadSongInfo comes last because it can start playback at
		// once.
		initWindow();
		initViews();
		initPlayer();
		initLyricStyle();
		initSlideLyricListener();
		initSeekBar();
		registerReceivers(); // 注册各个广播，如耳机控制，歌曲下载等
		initLayerType();
		bindClickListeners();
		loadSongInfo(); // 加载歌曲信息
	}

	/**
	 * 初始化Window属性
	 */
	private void initWindow() {
		// The dialog takes 90% of the window width and 68% of its height and sits at the top.
		setWindowWidthScale(0.9f);
		setWindowHeightScale(0.68f);
		setGravity(Gravity.TOP);
	}

	/**
	 * 初始化所有视图
	 */
	private void initViews() {
		lyricView = (SlideLyricView) findViewById(R.id.ktv_slide_lyric_view);
		playLoadingView = findViewById(R.id.ktv_play_loading_view);

		songInfoLoadingView = findViewById(R.id.ktv_guide_song_info_loading);
		reloadView = findViewById(R.id.ktv_guide_song_reload);
		reloadText = (TextView) findViewById(R.id.ktv_guide_song_reload_text);
		bottomLayout = findViewById(R.id.ktv_guide_bottom_layout);

		titleSongText = (TextView) findViewById(R.id.ktv_guide_title_song);
		titleSingerText = (TextView) findViewById(R.id.ktv_guide_title_singer);
		closeButton = (ImageView) findViewById(R.id.ktv_guide_close);
		playButton = (ImageView) findViewById(R.id.ktv_guide_play_btn);
		pauseButton = (ImageView) findViewById(R.id.ktv_guide_pause_btn);
		seekBar = (KGSeekBar) findViewById(R.id.ktv_guide_play_seek);
		startTimeText = (TextView) findViewById(R.id.ktv_guide_start_tv);
		endTimeText = (TextView) findViewById(R.id.ktv_guide_end_tv);
		playLocLayout = findViewById(R.id.ktv_guide_play_loc_layout);
		playLocationButton = (ImageView) findViewById(R.id.ktv_guide_play_location);
		playLocTipText = (TextView) findViewById(R.id.ktv_guide_play_loc_tip);
		// The tip is shown only while the preference is still true, and the preference is set to
		// false right away, so it appears on one opening only.
		boolean isShowLocTips = PreferenceUtils.getBoolean("keyKtvRecordGuideLocationTips", true);
		if (isShowLocTips) {
			playLocTipText.setVisibility(View.VISIBLE);
			PreferenceUtils.putBoolean("keyKtvRecordGuideLocationTips", false);
		}
		reloadText
				.setText(Html
						.fromHtml("哎哟，歌曲下载失败，<font color=\"#ffe400\">点击重试</font>"));
		// All playback controls stay disabled until refreshPlayState first runs.
		setControlsEnabled(false); // 上来先设置未加载完不可用
	}

	/**
	 * 加载歌曲信息
	 */
	private void loadSongInfo() {
		// Needs both a song and a non-empty AccKey; otherwise only a toast is shown and nothing
		// loads.
		if (this.songInfo != null && !TextUtils.isEmpty(songInfo.getAccKey())) {
			titleSongText.setText(songInfo.getSongName());
			titleSingerText.setText(songInfo.getSingerName());
			// 查询歌词文件并初始化歌词View
			LyricFilePath lyricFilePath = SongHelper.queryLyricFile(this.songInfo
					.getHashKey());
			// Lyrics are looked up by the hash key, not the AccKey; when loadLyric returns null,
			// the song still plays, just without lyric data.
			LyricInfo info = LyricManager.getInstance().loadLyric(lyricFilePath.filePath);
			if (info != null) {
				this.lyricManager.setLyricData(info.lyricData);
				this.lyricView.setLyricData(info.lyricData);
			}
			// 播放歌曲
			playSong(this.songInfo.getAccKey());
		} else {
			ToastUtils.showToast(context, "歌曲信息错误");
		}
	}
	
	/**
	 * 播放歌曲，如果没有本地，有下载链接开始下载，否则重新获取下载链接
	 */
	private void playSong(String accKey) {
		// 如果歌曲AccKey为空，则不播放Loading没法处理
		if (TextUtils.isEmpty(accKey)) {
			// An empty key is only logged; neither the loading view nor the reload view is
			// changed.
			LogUtil.warn(tag, "getNetSongInfo accKey is empty");
			return;
		}
		// 检查歌曲是否在本地文件夹中缓存，否则开始下载
		if (hasLocalFile(accKey) && !TextUtils.isEmpty(localFilePath)) {
			playLocalFile(localFilePath);
		} else if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getDownloadFile().getUrl())) {
			DownloadManager.getInstance(context).resume(downloadInfo.getId()); // 继续下载
		} else if (!TextUtils.isEmpty(downloadUrl)) {
			startDownload();
		} else {
			fetchSongUrl(accKey, SongQuality.DEFAULT);
		}
	}

	
	/**
	 * 获取歌曲下载Url
	 */
	private void fetchSongUrl(final String accKey,final SongQuality songQuality) {
		// The request runs on a new thread. Its outcome goes to handler as message 0 (URL stored),
		// 1 (failure) or 2 (retry with another quality), so all follow-up work runs on the
		// handler's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SongUrlRequest request = new SongUrlRequest(accKey, songQuality.getValue(), false, false);
				CommNetSongUrlInfo info = request.execute();
				if (handler == null) {
					LogUtil.debug(tag, "mHandler is null");
					return;
				}
				if (info != null && !info.hasError()) {
					// 获取歌曲播放url
					if (!TextUtils.isEmpty(info.getUrl())) {
						// The fields are written before the message is sent, so onUrlReady sees
						// the new URL.
						downloadUrl = info.getUrl();
						if (!TextUtils.isEmpty(info.getExtName())) {
							downloadFormat = info.getExtName();
						}
						handler.obtainMessage(0).sendToTarget();
					} else {
						handler.obtainMessage(1).sendToTarget();
					}
				} else if (info != null && info.getErrorCode() == 20) {
					// 换一种音质重新获取
					handler.obtainMessage(2).sendToTarget();
				} else {
					// A null response or any other error counts as failure; only error code 20
					// asks the handler to refetch with FALLBACK quality.
					handler.obtainMessage(1).sendToTarget();
				}

			}
		}).start();
	}

	/**
	 * 检查歌曲AccKey是否在本地文件夹中
	 */
	private boolean hasLocalFile(String accKey) {
		// 检查本地文件夹
		if (FileUtils.exists(HttpIpConfig.SONG_DOWNLOAD_DIR)) {
			File file = new File(HttpIpConfig.SONG_DOWNLOAD_DIR);
			File[] listFiles = file.listFiles();
			// A directory that is missing, unreadable or empty counts as having no cached copy.
			if (listFiles == null || listFiles.length == 0) {
				return false;
			}
			// A file matches when its name contains the formatted AccKey name, and the first match
			// in listFiles order wins; the match is stored in localFilePath, which playSong then
			// relies on.
			String accKeyKg = CountFormatter.getFileName(accKey);
			for (File localFile : listFiles) {
				if (localFile.getName().contains(accKeyKg)) {
					localFilePath = localFile.getAbsolutePath();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 播放本地歌曲
	 */
	private void playLocalFile(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			ToastUtils.showToast(context, "播放地址不正确");
			return;
		}
		LogUtil.debug(tag, "setDataSourceToPlay filePath is " + filePath);
		// A pending seek takes priority over startPosition and is used once. For example, start
		// 63000 with pending 90000 plays from 90000, and the next play starts from 63000 again. A
		// pending value of exactly 0 cannot be told apart from none.
		long seekTo = startPosition;
		if(pendingSeekPosition != 0){
			seekTo = pendingSeekPosition;
			pendingSeekPosition = 0;
		}
		PlayerManager.getInstance().play(filePath,seekTo);
	}

	/**
	 * 开始下载
	 */
	private void startDownload() {
		if (TextUtils.isEmpty(downloadUrl)) {
			LogUtil.debug(tag, "startDownload mDownUrl is empty");
			return;
		}
		// Progress and completion come back through the local download broadcast handled in
		// onDownloadUpdate.
		DownloadManager.getInstance(context).toggleDownload(downloadUrl, downloadFormat, songInfo.getAccKey());
	}

	/**
	 * Runs on the handler's thread after message 0; it is ignored once the dialog is closed, so no
	 * download starts for a dismissed dialog.
	 */
	private void onUrlReady() {
		if (!isShowing()) {
			return;
		}
		if (!TextUtils.isEmpty(downloadUrl)) {
			LogUtil.debug(tag, "handleGetSuccess url is " + downloadUrl);
			startDownload();
		} else {
			LogUtil.debug(tag,"获取播放失败");
			showReloadView();
		}
	}

	/**
	 * Unlike onUrlReady, the failure is logged even when the dialog is no longer showing.
	 */
	private void onUrlFailed() {
		LogUtil.debug(tag,"获取播放数据失败");
		if (isShowing()) {
			showReloadView();
		}
	}

	/**
	 * 显示重新加载视图
	 */
	private void showReloadView() {
		// Swaps the song-info spinner for the retry text; the bottom controls keep their
		// visibility.
		reloadView.setVisibility(View.VISIBLE);
		songInfoLoadingView.setVisibility(View.GONE);
	}
	/**
	 * 显示获取Loading视图
	 */
	private void showLoadingView(){
		reloadView.setVisibility(View.GONE);
		songInfoLoadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides both the loading and reload views and reveals the bottom controls; runs on the UI
	 * thread once the player is prepared.
	 */
	private void showPlayerReady() {
		songInfoLoadingView.setVisibility(View.GONE);
		reloadView.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 按开始位置在进度条上的比例，调整“播放到开始位置”布局的左边距（只调整一次）
	 */
	public void initContent() {
		// Called on every progress tick, but acts only once, the first time duration is positive.
		// It places the marker at startPosition/duration along the bar, then moves it left by 10
		// dp plus a step that grows toward the right end. Example: left 40 px, width 600 px, start
		// 63000, duration 210000 give percent 0.3 and 40 + 180 = 220 px, minus only 10 dp, since
		// 0.3 is not above 0.35.
		if (duration > 0 && !hasLocationAdjusted) {
			int marginLeftWidth = seekBar.getLeft();
			int progressWidth = seekBar.getWidth();
			double percent = (startPosition * 1.0 / duration);
			int marginLeft = marginLeftWidth;
			// A start at or past the end pins the marker to the bar's right edge.
			if(percent >=1){
				marginLeft += progressWidth;
			}else{
				// The compound assignment truncates the double product back to int.
				marginLeft += progressWidth * percent;	
			}
			marginLeft -= NetworkUtils.dipToPx(context, 10f);
			if (percent > 0.95) {
				marginLeft -= NetworkUtils.dipToPx(context, 11f);
			} else if (percent > 0.9) {
				marginLeft -= NetworkUtils.dipToPx(context, 9f);
			} else if (percent > 0.8) {
				marginLeft -= NetworkUtils.dipToPx(context, 8f);
			} else if (percent > 0.35) {
				marginLeft -= NetworkUtils.dipToPx(context, 5f);
			}
			// The cast requires the marker's layout params to be LinearLayout params.
			LinearLayout.LayoutParams lyPrams = (LinearLayout.LayoutParams) playLocLayout.getLayoutParams();
			lyPrams.setMargins(marginLeft, 0, 0, 0);
			playLocLayout.setLayoutParams(lyPrams);
			hasLocationAdjusted = true;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initLayerType() {

		// Software layers are forced on the lyric view only for API 11 through 19.
		if (android.os.Build.VERSION.SDK_INT >= 11 && android.os.Build.VERSION.SDK_INT < 20) {
			ViewCompat.setLayerType(lyricView, ViewCompat.LAYER_TYPE_SOFTWARE,
					null);
		}
	}

	private void bindClickListeners() {
		closeButton.setOnClickListener(this); // 关闭弹出层
		playLocationButton.setOnClickListener(this); // 移动到指定的播放位置
		playButton.setOnClickListener(this); // 播放
		pauseButton.setOnClickListener(this); // 暂停
		reloadText.setOnClickListener(this); // 下载重试
	}

	/**
	 * Moves the lyrics to a time without touching the player; invalidate makes the view redraw.
	 */
	private void seekLyricTo(long seekTo) {
		lyricManager.setCurrentTime(seekTo);
		lyricManager.refresh();
		lyricView.invalidate();
	}

	@Override
	public void onClick(View v) {
		// Clicks that ClickThrottle.isFastClick(800) flags are dropped, for every button.
		if (ClickThrottle.isFastClick(800)) {
			return;
		}
		int i = v.getId();
		if (i == R.id.ktv_guide_close) {
			dismissGuide();
		} else if (i == R.id.ktv_guide_play_location) {// 播放到开始位置
			// Moves the player, seek bar and lyrics together, and hides the first-run tip for the
			// rest of this dialog.
			PlayerManager.getInstance().seekTo(startPosition);
			seekBar.setProgress(startPosition);
			seekLyricTo(startPosition);
			playLocTipText.setVisibility(View.GONE);
		} else if (i == R.id.ktv_guide_play_btn) {
			// Player states other than 6 and 0 resume the current source; those two go through
			// play(), which reruns the playSong chain.
			if (PlayerManager.getInstance().getPlayState() != 6
					&& PlayerManager.getInstance().getPlayState() != 0) {
				resume();
			} else {
				play();
			}
		} else if (i == R.id.ktv_guide_pause_btn) {
			pause();
		}else if(i == R.id.ktv_guide_song_reload_text){
			// Retry shows the loading view and reruns the same source chain, which resumes a
			// stored download if there is one.
			showLoadingView();
			playSong(songInfo.getAccKey());
		}
	}

	public void play() {
		if (songInfo != null && !TextUtils.isEmpty(songInfo.getAccKey())) {
			playSong(songInfo.getAccKey());
		} else {
			ToastUtils.show(context, "播放源不能为空");
		}
	}

	public void resume() {
		// After start, waits 50 ms, then reposts progressRunnable after removing any queued copy,
		// so only one update loop runs.
		PlayerManager.getInstance().start();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.removeCallbacks(progressRunnable);
				handler.post(progressRunnable);
				refreshPlayState();
			}

		}, 50L);
	}

	public void pause() {
		// Pause does not stop progressRunnable; the loop keeps reading the paused position.
		PlayerManager.getInstance().pause();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshPlayState();
			}

		}, 50L);
	}

	/**
	 * Created without a Looper, so it is bound to the thread that constructs the dialog;
	 * progressRunnable, the delayed button refreshes and URL results all run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				onUrlReady();
			} else if (msg.what == 1) {
				onUrlFailed();
			} else if (msg.what == 2) {
				// Message 2 is dropped if the dialog has closed; otherwise it refetches with
				// FALLBACK quality, or fails when there is no usable AccKey.
				if (!isShowing()) {
					return;
				}
				if (songInfo != null
						&& !TextUtils.isEmpty(songInfo.getAccKey())) {
					fetchSongUrl(songInfo.getAccKey(), SongQuality.FALLBACK);
				} else {
					onUrlFailed();
				}
			}
		}
	};

	/**
	 * Re-posts itself every 60 ms on handler. Each tick reads position and duration, moves the
	 * lyrics, updates the seek bar and buttons, and tries to place the location marker. Ticks are
	 * skipped while the user drags the seek bar or slides the lyrics, but the loop keeps
	 * rescheduling until its callbacks are removed on completion, error or dismiss.
	 */
	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isSeeking && !isSlidingLyric) {
				long position = PlayerManager.getInstance().getCurrentPosition();
				duration = PlayerManager.getInstance().getDuration();

				lyricManager.setCurrentTime(position);
				lyricManager.refresh();
				// The long values are cast to int for the seek bar, which holds millisecond
				// positions.
				updateProgress((int) duration, (int) position);
				refreshPlayState();
				initContent();
			}
			handler.postDelayed(this, 60L);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same teardown as the close button, not a plain dismiss.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismissGuide();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The callback runs after dismiss, and only when one has been set.
	 */
	private void dismissAndNotify() {
		dismiss();
		if (dismissCallback != null) {
			dismissCallback.onDismiss();
		}
	}

	/**
	 * 设置后监听接口
	 */
	public void setDismissCallback(DismissCallback dismissCallback) {
		this.dismissCallback = dismissCallback;
	}

	private DismissCallback dismissCallback;

	public interface DismissCallback {
		void onDismiss();
	}

	private void initPlayer() {
		LogUtil.debug(tag,"initPlayer");
		// View work inside these player callbacks goes through runOnUiThread, while timing work
		// goes through handler.
		PlayerManager.getInstance().setPreparedCallback(new PreparedCallback.Stub() {
			@Override
			public void onPrepared() throws RemoteException {
				LogUtil.debug(tag,"onPrepared...");
				// Duration is read before start; a value of 0 or less leaves the seek bar maximum
				// unchanged.
				duration = PlayerManager.getInstance().getDuration();
				if (duration > 0) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							seekBar.setMax((int) duration);
						}

					});
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						seekLyricTo(PlayerManager.getInstance().getCurrentPosition());
					}
				});
				// Playback starts as soon as the source is prepared; the progress loop begins 300
				// ms later, with any earlier loop removed first.
				PlayerManager.getInstance().start();
				handler.removeCallbacks(progressRunnable);
				handler.postDelayed(progressRunnable, 300L);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						showPlayerReady();
					}
				});
			}
		});
		PlayerManager.getInstance().setCompletionCallback(new PlaybackCompletionCallback.Stub() {
			@Override
			public void onCompletion() throws RemoteException {
				LogUtil.debug(tag,"onCompletion");
				// Completion stops the progress loop, and resetPlayback then seeks the player back
				// to startPosition.
				handler.removeCallbacks(progressRunnable);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						resetPlayback();
					}
				});
			}
		});
		PlayerManager.getInstance().setErrorCallback(new PlaybackErrorCallback.Stub() {
			@Override
			public void onError(final int what, int extra) throws RemoteException {
				LogUtil.warn(tag,"onError: " + "what=" + what + ", extra=" + extra);
				// Errors are ignored after the dialog closes.
				if (isShowing()) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							handler.removeCallbacks(progressRunnable);
							// After 50 ms the loop is stopped and only the play button is shown.
							setPlayState(statePlaying);
						}
					}, 50L);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Codes 1, 2 and 3 get their own toasts; 5 and every other code share
							// the generic message.
							if (what == 1) {
								ToastUtils.show(context, "找不到这首作品啦");
							} else if (what == 2) {
								ToastUtils.show(context, "格式不支持");
							} else if (what == 3) {
								ToastUtils.show(context, "连接失败");
							} else if (what == 5) {
								ToastUtils.show(context, "播放失败");
							} else {
								ToastUtils.show(context, "播放失败");
							}
						}
					});

				}
			}
		});

		PlayerManager.getInstance().setAskStopCallback(new AskStopCallback.Stub() {
			@Override
			public void onAskStop() throws RemoteException {
				// Stop requests are only logged here.
				LogUtil.warn(tag, " askStop");
			}
		});
	}

	private void initSlideLyricListener() {
		LogUtil.debug(tag,"initSlideLyricListener");
		lyricView.setSlidingListener(new SlideLyricView.SlidingListener() {
			public void onSeek(long seekTo) {
				// 滑动超过总时长则停在末尾并重置播放
				if (seekTo >= seekBar.getMax()) {
					seekTo = seekBar.getMax();
					onSeekToEnd();
				} else {
					PlayerManager.getInstance().seekTo((int) (seekTo));
				}
				seekBar.setProgress((int) seekTo);
				// The lyrics move only when the slide began through onSlideStart; the flag is
				// cleared at the end either way, which lets progressRunnable resume its updates.
				if (isSlidingLyric) {
					lyricManager.setCurrentTime(seekTo);
					lyricManager.refresh();
					lyricView.invalidate();
				}
				// In player state 6, the seek is also remembered, so the next playLocalFile starts
				// there.
				if(PlayerManager.getInstance().getPlayState() == 6){
					pendingSeekPosition = seekTo;
				}
				isSlidingLyric = false;
			}
			@Override
			public void onSlideStart() {
				isSlidingLyric = true;	
			}
			@Override
			public long getCurrentTime() {
				// The lyric view reads current and total time from the seek bar, not from the
				// player, so the bar must be kept in step with playback.
				return seekBar.getProgress();
			}
			@Override
			public long getTotalTime() {
				return seekBar.getMax();
			}
		});
	}

	private void initLyricStyle() {
		// Row margin and text size are given in dp and converted to pixels here.
		lyricView.setRowMargin(com.zaltatro.common.utils.NetworkUtils.dipToPx(activity, 10f));
		lyricView.setTextSize(com.zaltatro.common.utils.NetworkUtils.dipToPx(activity, 20f));
		lyricView.setMiddleLineColor(context.getResources().getColor(
						R.color.ktv_common_yellow));
		lyricView.setFrontColor(context.getResources().getColor(
				R.color.ktv_common_yellow));
		lyricView.setBackgroundColor(Color.parseColor("#a9a9a9"));
		// Registers this view with the shared LyricManager, which dismissGuide later releases.
		lyricManager.addLyricView(lyricView);
	}

	private void initSeekBar() {
		LogUtil.debug(tag,"initSeekBarListener");
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Tracks every progress change, including the programmatic ones from progressRunnable,
			// so onStopTrackingTouch seeks to the last value shown.
			int lastProgress = 0;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The player seeks only when the drag ends; during the drag, only the time label
				// and lyrics follow.
				PlayerManager.getInstance().seekTo(lastProgress);
				if (PlayerManager.getInstance().getPlayState() == 6) {
					pendingSeekPosition = lastProgress;
				}
				isSeeking = false;
				if (isFirstSeek) {
					isFirstSeek = false;
					KtvStatistics.onEvent(activity,"ktv_click_singlead_progress");
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isSeeking = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				lastProgress = progress;
				// The start label follows every change, so it also ticks along with playback.
				startTimeText.setText(String.format("%s",
						TimeUtils.formatMillisHms(progress)));
				if (isSeeking) {
					lyricManager.setCurrentTime(progress);
					lyricManager.refresh();
				}
			}
		});
	}

	private void onSeekToEnd() {
		// Pauses now and rewinds through resetPlayback on the handler's next turn.
		PlayerManager.getInstance().pause();
		handler.post(new Runnable() {
			@Override
			public void run() {
				resetPlayback();
			}
		});
	}

	private void updateProgress(int duration, int position) {
		// Only a nonzero duration updates the bar; with duration 0, every position is ignored.
		if ((duration == 0 && position != 0) || duration == 0) {
		} else {
			seekBar.setMax(duration);
			seekBar.setProgress(position);
			endTimeText.setText(String.format("%s",
					TimeUtils.formatMillisHms(duration)));
		}
	}

	private void refreshPlayState() {
		// Returns without doing anything if any of the three views is missing.
		if (playButton == null || pauseButton == null || playLoadingView == null) {
			return;
		}
		setControlsEnabled(true);
		// Enables all controls, then shows the pause button when the player reports state 3 and
		// the play button for any other state.
		if (PlayerManager.getInstance().getPlayState() == 3) {// 如果当前播放状态为play，更新按键图标为暂停
			setPlayState(statePaused);
		} else {// 否则，更新按键图标为播放
			setPlayState(statePlaying);
		}
	}

	private void setPlayState(int state) {
		if (state == stateLoading) {
			playLoadingView.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.GONE);
		} else if (state == statePaused) {
			playLoadingView.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.VISIBLE);
		} else if (state == statePlaying) {
			playLoadingView.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
		}
	}

	private void resetPlayback() {
		// Does nothing until duration is known (at least 1 ms). Otherwise the lyrics, seek bar,
		// time label and player all return to startPosition; for example, after a 210000 ms song
		// with start 63000 completes, the bar shows 63000 of 210000.
		if (duration >= 1) {
			lyricManager.reset();
			lyricManager.setCurrentTime(startPosition);
			lyricManager.refresh();
			seekBar.setProgress(startPosition);
			seekBar.setMax((int) duration);
			PlayerManager.getInstance().seekTo(startPosition);
			endTimeText.setText(String.format("%s",
					TimeUtils.formatMillisHms(duration)));
			refreshPlayState();
		}
	}

	private void setControlsEnabled(boolean isEnable) {
		// Lyric sliding, both play buttons, the seek bar and the location button switch together;
		// the close button and retry text are not touched here.
		lyricView.setCanSlide(isEnable);
		playButton.setEnabled(isEnable);
		pauseButton.setEnabled(isEnable);
		seekBar.setEnabled(isEnable);
		playLocationButton.setEnabled(isEnable);
	}

	private void onDownloadUpdate(KtvDownloadInfo downloadInfo) {
		// 如果弹窗已经消失，或歌曲原始数据为空-不处理
		if (!isShowing() || downloadInfo == null || songInfo == null || TextUtils.isEmpty(downloadUrl)) {
			return;
		}

		// 如果下载的URL和记录下来的Url不相等-不处理
		if (!CountFormatter.isSameUrl(downloadUrl, downloadInfo.getDownloadTask().getUrl())) {
			return;
		}
		// Keeping the latest info lets playSong resume the task and dismissGuide stop it.
		this.downloadInfo = downloadInfo;
		DownloadState stateNow = downloadInfo.getDownloadTask().getState();
		switch (stateNow) {
		// Failed and paused downloads take the same path: a toast when the SD card or network is
		// missing, otherwise the retry view.
		case FAILED: // 下载失败
			checkNetworkAndRetry();
			break;
		case PAUSED: // 暂停，提示失败
			checkNetworkAndRetry();
			break;
		case FINISHED: // 下载完成，播放
			localFilePath = downloadInfo.getDownloadFile().getFilePath();
			playLocalFile(localFilePath);
			// Cleared so that a later play or dismiss does not resume or stop a finished task.
			this.downloadInfo = null;
			break;
		default:
			break;
		}

	}

	/**
	 * 检查网络和SdCard
	 */
	private void checkNetworkAndRetry() {
		// Checked in order, SD card first, then network; only with both present is the retry view
		// shown.
		if (!com.zaltatro.common.utils.NetworkUtils.hasSdCard()) {
			// 未检测到SDCard
			ToastUtils.showToast(context, "未检测到SD卡，请检查正确插入后再重试");
		} else if (!com.zaltatro.common.utils.NetworkUtils.isNetworkAvailable(context)) {
			// 没有网络
			ToastUtils.showToast(context, R.string.ktv_no_network);
		} else if (com.zaltatro.common.utils.NetworkUtils.isNetworkAvailable(context)) {
			// 有网络，显示重试视图
			showReloadView();
		}
	}

	private void dismissGuide() {
		// Teardown order: stop audio, drop every queued handler task (otherwise progressRunnable
		// keeps rescheduling itself), release the lyrics, stop the phone and broadcast listeners,
		// stop any download, then close.
		PlayerManager.getInstance().stop();
		handler.removeCallbacksAndMessages(null);
		if(lyricManager != null){
			lyricManager.release();
		}
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		if (headsetReceiver != null) {
			// The field is nulled after unregistering, so the receiver is not unregistered twice.
			context.unregisterReceiver(headsetReceiver);
			headsetReceiver = null;
		}
		localBroadcastManager.unregisterReceiver(downloadReceiver);
		if (downloadInfo != null) {
			DownloadManager.getInstance(context).stop(
					downloadInfo.getId());
		}
		dismissAndNotify();
	}

	/**
	 * Pauses on an incoming ring if the player is in state 3 and remembers that it did. When the
	 * line goes idle, it restarts playback after 1000 ms. Other call states are not handled.
	 */
	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		// 记录是否是通话导致的暂停
		boolean resumeAfterCall = false;

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			// 电话状态
			case TelephonyManager.CALL_STATE_RINGING: // 来电响铃时，如果正在播放则暂停
				// The flag is recomputed on each ring, so only a pause made here is undone.
				resumeAfterCall = (PlayerManager.getInstance().getPlayState() == 3);
				if (resumeAfterCall) {
					PlayerManager.getInstance().pause();// 暂停播放
				}
				refreshPlayState();
				break;
			// 电话状态恢复空闲时，如果是之前通话导致暂停的要继续播放
			case TelephonyManager.CALL_STATE_IDLE:
				if (resumeAfterCall) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							PlayerManager.getInstance().start();
							resumeAfterCall = false;
						}
					}, 1000L);
				}
				refreshPlayState();
				break;
			}
		}
	};

	/**
	 * 注册广播接收
	 */
	private void registerReceivers() {
		// Phone-state listening and the headset receiver are registered with the system, while
		// download updates come through the app-local broadcast manager; dismissGuide undoes all
		// three.
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		headsetReceiver = new HeadsetControlReceiver();
		IntentFilter headsetFilter = new IntentFilter();
		headsetFilter.addAction("com.zaltatro.ktv.action.action_headset_control");
		context.registerReceiver(headsetReceiver, headsetFilter);
		
		
		IntentFilter downFilter = new IntentFilter();
		downFilter.addAction("com.zaltatro.ktv.action.download");
		localBroadcastManager.registerReceiver(downloadReceiver, downFilter);
	}

	/**
	 * Toggle commands pause in state 3 and resume in states 2 or 4; pause acts only in state 3;
	 * stop and unknown commands are ignored.
	 */
	private class HeadsetControlReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(),"com.zaltatro.ktv.action.action_headset_control")) {
				String cmd = intent.getStringExtra("command");
				if ("togglepause".equals(cmd)
						|| "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(cmd)) {// 表示切换播放/暂停
					if (PlayerManager.getInstance().getPlayState() == 3) {
						pause();
					} else if (PlayerManager.getInstance().getPlayState() == 2
							|| PlayerManager.getInstance().getPlayState() == 4) {
						resume();
					}
				} else if ("pause".equals(cmd)) {// 表示耳机暂停
					if (PlayerManager.getInstance().getPlayState() == 3) {
						pause();
					}
				} else if ("stop".equals(cmd)) {// 停止命令不做处理
				}
			}
		}

	}
	
	/**
	 * 监听器，目的是当下载歌曲完成后开始播放
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && TextUtils.equals(intent.getAction(), "com.zaltatro.ktv.action.download")) {
				// Broadcasts without a download info extra are ignored; the rest go to
				// onDownloadUpdate, which does the filtering.
				KtvDownloadInfo downloadInfo = intent.getParcelableExtra("downloadInfo");
				if (downloadInfo != null) {
					onDownloadUpdate(downloadInfo);
				}
			}

		}
	};
	
}
