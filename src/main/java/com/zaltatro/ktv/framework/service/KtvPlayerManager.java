/*
 * Wraps one native-backed player behind a lazily created singleton that streams songs identified
 * by a hash. playMusic builds a standard-quality file entry, opens a stream for it under the
 * shared downloadHolder and prepares asynchronously. Player, focus and buffer events are posted as
 * messages to a private handler thread, which starts playback after preparation, resets on
 * completion and notifies the registered listeners. A connectivity receiver flags a retry when the
 * network drops and playback has caught up with the download, then calls retryPlay once mobile or
 * wifi returns, seeking back to the position saved on error. Download state changes carrying one
 * of a fixed set of error codes are forwarded to the same error listener.
 */
package com.zaltatro.ktv.framework.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.playback.PlaybackFocusListener;
import com.zaltatro.common.playback.PlaybackFocusManager;
import com.zaltatro.common.player.audioplayer.AudioPlayerStatus;
import com.zaltatro.common.stream.StreamBase;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.List;

public class KtvPlayerManager implements PlaybackFocusListener {
	/**
	 * Message codes for PlaybackHandler: each player, focus or buffer event is posted under one of
	 * these and dispatched in handleMessage.
	 */
	private static final int PrepareCompleted = 0;
	private static final int PlaybackCompleted = 1;
	private static final int PlaybackError = 2;
	private static final int PlaybackNeedStop = 3;
	private static final int PlaybackBufferEnd = 4;
	private static final int PlaybackBufferStart = 5;
	private static final int PlaybackBufferUpdate = 6;
	private static final int PlaybackKugouPlayerStop = 7;

	private final String logTag = "KtvPlayerManager";
	/**
	 * Created lazily under the class lock by getInstance; release sets it back to null.
	 */
	private static KtvPlayerManager sInstance = null;
	/**
	 * Stays null until the native libraries load; while it is null, isPlayerReady tries to load
	 * again, so any public method that checks it can trigger a load attempt.
	 */
	private com.zaltatro.common.player.kgplayer.KGPlayer audioPlayer;
	private final HandlerThread handlerThread;
	private final PlaybackHandler handler;
	private OnPlayerInfoListener stateListener;
	private OnPlayerPreparedListener preparedListener;
	private OnPlayerCompletionListener completionListener;
	private OnPlayerErrorListener errorListener;
	AskStopCallback playControlListener;
	private KtvPlayerBufferListener bufferListener;
	private KtvPlayerStopListener stopListener;
	private Context appContext;
	/**
	 * Position passed to seekTo after a retried prepare; onError stores the player's position
	 * here, retryPlay may overwrite it, and playHash resets it to 0 for a new hash.
	 */
	private int position;
	/**
	 * Written under lock by the play, pause and stop paths and read by the handler on
	 * PrepareCompleted to decide whether to start playback.
	 */
	private boolean playRequested;
	private int currentState;// 播放器当前状态
	/**
	 * Empty means nothing is loaded, so the next playHash with any non-empty hash takes the
	 * new-source path; stop and reset clear it, while lastHash keeps the hash for retryPlay.
	 */
	private String currentHash = "";
	private byte[] lock = new byte[1];
	/**
	 * Set by onError and by the receiver when the network drops, read by the receiver on reconnect
	 * to call retryPlay; only stopPlay clears it.
	 */
	private boolean needRetry = false;
	private String lastHash = "";
	/**
	 * Shared by every stream this manager opens; the download listener, getDownloadPercent and
	 * stopDownloadByHolder all select jobs by its id.
	 */
	public static FileHolder downloadHolder = new FileHolder(com.zaltatro.common.filemanager.entity.FileHolderTypes.KTV_PLAYER.getId(),
			com.zaltatro.common.filemanager.entity.FileHolderTypes.KTV_PLAYER.getName());
	/**
	 * True only for loads started by retryPlay, so PrepareCompleted seeks to position; playHash
	 * clears it so a new song starts at the beginning.
	 */
	private boolean seekOnPrepare = false;
	/**
	 * Hash joined to the standard quality type with "_", e.g. "abc" becomes "abc_" plus that type;
	 * getDownloadPercent looks up this key.
	 */
	private String downloadKey = "";
	private KtvListenNetStateReceiver netStateReceiver;

	public static synchronized KtvPlayerManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new KtvPlayerManager(context);
		}
		return sInstance;
	}

	private KtvPlayerManager(Context context) {
		appContext = context;
		// Loading here also attaches playerCallback, whose methods post to handler, before handler
		// is assigned below.
		loadLibs2();
		handlerThread = new HandlerThread("KtvPlayerManager$backgroundThread");
		handlerThread.start();
		handler = new PlaybackHandler(handlerThread.getLooper());
		PlaybackFocusManager.getInstance().register(this);
		// The listener is registered for the holder id, so only jobs created under downloadHolder
		// report to it.
		com.zaltatro.common.filemanager.service.util.FileServiceUtil.registerDownloadListener(com.zaltatro.common.filemanager.entity.FileHolderTypes.KTV_PLAYER.getId(), downloadListener, true);
		netStateReceiver = new KtvListenNetStateReceiver();
		IntentFilter netFilter = new IntentFilter();
		netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		BroadcastHelper.registerReceiver(netStateReceiver, netFilter);
	}

	protected boolean isPlayerReady() {
		if (audioPlayer == null)
			loadLibs2();
		return (this.audioPlayer != null);
	}

	private void loadLibs2() {
		LogUtil.info(logTag, "loadLibs()");
		// If loading fails, audioPlayer stays null and every method that checks isPlayerReady does
		// nothing or returns 0.
		if (com.zaltatro.common.player.kgplayer.loader.NativeLibLoader.load()) {
			audioPlayer = new com.zaltatro.common.player.kgplayer.KGPlayer(appContext);
			audioPlayer.setPlayerListener(playerCallback);
		}
		
	}

	/**
	 * Clears the singleton, so the next getInstance builds a fresh manager with a new handler
	 * thread and registrations. The PlaybackFocusManager registration and the download listener of this
	 * instance are not removed here.
	 */
	public void release() {
		if (isPlayerReady()) {
			this.audioPlayer.release();
			this.audioPlayer = null;
		}
		sInstance = null;
		// After quit, messages posted to handler are no longer delivered, so no listener receives
		// further events from this instance.
		handlerThread.quit();
		if (netStateReceiver != null) {
			try {
				// An exception here is swallowed and leaves the field set.
				BroadcastHelper.unregisterReceiver(netStateReceiver);
				netStateReceiver = null;
			} catch (Exception e) {
			}
		}
	}

	public void pausePlay() {
		if (isPlayerReady()) {
			audioPlayer.pause();
			LogUtil.event(logTag, "pausePlay");
			setCurrentState(4);// paused
			synchronized (lock) {
				// Cleared so a PrepareCompleted that arrives after the pause does not start
				// playback again.
				this.playRequested = false;
			}
		}
	}

	private synchronized void setCurrentHash(String musichash) {
		this.currentHash = musichash;
	}

	/**
	 * Same as stopPlay except that needRetry is kept; the completion path uses it, so a pending
	 * retry flag survives the end of a song.
	 */
	private void resetPlayer() {
		if (isPlayerReady()) {
			setCurrentHash("");
			audioPlayer.stop();
			LogUtil.event(logTag, "stopPlay");
			setCurrentState(6);// stopped
			synchronized (lock) {
				this.playRequested = false;
			}
		}
	}

	public void stopPlay() {
		if (isPlayerReady()) {
			setCurrentHash("");
			audioPlayer.stop();
			LogUtil.event(logTag, "stopPlay");
			setCurrentState(6);// stopped
			// Clearing the flag means a later reconnect will not restart a song the caller
			// stopped.
			needRetry = false;
			synchronized (lock) {
				this.playRequested = false;
			}
		}
	}

	/**
	 * Also stops listening to PlaybackFocusManager, so after playback has started once, onFocusLoss
	 * is no longer delivered.
	 */
	public void startPlay2() {

		unregisterCallback();
		if (isPlayerReady()) {
			this.audioPlayer.start();
			LogUtil.event(logTag, "startPlay");
			setCurrentState(3);// playing
			synchronized (lock) {
				this.playRequested = true;
			}
		}
	}

	
	private void unregisterCallback() {
		com.zaltatro.common.playback.PlaybackFocusManager.getInstance().unregister(this);
	}

	/**
	 * Synchronized, so concurrent playMusic calls run one at a time. A new hash loads a fresh
	 * source and relies on PrepareCompleted to start it; the same hash restarts it in place.
	 * Exceptions from the file or player calls are printed and swallowed, leaving the earlier
	 * state. An empty or null hash is only logged.
	 */
	private synchronized void playHash(String musichash) throws RemoteException {
		LogUtil.debug("download hashkey", "" + musichash);
		if (isPlayerReady()) {
			if (!TextUtils.isEmpty(musichash)) {
				try {
					// Example: playMusic("abc") twice in a row; the first call prepares the
					// stream, the second reaches the else branch and, if the song is already
					// playing (state 3), only calls startPlay2.
					if(!currentHash.equals(musichash)){
						position = 0;
						seekOnPrepare = false;
						KGFile file = new KGFile();
						file.setHashValue(musichash);
						file.setSourceHash(musichash);
						file.setQualityType(SongQuality.STANDARD.getType());
						file.setFileHash(musichash);
						downloadKey = ""+musichash+"_"+SongQuality.STANDARD.getType();
						file.setFileKey(downloadKey);
						StreamBase dataSource = com.zaltatro.common.filemanager.StreamFactory.create(file, downloadHolder);
						this.audioPlayer.setDataSource(appContext, dataSource);
						// Set only after setDataSource returns, so if it throws currentHash keeps
						// the previous value.
						setCurrentHash(musichash);
						lastHash = musichash;
						LogUtil.event(logTag, "setDataSource--source:" + musichash);
						this.audioPlayer.setStreamType(3);
						this.audioPlayer.prepareAsync();
						synchronized (lock) {
							this.playRequested = true;
						}
					}else{
						// When the song is loaded but not playing, it is rewound to 0 and a
						// PrepareCompleted is posted so the prepared listener fires as it would
						// for a new load.
						if(getCurrentState() != 3){
							LogUtil.event(logTag, "setDataSource--curMusicHash:" + currentHash+",musichash"+musichash+",startPlay()");
							seekOnPrepare = false;
							seekTo(0);
							Message msg = handler.obtainMessage(PrepareCompleted);
							handler.sendMessage(msg);
						}
						startPlay2();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				LogUtil.event(logTag, "数据源有问题，网络哈希:" + musichash);
			}
		}
	}

	/**
	 * Runs on handlerThread, so every listener callback is delivered there rather than on the
	 * caller's or the player's thread; RemoteException from a listener is printed and dropped.
	 */
	private class PlaybackHandler extends Handler {
		public PlaybackHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PrepareCompleted:
				try {
					LogUtil.event(logTag, "onPrepared");
					if (playRequested) {
						startPlay2();
					}
					// Playback is started before the seek, so a retried song resumes from the
					// saved position.
					if (seekOnPrepare) {
						seekTo(position);
					}
					if (preparedListener != null) {
						preparedListener.onPrepared();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case PlaybackCompleted:
				try {
					LogUtil.event(logTag, "onCompletion");
					// resetPlayer clears the hash and sets state 6 before the listener runs, so a
					// later playMusic with the same hash loads the source again.
					resetPlayer();
					if (completionListener != null) {
						completionListener.onCompletion();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case PlaybackError:
				try {
					if (errorListener != null) {
						LogUtil.event(logTag, "onError--extra:" + msg.arg2);
						// Player errors always arrive as 5 with the player's extra; download
						// errors use their own code and 0.
						errorListener.onError(5, msg.arg2);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case PlaybackNeedStop:
				if (playControlListener != null) {
					try {
						// Posted by onFocusLoss after the player has already been paused.
						playControlListener.onAskStop();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			case PlaybackBufferEnd:
				if (bufferListener != null) {
					try {
						bufferListener.onBufferEnd();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			case PlaybackBufferStart:
				if (bufferListener != null) {
					try {
						bufferListener.onBufferStart();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			case PlaybackBufferUpdate:
				if (bufferListener != null) {
					try {
						// arg2 carries the percent from onBufferingUpdate.
						bufferListener.onBufferUpdate(msg.arg2);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case PlaybackKugouPlayerStop:
				if (stopListener != null) {
					try {
						// arg2 is the stream's error code, or 0 when onStatusChanged posts the
						// stop itself.
						stopListener.onStop(msg.arg2);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			}

		}

	};

	public void playMusic(String musichash) throws RemoteException {
		playHash(musichash);
	}

	public void onFocusGain(PlaybackFocusManager manager) {
	}

	public void onFocusAbandon(PlaybackFocusManager manager) {
	}

	@Override
	public void onFocusLoss(PlaybackFocusManager networkMonitor) {
		// Only delivered while registered with PlaybackFocusManager; startPlay2 unregisters, so
		// this runs only before the first start.
		if (isPlayerReady()) {
			pausePlay();
			Message msg = handler.obtainMessage(PlaybackNeedStop);
			handler.sendMessage(msg);
		}
	}

	public int getPosition() {
		// Returns 0 when no player is loaded, as does getDuration.
		return (isPlayerReady() ? audioPlayer.getCurrentPosition() : 0);
	}

	public int getDuration() {
		return (isPlayerReady() ? audioPlayer.getDuration() : 0);
	}

	public int getCurrentState() {
		return currentState;
	}

	public void setVolume(int volume) throws RemoteException {
		if (isPlayerReady()) {
			// Scales the volume by the device maximum, e.g. 7 with a maximum of 15 gives about
			// 0.467 on both channels; a maximum of 0 gives 0.
			float value = ((float) com.zaltatro.common.utils.NetworkUtils.getMaxVolume(appContext) > 0) ? (float) volume / (float) com.zaltatro.common.utils.NetworkUtils.getMaxVolume(appContext) : 0;
			audioPlayer.setVolume(value, value);
		}
	}

	protected void setCurrentState(int state) {
		this.currentState = state;
		LogUtil.event(logTag, "setCurrentState--state:" + currentState);
	}

	public void seekTo(int msec) {
		if (isPlayerReady()) {
			LogUtil.event(logTag, "seekTo--position:" + position);
			audioPlayer.seekTo(msec);
			
		}
	}

	public void setCompletionListener(OnPlayerCompletionListener listener) {
		this.completionListener = listener;
	}

	public void setErrorListener(OnPlayerErrorListener listener) {
		this.errorListener = listener;
	}

	public void setStateListener(OnPlayerInfoListener listener) {
		this.stateListener = listener;
	}

	public void setPreparedListener(OnPlayerPreparedListener listener) {
		this.preparedListener = listener;
	}

	public void setPlayControlListener(AskStopCallback playControlProtocolListener) {
		this.playControlListener = playControlProtocolListener;
	}

	public void setBufferListener(KtvPlayerBufferListener onPlayerBufferListener) {
		this.bufferListener = onPlayerBufferListener;
	}

	public void setStopListener(KtvPlayerStopListener onPlayerStopListener) {
		this.stopListener = onPlayerStopListener;
	}
	
	public void retryPlay(int pos) {
		// Needs a hash from an earlier playHash; pos -1 keeps the stored position. It reloads even
		// when the hash is already current. Example: an error at 42000 stores 42000, a reconnect
		// calls retryPlay(-1), and PrepareCompleted starts playback and seeks to 42000.
		if(isPlayerReady() && lastHash!=""){
			LogUtil.event(logTag, "retryPlayCurrentSong-->hash:"+lastHash);
			if(pos!=-1){
				position = pos;
			}
			
			try {
				seekOnPrepare = true;
				KGFile file = new KGFile();
				file.setHashValue(lastHash);
				file.setSourceHash(lastHash);
				file.setQualityType(SongQuality.STANDARD.getType());
				file.setFileHash(lastHash);
				downloadKey = ""+lastHash+"_"+SongQuality.STANDARD.getType();
				file.setFileKey(downloadKey);
				StreamBase dataSource = com.zaltatro.common.filemanager.StreamFactory.create(file, downloadHolder);
				// The file key here is downloadKey, carrying the quality suffix.
				this.audioPlayer.setDataSource(appContext, dataSource);
				setCurrentHash(lastHash);
				LogUtil.event(logTag, "setDataSource--source:" + lastHash);
				this.audioPlayer.setStreamType(3);
				this.audioPlayer.prepareAsync();
				// Called directly so the buffer listener gets onBufferEnd when the retry begins.
				playerCallback.onBufferEnoughStart();
				synchronized (lock) {
					this.playRequested = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns 0..100 for the current downloadKey: the live ratio while the job is still
	 * downloading, 100 if the file manager reports the key finished, otherwise 0. For example,
	 * 3,000,000 of 4,000,000 bytes gives 75. The multiply is done in long so large sizes do not
	 * overflow before the divide.
	 */
	public int getDownloadPercent() {
		LogUtil.debug("download key", ""+downloadKey);
		int percent = 0;
		List<KGDownloadingInfo> downloadingInfoList = com.zaltatro.common.filemanager.service.util.FileServiceUtil
				.getDownloadingInfos(downloadHolder.getId());
		if (downloadingInfoList != null && downloadingInfoList.size() > 0) {
			for (KGDownloadingInfo downloadingInfo : downloadingInfoList) {
				// The first entry with a matching key decides the result.
				if (downloadKey.equals(downloadingInfo.getKey())) {
					LogUtil.debug("download size", ""+downloadingInfo.getDownloadedSize());
					percent = downloadingInfo.getFileSize() > 0 ? (int) (downloadingInfo.getDownloadedSize() * 100L / downloadingInfo.getFileSize()) : 0;
					return percent;
				}
			}
		}
		// not in the downloading list: check whether it has finished
		KGFileDownloadInfo downloadedinfo = com.zaltatro.common.filemanager.service.util.FileServiceUtil
				.getDownloadInfo(downloadKey);
		if (downloadedinfo != null && downloadedinfo.isFinished()) {
			LogUtil.debug("download 100", "complet");
			percent = 100;
		} else {
			LogUtil.debug("download 0", "fail");
			percent = 0;
		}

		return percent;
	}

	/**
	 * Tracks the last network type seen: 2 for mobile, 3 for wifi, 1 for neither. Both start at 0,
	 * so the first broadcast always counts as a change.
	 */
	public class KtvListenNetStateReceiver extends BroadcastReceiver {
		private int netType;
		private int lastNetType;

		public KtvListenNetStateReceiver() {
			this.lastNetType = 0;
			this.netType = 0;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isConnectedChanged = intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION);
			try {
				if (isConnectedChanged) {
					// The file service refreshes its network state before the types are read here.
					com.zaltatro.common.filemanager.service.util.FileServiceUtil.refreshNetworkState();
					ConnectivityManager connManager = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo mobNetInfo = connManager
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					NetworkInfo wifiNetInfo = connManager
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					// Mobile is checked first, so when both report connected the type is 2.
					if (mobNetInfo != null && mobNetInfo.isConnected()) {
						netType = 2;
					} else if (wifiNetInfo != null
							&& wifiNetInfo.isConnected()) {
						netType = 3;
					} else {
						netType = 1;
					}

					// Only transitions act; repeated broadcasts with the same type are ignored.
					if (netType != lastNetType) {
						lastNetType = netType;
						// On mobile with wifi-only set, downloads for this holder are stopped and
						// no retry is made.
						if (netType == 2
								&& NetworkUtils
								.isWifiOnly(KtvPlayerManager.this.appContext)) {
							LogUtil.event(KtvPlayerManager.this.logTag,
									"mCurNetType-->:" + netType);
							com.zaltatro.common.filemanager.service.util.FileServiceUtil.stopDownloadByHolder(KtvPlayerManager.this.downloadHolder);
						}else if(netType == 2 || netType == 3 ){
							LogUtil.event(KtvPlayerManager.this.logTag,
									"isNeedToRetryPlay-->:"+KtvPlayerManager.this.needRetry);
							// Mobile data under wifi-only took the branch above, so here the
							// network may be used: with wifi-only on, this is the wifi that it asks
							// for, and playback is retried there too.
							if(KtvPlayerManager.this.needRetry){
								retryPlay(-1);
							}
						}else if (netType == 1) {
							// Example: position 60000 of 200000 gives 30; with 30 percent
							// downloaded, 30 > 29 holds and a retry is flagged unless state is 6;
							// with 31 percent it does not. So the flag is set once playback has
							// reached the downloaded share.
							int playProcess = 0;
							int playPos = getPosition();
							int playDur = getDuration();
							if (playDur > 0) {
								playProcess = playPos * 100 / playDur;
							}
							if ((playProcess > getDownloadPercent() - 1)
									&& currentState != 6) {
								needRetry = true;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only for a StreamBase whose isEof is 3, 4 or 5 does it post a stop carrying the stream's
	 * error code. It returns true only for codes 109, 116 and 118; otherwise the caller posts its
	 * own stop with 0.
	 */
	private boolean handleStreamError(Object datesource) {
		boolean handled_stream_error = false;
		if (datesource instanceof StreamBase) {
			StreamBase stream_base = (StreamBase) datesource;
			LogUtil.debug("KtvPlayerManager", "AudioPlayerStatus eof="
					+ stream_base.isEof() + ";errorCode="
					+ stream_base.getErrorCode());

			if (stream_base.isEof() == 3 || stream_base.isEof() == 4
					|| stream_base.isEof() == 5) {
				Message msg = handler
						.obtainMessage(PlaybackKugouPlayerStop);
				msg.arg2 = stream_base.getErrorCode();
				handler.sendMessage(msg);
				switch (stream_base.getErrorCode()) {
				case 109:
				case 116:
				case 118:
					handled_stream_error = true;
					break;
				default:
					break;
				}
			}
		}
		return handled_stream_error;
	}
	/**
	 * Every method posts to handler instead of calling listeners directly; onError also updates
	 * fields on the calling thread before posting.
	 */
	com.zaltatro.common.player.kgplayer.BasePlayer.PlayerListener playerCallback = new com.zaltatro.common.player.kgplayer.BasePlayer.PlayerListener() {
		@Override
		public void onBufferEnoughStart() {
			LogUtil.print("KtvPlayerManager onBufferEnoughStart()");
			Message msg = handler
					.obtainMessage(PlaybackBufferEnd);
			handler.sendMessage(msg);
		}

		public void onBufferNotEnoughPause() {
			LogUtil.print("KtvPlayerManager onBufferNotEnoughPause()");
			Message msg = handler
					.obtainMessage(PlaybackBufferStart);
			handler.sendMessage(msg);
		}

		public void onBufferingUpdate(com.zaltatro.common.player.kgplayer.BasePlayer player, int percent) {
			Message msg = handler
					.obtainMessage(PlaybackBufferUpdate);
			msg.arg2 = percent;
			handler.sendMessage(msg);
		}

		public boolean onError(com.zaltatro.common.player.kgplayer.BasePlayer player, int what,
				int extra) {
			if (isPlayerReady()) {
				// Saving the position and setting needRetry lets a later reconnect resume near the
				// failure point.
				needRetry = true;
				position  = audioPlayer.getCurrentPosition();
				LogUtil.debug(logTag, "onError position:"+position);
				setCurrentState(6);// stopped
				Message msg = handler.obtainMessage(PlaybackError);
				msg.arg2 = extra;
				handler.sendMessage(msg);
			}
			// Returns false after recording the error.
			return false;
		}

		public void onSeekComplete(com.zaltatro.common.player.kgplayer.BasePlayer player) {
		}

		public boolean interceptPath(String path) {
			return false;
		}

		public void onPlayInterrupted() {
		}

		public void onCompletion(com.zaltatro.common.player.kgplayer.BasePlayer player) {
			Message msg = handler.obtainMessage(PlaybackCompleted);
			handler.sendMessage(msg);
		}

		public void onPrepared(com.zaltatro.common.player.kgplayer.BasePlayer player) {
			Message msg = handler.obtainMessage(PrepareCompleted);
			handler.sendMessage(msg);
		}

		public void onStatusChanged(com.zaltatro.common.player.kgplayer.BasePlayer player,
				AudioPlayerStatus ps) {
			// Status 2 is only logged; status 3 posts a stop message through handleStreamError or
			// with code 0.
			switch (ps.parentStatus) {
			case 2:
				LogUtil.debug(logTag, "AudioPlayerStatus.Status_Pause");
				break;
			case 3:
				if ((Object) player instanceof com.zaltatro.common.player.kgplayer.KGPlayer) {
					Object datesource = audioPlayer.getDataSource();
					if (!handleStreamError(datesource)) {
						Message msg = handler
								.obtainMessage(PlaybackKugouPlayerStop);
						msg.arg2 = 0;
						handler.sendMessage(msg);
					}

				}
				LogUtil.debug(logTag, "AudioPlayerStatus.Status_Stop");
				break;
			default:
				LogUtil.debug(logTag, "AudioPlayerStatus=" + ps.parentStatus);
				break;
			}
		}
	};
	public DownloadJobListener downloadListener = new DownloadJobListener();

	/**
	 * Registered in the constructor for the holder id; as a Binder stub its methods may be called
	 * on a binder thread rather than handlerThread.
	 */
	public class DownloadJobListener extends com.zaltatro.common.filemanager.IFileDownloadCallback.Stub {

		@Override
		public void onProgressChanged(long jobID, KGDownloadingInfo downloadingInfo) throws RemoteException {
			LogUtil.debug("download", "试听下载进度:" + downloadingInfo.getFileName() + "-"
					+ downloadingInfo.getDownloadedSize() + "/" + downloadingInfo.getFileSize());
		}

		@Override
		public void onStateChanged(long jobID, KGDownloadingInfo downloadingInfo, int error) throws RemoteException {
			LogUtil.debug("download", "试听下载状态:" + downloadingInfo.getFileName()
					+ " status:" + downloadingInfo.getState().name() + " error: "
					+ error);
			// Only codes in this set reach the error listener, as what with 0 extra; every other
			// state change is only logged.
			if (error == 104 || error == 6 || error == 103
					|| error == 111 || error == 112 || error == 13
					|| error == 15 || error == 14 || error == 114
					|| error == 108 || error == 12 || error == 102
					|| error == 107 || error == 113 || error == 117) {
				if (errorListener != null) {
					errorListener.onError(error, 0);
				}
			}
		}
		
	}
	
}
