/*
 * Manages a KTV playback engine on top of BasePlayerManager, with up to two lazily created
 * instances, each owning a background HandlerThread, a connectivity receiver and a StreamSource
 * used for streaming. setDataSource is the central path: it resets the player, then opens an
 * absolute path directly, or queries the file service by hash and opens the cached file, streams
 * through kgPlayer, or reports error (-1, -1). Engine callbacks reach playerListener, which
 * updates the playing and retry flags and forwards each event to optional caller listeners.
 * Network loss and engine errors set needRetryPlay, and a returning mobile or wifi connection
 * replays dataSource through seekTo(-1).
 */
package com.zaltatro.ktv.framework.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;
import android.os.RemoteException;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.appstate.AppStateListener;
import com.zaltatro.common.appstate.AppStateManager;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.filemanager.entity.FileQueryResult;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.player.kgplayer.KGPlayerCore;
import com.zaltatro.common.player.kgplayer.StreamSource;
import com.zaltatro.common.player.kgplayer.effect.AudioEffectController;
import com.zaltatro.common.player.kugouplayer.LibraryManager;
import com.zaltatro.common.player.manager.BasePlayerManager;
import com.zaltatro.common.player.manager.PlayerListener;
import com.zaltatro.common.player.manager.SimplePlayerListener;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.List;

/**
 * KTV播放器管理类
 */
public class KtvPlayerManager extends BasePlayerManager implements AppStateListener {
	/**
	 * Includes hashCode so the two instances log under different tags and name their
	 * HandlerThreads differently.
	 */
	private final String logTag = "KtvPlayerManager: " + hashCode();

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built object.
	 */
	private static volatile KtvPlayerManager sInstance;
	/**
	 * Independent of sInstance; both are created with the application context and both are guarded
	 * by the class lock.
	 */
	private static KtvPlayerManager sSecondaryInstance;

	/**
	 * Receives download info and key in setDataSource, and download progress in onPrepared, before
	 * being handed to openStream.
	 */
	private StreamSource kgPlayer;
	private KtvListenNetStateReceiver netStateReceiver;
	private KtvPlayerHelper playerHelper;
	private Context context;
	private final HandlerThread handlerThread;
	/**
	 * setFadeInEnabled keeps this flag and fadeInDisabled as opposites; this one gates the
	 * automatic start in onPrepared and the stopPlay call in onCompletion.
	 */
	private boolean fadeInEnabled = true; // 是否有渐入的音量效果
	private boolean fadeInDisabled = false; // 是否关闭了渐入音量效果

	/**
	 * Written under lock: startPlay sets it true, and the pause and stop paths set it false;
	 * onPrepared reads it without the lock.
	 */
	private boolean playing;

	/**
	 * Written only through storeMusicHash; resume reloads from it when the player is not playable.
	 */
	private String musicHash = ""; // 当前播放歌曲的hash
	private byte[] lock = new byte[1];
	/**
	 * Set by onError and by network loss during playback, cleared only by stopPlayAndNotRetry, and
	 * checked when mobile or wifi comes back.
	 */
	private boolean needRetryPlay = false; // 是否需要重试播放

	/**
	 * The last source passed to setDataSource; seekTo replays it, and an empty value turns seekTo
	 * into a no-op.
	 */
	private String dataSource = ""; // 数据源
	/**
	 * Built in setDataSource as hash plus "_" plus the standard quality type, and used to stop the
	 * download and to look up its progress.
	 */
	private String downloadKey = ""; // 文件下载任务的唯一键
	/**
	 * Static, so both instances query, stop and list downloads under the same holder.
	 */
	public static FileHolder defaultFileHolder = new FileHolder(
			FileHolderTypes.KTV.getId(), FileHolderTypes.KTV.getName()); // 默认的传入filemanager的filehodler

	/**
	 * Returns null until loadLibs2 has created the helper.
	 */
	public AudioEffectController getPlayerCore() {
		return getPlayerHelper();
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	protected KtvPlayerManager(Context context) {
		// Starts the thread and registers the app-state listener, the registry entry and the
		// connectivity receiver; the engine itself is only created later in loadLibs2, and release
		// undoes the thread and receiver.
		this.context = context;
		handlerThread = new HandlerThread(this.logTag);
		handlerThread.start();
		AppStateManager.getInstance().addListener(this);
		KtvPlayerManagerRegistry.getInstance().register(this);
		netStateReceiver = new KtvListenNetStateReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		BroadcastHelper.registerReceiver(netStateReceiver, mFilter);
		kgPlayer = new StreamSource();
	}

	/**
	 * 获取实例
	 * 
	 * @return 返回实例
	 */
	public static KtvPlayerManager getInstance() {
		// Double-checked locking: the unlocked test avoids taking the class lock on every call
		// once the instance exists.
		if (sInstance == null) {
			synchronized (KtvPlayerManager.class) {
				if (sInstance == null) {
					sInstance = new KtvPlayerManager(KGCommonApplication.getContext());
					LogUtil.debug("KtvPlayerManager", "getInstance =" + sInstance.hashCode());
				}
			}
		}
		return sInstance;
	}

	public static KtvPlayerManager getSecondaryInstance() {
		if (sSecondaryInstance == null) {
			synchronized (KtvPlayerManager.class) {
				if (sSecondaryInstance == null) {
					sSecondaryInstance = new KtvPlayerManager(KGCommonApplication.getContext());
					LogUtil.debug("KtvPlayerManager", "getInstance2 =" + sSecondaryInstance.hashCode());
				}
			}
		}
		return sSecondaryInstance;
	}

	/**
	 * Delegates to the base class's isInitialized; most public commands do nothing until this is
	 * true.
	 */
	protected boolean isReady() {
		return isInitialized();
	}

	@Override
	protected void loadLibs2() {
		LogUtil.verbose(logTag, "loadLibs()");
		// The engine, the listener and the helper are set up only if the native library loads and
		// the core is created; otherwise playerHelper stays null and the effect setters below do
		// nothing.
		if (LibraryManager.loadLibrary()) {
			player = KGPlayerCore.create(KGCommonApplication.getContext());
			if (player != null) {
				super.loadLibs2();
				addPlayerListener(playerListener);
				playerHelper = new KtvPlayerHelper(player);
			}
		}
	}

	public KtvPlayerHelper getPlayerHelper() {
		return playerHelper;
	}

	@Override
	public void release() {
		// Each static reference is cleared only if it points to this object, so releasing one
		// instance leaves the other reachable; the app-state listener is removed separately
		// through removeAppEventListener.
		super.release();
		if (sInstance != null && sInstance == this) {
			sInstance = null;
		}
		if (sSecondaryInstance != null && sSecondaryInstance == this) {
			sSecondaryInstance = null;
		}
		removePlayerListener(playerListener);
		handlerThread.quit();
		// Unregister failures are swallowed, and netStateReceiver is nulled only when
		// unregistering succeeded.
		if (netStateReceiver != null) {
			try {
				BroadcastHelper.unregisterReceiver(netStateReceiver);
				netStateReceiver = null;
			} catch (Exception e) {
			}
		}
	}

	public void pausePlay() {
		super.pause();
		LogUtil.info(logTag, "pausePlay");
		if (lock != null)
			synchronized (lock) {
				playing = false;
			}
	}

	/**
	 * Non-static so that it can read and write the outer instance's retry flag, position and
	 * download key.
	 */
	public class KtvListenNetStateReceiver extends BroadcastReceiver {
		// 记录网络状态
		private int mLastNetType = 0;
		/**
		 * Codes are 1 for no network, 2 for mobile and 3 for wifi; both fields start at 0, so the
		 * first broadcast always counts as a change.
		 */
		private int mCurNetType = 0;

		public KtvListenNetStateReceiver() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isConnect = intent.getAction().equals(
					("android.net.conn.CONNECTIVITY_CHANGE"));
			try {
				if (isConnect) {
					// Runs on every connectivity broadcast, before the network type is worked out.
					FileServiceUtil.refreshDownloadQueue();
					ConnectivityManager connMgr = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo mobNetInfo = connMgr
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					NetworkInfo wifiNetInfo = connMgr
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					// Mobile is tested first, so when both mobile and wifi report connected the
					// type is 2.
					if (mobNetInfo != null && mobNetInfo.isConnected()) {
						// 当前网络为移动网络
						this.mCurNetType = 2;
					} else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
						// Wifi可用
						this.mCurNetType = 3;
					} else {
						// 没有可用网络
						this.mCurNetType = 1;
					}
					if (mCurNetType != mLastNetType) {
						mLastNetType = mCurNetType;
						// On mobile with the wifi-only setting, every download for the holder is
						// stopped and no replay is attempted.
						if (mCurNetType == 2
								&& NetworkUtils.isWifiOnly(KtvPlayerManager.this.context)) {
							// 网络切换至移动网络，停止下载
							LogUtil.info(logTag, "mCurNetType-->:"
									+ mCurNetType);
							FileServiceUtil.stopDownloads(defaultFileHolder);
						} else if (mCurNetType == 2 || mCurNetType == 3) {
							LogUtil.info(logTag, "isNeedToRetryPlay-->:"
									+ needRetryPlay);
							// seekTo(-1) reloads dataSource with a start time of -1.
							if (needRetryPlay) {
								// 重试播放
								seekTo(-1);
							}
						} else if (mCurNetType == 1) {
							// 在下载过程中无网络，则记录标识
							int playerPro = 0;
							// Multiplying by 100 before dividing keeps integer precision; for
							// example, position 30000 and duration 120000 give 3000000 / 120000 =
							// 25. With a duration of 0 the percentage stays 0.
							int playerPosition = getCurrentPosition();
							int playerDuration = getDuration();
							if (playerDuration > 0) {
								playerPro = playerPosition * 100;
								playerPro /= playerDuration;
							}
							// Flags a retry when playback has reached the downloaded part: at 25%
							// played and 25% downloaded, 25 > 24 holds. Status 8 is excluded.
							if (playerPro > getDownloadProgress() - 1) {
								if (getPlayStatus() != 8) {
									needRetryPlay = true;
								}
							}
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Synchronizes on this object rather than on lock.
	 */
	private synchronized void storeMusicHash(String musichash) {
		this.musicHash = musichash;
	}

	/**
	 * 清空当前歌曲标识并暂停引擎
	 */
	private void stopPlay() {
		// Pauses rather than stops, and leaves the download and needRetryPlay untouched;
		// onCompletion calls it when fade-in is enabled.
		if (isReady()) {
			storeMusicHash("");// 清空播放歌曲标识的hash
			pause(); // 引擎暂停播放
			LogUtil.info(logTag, "stopPlay");
			synchronized (lock) {
				playing = false;
			}
		}
	}

	/**
	 * 不重试的停止方法
	 */
	public void stopPlayAndNotRetry() {
		// Unlike stopPlay, this stops the engine, stops the download for the current key and
		// clears the retry flag.
		if (isReady()) {
			storeMusicHash(""); // 清空播放歌曲标识的hash
			stop(); // 引擎停止播放
			FileServiceUtil.stopDownload(downloadKey,
					defaultFileHolder);
			LogUtil.info(logTag, "stopPlayAndNotRetry");
			needRetryPlay = false;
			synchronized (lock) {
				playing = false;
			}
		}
	}

	/**
	 * 业务播放命令
	 */
	public void startPlay() {
		if (isReady()) {
			// Calls the base resume directly, bypassing the override below that may reload the
			// source.
			super.resume();
			LogUtil.info(logTag, "startPlay");
			synchronized (lock) {
				playing = true;
			}
		}
	}

	public void removeAppEventListener() {
		AppStateManager.getInstance().removeListener(this);
	}

	/**
	 * 获取downloadKey
	 */
	public String getDownloadKey() {
		return this.downloadKey;
	}

	/**
	 * 设置数据源
	 * 
	 * @param source
	 *            数据源
	 * @param startMs
	 *            播放开始时间
	 */
	public void setDataSource(String source, long startMs) {
		// playerHelper is used without a null check, so loadLibs2 must have succeeded before this
		// is called.
		resetPlayer();
		playerHelper.clearEffects(); // 清空音效
		LogUtil.info(logTag, "setDataSource--source:" + source);
		this.dataSource = source;
		// For an empty source only the reset happens, and dataSource becomes empty.
		if (!StringUtils.isEmpty(source)) {
			// A leading "/" means an absolute file path; anything else is treated as a song hash.
			if (source.startsWith("/")) {
				openFile(source, startMs);
			} else {
				KGFile kgFile = new KGFile();
				kgFile.setHash(source);
				kgFile.setMusicHash(source);
				kgFile.setQualityType(SongQuality.STANDARD.getType());
				kgFile.setFileName(source);
				// Set before the query, so the key stays even if the method ends in the error
				// branch.
				downloadKey = source + "_" + SongQuality.STANDARD.getType();
				kgFile.setFileKey(downloadKey);
				FileQueryResult rst = FileServiceUtil.query(kgFile, defaultFileHolder);
				if (rst.isLocalFileExist()) {
					openFile(rst.getLocalPath(), startMs);
				} else if (rst.canStream()) {
					kgPlayer.setDownloadInfo(rst.getDownloadInfo());
					kgPlayer.setDownloadKey(downloadKey);
					openStream(kgPlayer, startMs);
				} else {
					// Returns early, skipping the time-callback, volume and retry setup below.
					super.notifyError(-1, -1); // 如果出现异常，返回当前的通用播放错误值
					return;
				}
			}
			// Runs only after a file or stream has been opened: resumes time callbacks, resets the
			// volume to 1.0 and re-arms the base class retry.
			setTimeCallbackPaused(false);
			super.setVolume(1.0F); // 重置最终的音量表现为1.0
			activateRetry();
		}
	}

	/**
	 * KTV播放命令，以hash参数触发播放流程
	 * 
	 * @throws RemoteException
	 *             抛出异常
	 */
	public void playByHash(String musichash) throws RemoteException {
		// Stored before loading, so resume can later reload the same hash.
		storeMusicHash(musichash);
		setDataSource(musichash, 0);
	}

	@Override
	public void onAppEvent(AppStateManager arg0) {
		// Any app-state event pauses playback through pausePlay, which also clears playing.
		if (isReady()) {
			pausePlay();
		}
	}

	@Override
	public void resume() {
		// When the player is not playable, the source is reloaded from musicHash at position 0; if
		// the hash is empty, only the reset happens.
		if (isPlayable()) {
			super.resume();
		} else {
			setDataSource(musicHash, 0);
		}
	}

	/**
	 * 设置 音量
	 */
	@Override
	public void setVolume(float volume) {
		// Scales the value into a fraction of the maximum: volume 7 with a maximum of 15 gives
		// about 0.47. A maximum of 0 or less gives 0.
		int maxVolume = NetworkUtils.getMaxVolume(context);
		super.setVolume(maxVolume > 0 ? (float) volume / (float) maxVolume : 0);
	}

	/**
	 * Listener fields are optional, and null means that event is not forwarded; each is set by its
	 * setter and read inside playerListener.
	 */
	private CompletionListener completionListener;

	private SeekCompletionListener seekCompletionListener;

	private ErrorListener errorListener;

	private InfoListener infoListener;

	private PreparedListener preparedListener;

	PlayControlListener playControlListener;

	private PlayerBufferListener bufferListener;

	public void setOnCompletionListener(CompletionListener listener) {
		completionListener = listener;
	}

	public void setOnSeekCompleteListener(SeekCompletionListener listener) {
		seekCompletionListener = listener;
	}

	public void setOnErrorListener(ErrorListener listener) {
		errorListener = listener;
	}

	public ErrorListener getErrorListener() {
		return errorListener;
	}

	public void setOnInfoListener(InfoListener listener) {
		infoListener = listener;
	}

	public void setOnPreparedListener(PreparedListener listener) {
		preparedListener = listener;
	}

	public void setPlayControlListener(
			PlayControlListener playControlProtocolListener) {
		playControlListener = playControlProtocolListener;
	}

	public void setOnBufferListener(
			PlayerBufferListener onPlayerBufferListener) {
		bufferListener = onPlayerBufferListener;
	}

	private PlayerStopListener stopListener;

	public void setOnStopListener(PlayerStopListener onPlayerStopListener) {
		stopListener = onPlayerStopListener;
	}

	/**
	 * Registered in loadLibs2 and removed in release; each callback lets the base listener run,
	 * then forwards to the matching caller listener and logs any NullPointerException instead of
	 * throwing it.
	 */
	private PlayerListener playerListener = new SimplePlayerListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onPrepared() throws RemoteException {
			LogUtil.info(logTag, "onPrepared");
			// Playback starts automatically only if start was already requested and fade-in is
			// enabled; with fade-in off, the caller must call startPlay.
			if (playing && fadeInEnabled) {
				startPlay();
			}
			super.onPrepared();
			try {
				if (preparedListener != null) {
					preparedListener.onPrepared();
				}
				// Hands the current download progress to the stream source once the engine is
				// prepared.
				kgPlayer.setDownloadProgress(getDownloadProgress()); // 设置当前下载进度
			} catch (NullPointerException e) {
				e.printStackTrace();
				LogUtil.info(logTag, "onPrepared NullPointerException " + e.getMessage());
			}
		}

		public void onStart() throws RemoteException {
			super.onStart();
		}

		@Override
		public void onPause() throws RemoteException {
			super.onPause();
		}

		@Override
		public void onError(int what, int extra) throws RemoteException {
			super.onError(what, extra);
			// 播放状态不是8时出错，需要重试播放
			if (getPlayStatus() != 8) {
				needRetryPlay = true;
			}

			LogUtil.debug(logTag, "onError position:" + getCurrentPosition());
			try {
				if (errorListener != null) {
					errorListener.onError(what, extra);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				LogUtil.info(logTag, "onError NullPointerException " + e.getMessage());
			}
			// Error type 4 with extra 109, 116 or 118 also notifies stopListener with 0; other
			// codes go only to errorListener.
			switch (what) {
			case 4:
				switch (extra) {
				case 109:
				case 116:
				case 118:
					if (stopListener != null)
						stopListener.onStop(0);
					break;
				}
				break;
			}
		}

		public void onInfo(int what, int extra) throws RemoteException {
			super.onInfo(what, extra);
			try {
				if (infoListener != null) {
					infoListener.onInfo(what, extra);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				LogUtil.info(logTag, "onInfo NullPointerException " + e.getMessage());
			}
		};

		public void onBufferingEnd() throws RemoteException {
			super.onBufferingEnd();
			try {
				if (bufferListener != null) {
					bufferListener.onBufferingEnd();
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				LogUtil.info(logTag, "onBufferingEnd NullPointerException " + e.getMessage());
			}
		}

		public void onBufferingStart() throws RemoteException {
			super.onBufferingStart();
			// Whether anything is forwarded is decided by the inner bufferListener check.
			if (bufferListener != null || fadeInDisabled) {
				try {
					if (bufferListener != null) {
						bufferListener.onBufferingStart();
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
					LogUtil.info(logTag, "onBufferingStart NullPointerException " + e.getMessage());
				}
			}
		};

		public void onBufferingUpdate(int percentage) throws RemoteException {
			super.onBufferingUpdate(percentage);
			try {
				if (bufferListener != null) {
					bufferListener.onBufferingUpdate(percentage);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				LogUtil.info(logTag, "onBufferingUpdate NullPointerException " + e.getMessage());
			}
		};

		public void onCompletion() throws RemoteException {
			LogUtil.info(logTag, "onCompletion, getCurrentPosition() = " + getCurrentPosition());
			// With fade-in enabled, the hash is cleared and the engine paused before the base
			// class and the caller hear of completion.
			if(fadeInEnabled) {
				stopPlay();
			}
			super.onCompletion();
			try {
				if (completionListener != null) {
					completionListener.onCompletion();
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				LogUtil.info(logTag, "onCompletion NullPointerException " + e.getMessage());
			}
		};

		public void onSeekComplete() throws RemoteException {
			super.onSeekComplete();
			try {
				if (seekCompletionListener != null) {
					seekCompletionListener.onSeekComplete();
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				LogUtil.info(logTag, "onSeekComplete NullPointerException " + e.getMessage());
			}
		};
	};

	/**
	 * 设置播放器是否开启音量渐入效果，默认是true。
	 * 
	 * @param fadeInEnable
	 */
	public void setFadeInEnabled(boolean fadeInEnable) {
		// Ignored until the engine is ready, in which case both flags keep their defaults.
		if (isReady()) {
			this.fadeInEnabled = fadeInEnable;
			((KGPlayerCore) player).setFadeInEnabled(fadeInEnable);
			this.fadeInDisabled = !fadeInEnable;
		}
	}

	public StreamSource getPlayer() {
		return kgPlayer;
	}

	public void seekTo(int msec) {
		// Does not seek within the engine: it reloads dataSource through setDataSource with msec
		// as the start time.
		if(!"".equals(dataSource)) {
			setDataSource(dataSource, msec);
		}
	}
	
	public int getPlayerType() {
		// A fixed type code for this manager.
		return 3;
	}

	public void playPath(String path, long startPlayMillionsecond) {
		setDataSource(path, startPlayMillionsecond);
	}
	
	public void setAudioEffect(int audioEffect){
		if(playerHelper != null){
			playerHelper.setAudioEffect(audioEffect);
		}
	}
	
	/**
	 * Always returns 0, whether or not the helper exists.
	 */
	public int setEffectMode(int effect){
		if(playerHelper != null){
			playerHelper.setEffectMode(effect);
		}
		return 0;
	}
	
	public int resetAudioEffect(){
		if(playerHelper != null){
			playerHelper.resetAudioEffect();
		}
		return 0;
	}
	public int setPitch(int pitch) {
		if(playerHelper != null){
			playerHelper.setPitch(pitch);
		}
		return 0;
	}
	
	public float getVolumeLevel() {
	    // Casts player without a check, so it needs a successful loadLibs2.
	    return ((KGPlayerCore) player).getVolumeLevel(); // 获取底层引擎传回来的音量大小
	}
	
	public void setAudioLyricData(int[] audioLyricData) {
		if(playerHelper != null){
			playerHelper.setAudioLyricData(audioLyricData);
		}
	}
	
	public void setEffectEnabled(boolean enable) {
		if(playerHelper != null){
			playerHelper.setEffectEnabled(enable);
		}
	}
	
	/**
	 * 用于查询歌曲下载进度。
	 * 
	 * @return 下载进度百分比，范围是0~100。
	 */
	public int getDownloadProgress() {
		LogUtil.debug(logTag, "" + downloadKey);
		// Looks for downloadKey among active downloads first; for example, 3000000 of 4000000
		// bytes downloaded gives 75.
		List<KGDownloadingInfo> downloadingInfos= FileServiceUtil.getDownloadingInfos(defaultFileHolder);
		int rst = 0;
		if(downloadingInfos != null && downloadingInfos.size() > 0){
			for(KGDownloadingInfo downloadingInfo:downloadingInfos){
				if(downloadKey.equals(downloadingInfo.getKey())){
					LogUtil.debug(logTag, "" + downloadingInfo.getDownloadSize());
					// A file size of 0 or less gives 0, which avoids dividing by zero.
					if(downloadingInfo.getFileSize()<=0){
						rst = 0;
					}else{
						rst = (int) (downloadingInfo.getDownloadSize() * 100 / downloadingInfo.getFileSize());
					}
					return rst;
				}
			}
		}
		
		// When the key is not active, a stored state of 1 gives 100; a missing record or any other
		// state gives 0.
		KGFileDownloadInfo info = FileServiceUtil.getDownloadInfo(downloadKey);
		if(info != null && info.getDownloadState() == 1) {
			LogUtil.debug(logTag, "complet");
			rst = 100;
		}else {
			LogUtil.debug(logTag, "download 0fail");
			rst = 0;
		}
		
		return rst;			
	}

}
