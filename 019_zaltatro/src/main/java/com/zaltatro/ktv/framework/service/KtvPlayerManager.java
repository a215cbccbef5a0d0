/*
 * Plays songs identified by a hash through one KGPlayer, streaming each song from a download built
 * by the file service. Player callbacks arrive on whatever thread KGPlayer uses and are posted as
 * messages to a private HandlerThread, where PlayerHandler forwards them to the listeners callers
 * have set. A connectivity receiver pauses this holder's downloads or re-prepares the last song
 * when the network changes. The state code, the playing flag, position and seekOnPrepare are
 * shared by these paths, which lets a song that failed mid-stream resume at its saved position.
 * Callers obtain the object through getInstance, and release tears down the player, thread and
 * receiver.
 */
package com.zaltatro.ktv.framework.service;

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

import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.filemanager.IFileDownloadCallback;
import com.zaltatro.common.filemanager.StreamFactory;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.playcontrol.PlayControlClient;
import com.zaltatro.common.playcontrol.PlayControlManager;
import com.zaltatro.common.player.engine.KGPlayer;
import com.zaltatro.common.player.engine.PlayerBase;
import com.zaltatro.common.stream.StreamBase;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.tencent.mm.sdk.plugin.MMPluginOAuth;

import java.util.Iterator;
import java.util.List;

/**
 * Implements PlayControlClient so the shared PlayControlManager can ask it to pause when another
 * client takes control; start asks for control before playing.
 */
public class KtvPlayerManager implements PlayControlClient {
	
	private final PlayerHandler handler;
	private final HandlerThread backgroundThread;
	private Context context;
	private KGPlayer player;
	private static KtvPlayerManager instance;	
	/**
	 * Written from caller threads and from the player's error callback; downloadAndPlay reads it
	 * to decide whether a repeated request for the loaded hash must restart playback.
	 */
	private int state;
	/**
	 * Whether playback should run once the player is prepared: ON_PREPARED calls start only while
	 * this is true. Writes happen inside synchronized (lock).
	 */
	private boolean playing;
	PlayControlListener playControlListener;
	private OnPlayerCompletionListener completionListener;
	private OnPlayerErrorListener errorListener;
	private OnPlayerInfoListener progressListener;
	private OnPlayerPreparedListener preparedListener;
	private PlaybackListener bufferListener;
	/**
	 * Playback position in ms, captured in onError so retryCurrentSong can seek back to it after
	 * re-preparing; set to 0 whenever a different hash is loaded.
	 */
	private int position;
	/**
	 * Hash of the loaded source. It is emptied on stop and on completion, so a later play of the
	 * same hash builds a fresh stream instead of only restarting.
	 */
	private String currentMusicHash = "";
	private byte[] lock = new byte[1];
	/**
	 * Set when the player reports an error, or when playback has caught up with the download as
	 * the network drops; while it is true, a returning connection re-prepares the song. stop
	 * clears it.
	 */
	private boolean needRetry = false;
	/**
	 * Unlike currentMusicHash, not cleared on stop or completion, so retryCurrentSong can always
	 * reload the most recent song.
	 */
	private String lastMusicHash = "";
	/**
	 * Set only by retryCurrentSong and consumed by ON_PREPARED, which then seeks to position;
	 * loading a new hash clears it.
	 */
	private boolean seekOnPrepare = false;
	/**
	 * The hash followed by "_" and the standard quality type; getDownloadProgress finds this
	 * song's download entry by it.
	 */
	private String downloadKey = "";
	/**
	 * Static holder that groups these downloads, so the receiver can pause all of them together
	 * and getDownloadProgress can list them.
	 */
	private static FileHolder downloadHolder = new FileHolder(FileHolderTypes.KTV_LISTEN.getId(), FileHolderTypes.KTV_LISTEN.getName());
	private KtvListenNetStateReceiver netStateReceiver;
	
	/**
	 * Each callback only posts a message to handler, so state changes and listener calls happen on
	 * the background thread in the order the player reported them.
	 */
	PlayerBase.Listener playerListener = new PlayerBase.Listener() {
		
		@Override
		public void onBufferingUpdate(PlayerBase mp,int percent) {
			// The buffering percentage travels in arg2 and is handed unchanged to bufferListener.
			Message msg = handler.obtainMessage(PlayerHandler.ON_BUFFERUPDATE);
			msg.arg2 = percent;
			handler.sendMessage(msg);
		}
		
		@Override
		public void onCompletion(PlayerBase mp) {
			Message msg = handler.obtainMessage(PlayerHandler.ON_COMPLETE);
        	handler.sendMessage(msg);
			
		}
		
		@Override
		public void onBufferEnd() {
			LogUtil.log("KtvPlayerManager onBufferEnoughStart()");
			Message msg = handler.obtainMessage(PlayerHandler.ON_BUFFER_ENOUGH);
	        handler.sendMessage(msg);
			
		}
		
		@Override
		public void onPlayStart() {
			
			
		}
		
		@Override
		public void onBufferStart() {
			LogUtil.log("KtvPlayerManager onBufferNotEnoughPause()");
			Message msg = handler.obtainMessage(PlayerHandler.ON_BUFFER_NOT_ENOUGH);
	        handler.sendMessage(msg);
		}
		
		@Override
		public void onSeekComplete(PlayerBase mp) {
			
		}
		
		@Override
		public boolean onError(PlayerBase mp, int what, int extra) {
			
			// Records the position and the stopped state immediately, before the handler runs, so
			// a retry triggered by the network can resume at the failure point.
			needRetry = true;
			position = player.getCurrentPosition();
			LogUtil.debug("KtvPlayerManager", "position:" + position);
			setState(6);
			Message msg = handler.obtainMessage(PlayerHandler.ON_ERROR);
			msg.arg2 = extra;
			handler.sendMessage(msg);
			return false;
		}
		
		@Override
		public boolean onInfo(String mp) {
			return false;
		}
		
		@Override
		public void onPrepared(PlayerBase mp) {
			Message msg = handler.obtainMessage(PlayerHandler.ON_PREPARED);
	        handler.sendMessage(msg);
			
		}
	};
	
	/**
	 * Builds the player with this listener attached before any source is set, registers with
	 * PlayControlManager, starts the thread whose looper drives PlayerHandler, subscribes
	 * downloadCallback to this holder's downloads and listens for connectivity changes.
	 */
	private KtvPlayerManager(final Context context){
		this.context = context;		
		player = new KGPlayer(this.context);
		player.setListener(playerListener);
		PlayControlManager.getInstance().register(this);	
		backgroundThread = new HandlerThread("KtvPlayerManager$backgroundThread");
		backgroundThread.start();
		handler = new PlayerHandler(backgroundThread.getLooper());
		FileServiceUtil.registerDownloadCallback(FileHolderTypes.KTV_LISTEN.getId(), downloadCallback, true);

		netStateReceiver = new KtvListenNetStateReceiver();
		IntentFilter netFilter = new IntentFilter();
		netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.context.registerReceiver(netStateReceiver, netFilter);
	}
	public class KtvListenNetStateReceiver extends MMPluginOAuth.Receiver {
		// network type codes: 1 = none, 2 = mobile, 3 = wifi
		private int lastNetType = 0;
		/**
		 * Starts at 0, which matches none of the codes, so the first broadcast after registration
		 * is always processed.
		 */
		private int netType = 0;

		@Override
		public void onReceive(Context context, Intent intent) {
			// The literal is the value of ConnectivityManager.CONNECTIVITY_ACTION.
			boolean bool = intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE");
			try{
				if (bool) {
					FileServiceUtil.onNetworkChanged();
					ConnectivityManager localConnectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
					// Types 0 and 1 are the platform's TYPE_MOBILE and TYPE_WIFI. Mobile is tested
					// first, so a device with both connected is recorded as 2.
					NetworkInfo mobNetInfo = localConnectivityManager.getNetworkInfo(0);
	                NetworkInfo wifiNetInfo = localConnectivityManager.getNetworkInfo(1);
	                if (mobNetInfo != null && mobNetInfo.isConnected()){
	                	netType = 2;
	                }else if(wifiNetInfo != null && wifiNetInfo.isConnected()){
	                	netType = 3;
	                }else{
	                	netType = 1;
	                }
	                // Repeated broadcasts for the same network type are ignored, so a retry or
	                // pause happens once per change.
	                if(netType == lastNetType){
	                	return;
	                }
	                lastNetType = netType;
	                // On mobile, when DeviceUtils.isOfflineNonWifi returns true, the holder's
	                // downloads are paused and no retry is attempted.
	                if(netType == 2 && DeviceUtils.isOfflineNonWifi(KtvPlayerManager.this.context)){
	                	LogUtil.info("KtvPlayerManager", "mCurNetType-->:" + netType);
	                	FileServiceUtil.pauseHolderDownloads(downloadHolder);
	                }else if(netType == 2 || netType == 3){
	                	LogUtil.info("KtvPlayerManager", "isNeedToRetryPlay-->:" + needRetry);
	                	if(needRetry && !DeviceUtils.isOfflineNonWifi(KtvPlayerManager.this.context)){
	                		retryCurrentSong();
	                	}
	                }else if(netType == 1){
	                	// Compares playback and download progress as percentages. At 90000 of
	                	// 180000 ms playProcess is 50; with 40% downloaded, 50 > 39 sets
	                	// needRetry, while 51% downloaded gives 50 > 50, which is false. A
	                	// duration of 0 leaves playProcess at 0.
	                	int playProcess = 0;
	                	int playPos = getCurrentPosition();
	                	int playDur = getDuration();
	                	if(playDur > 0){
	                		playProcess = playPos * 100 / playDur;
	                	}
	                	if(playProcess > getDownloadProgress() - 1){
	                		needRetry = true;
	                	}
	                	
	                }
				}
			}catch(Exception e){
				// Any failure while reading network state is logged and the broadcast is dropped.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Synchronized so only one instance is built; the context passed on later calls is ignored
	 * until release clears the instance.
	 */
	public static synchronized KtvPlayerManager getInstance(Context context)  {
		if (instance == null) {
			instance = new KtvPlayerManager(context);
		}
		return instance;
	}
	
	protected boolean isPlayerReady() {
		return player != null;
	}
	
	public void release()  {
		if (isPlayerReady()) {
			player.release();
			player = null;
		}
		// Clears the singleton so the next getInstance builds a fresh player, and ends the
		// handler thread. The download callback registration is left in place.
		instance = null;
		backgroundThread.quit();
		if(netStateReceiver != null){
			try{
				// unregisterReceiver throws when the receiver is not registered, so the failure is
				// swallowed and teardown continues.
				context.unregisterReceiver(netStateReceiver);
				netStateReceiver = null;
			}catch(Exception e){
				
			}
		}
		
    }

	/**
	 * Clearing playing means a prepare that completes after the pause does not start playback
	 * again.
	 */
	public void pause(){
		if (isPlayerReady()) {
			player.pause();
			LogUtil.info("KtvPlayerManager", "pausePlay");
			setState(4);
			synchronized (lock) {
    			playing = false;
			}
		}
	}
	
	private synchronized void setCurrentHash(String musichash) {
        currentMusicHash = musichash;
    }
	
	/**
	 * Same as stop except that needRetry keeps its value; used when a song plays to its end.
	 */
	private void stopOnCompletion() {
		if (isPlayerReady()) {
			setCurrentHash("");
			player.stop();
			LogUtil.info("KtvPlayerManager", "stopPlay");
			setState(6);
			synchronized (lock) {
    			playing = false;
			}
		}
	}
	
	public void stop() {
		if (isPlayerReady()) {
			setCurrentHash("");
			player.stop();
			LogUtil.info("KtvPlayerManager", "stopPlay");
			setState(6);
			needRetry = false;
			synchronized (lock) {
    			playing = false;
			}
		}
	}
	
	/**
	 * Control is requested before the player check, so other clients are asked to pause even after
	 * release.
	 */
	public void start() {
		PlayControlManager.getInstance().requestControl(this);
		if (isPlayerReady()) {
			player.start();
			LogUtil.info("KtvPlayerManager", "startPlay");
			setState(3);
			synchronized (lock) {
    			playing = true;
			}
		}
	}
	
	/**
	 * A binder stub, so its methods run on binder threads rather than on handler. Error 104 is
	 * passed straight to errorListener as code 104, without going through the handler.
	 */
	public class DownloadCallback extends IFileDownloadCallback.Stub{
		
		@Override
		public void onDownloadProgress(long jobID, KGDownloadingInfo info)
				throws RemoteException {
			LogUtil.debug("download", "试听下载进度:" + info.getFileName() + "-" + info.getDownloadedSize() + "/" + info.getFileSize());
		}
		
		@Override
		public void onDownloadStatus(long jobID, KGDownloadingInfo info,
				int error) throws RemoteException {
			LogUtil.debug("download", "试听下载状态:" + info.getFileName() + " status:" +
					info.getState().name() + " error: " + error);
			if(error == 104 && errorListener != null){
				errorListener.onError(104, 0);
			}
		}
		
	}
	
	public DownloadCallback downloadCallback = new DownloadCallback();
	/**
	 * With a new hash it builds a stream, prepares asynchronously and sets playing so ON_PREPARED
	 * starts playback. With the loaded hash it seeks to 0 and, if the state is not 3, posts
	 * ON_PREPARED so preparedListener hears of the restart; then it starts at once.
	 */
	private synchronized void downloadAndPlay(String musichash) throws RemoteException {
		LogUtil.debug("download hashkey", "" + musichash);
		if (isPlayerReady()) {
			// An empty or null hash is logged and ignored, and the current playback is left
			// untouched.
			if(TextUtils.isEmpty(musichash)){
				LogUtil.info("KtvPlayerManager", "数据源有问题，网络哈希:" + musichash);
				return;
			}
			try {
				if (!currentMusicHash.equals(musichash)) {
					// Clearing these stops a pending retry seek for the previous song from
					// applying to the new one.
					position = 0;
					seekOnPrepare = false;
					KGFile file=new KGFile();
					file.setHashValue(musichash);
					file.setMusicHash(musichash);
					file.setQualityType(SongQuality.STANDARD.getType());
					file.setFileHash(musichash);
                    downloadKey = musichash + "_" + SongQuality.STANDARD.getType();
					file.setFileKey(downloadKey);
					StreamBase dataSource = StreamFactory.createStream(file, downloadHolder);
					player.setDataSource(this.context, dataSource);
					setCurrentHash(musichash);
					lastMusicHash = musichash;
					LogUtil.info("KtvPlayerManager", "setDataSource--source:" + musichash);
					// 3 is the platform's AudioManager.STREAM_MUSIC.
					player.setAudioStreamType(3);
					player.prepareAsync();
					
					synchronized (lock) {
		    			playing = true;
					}
				} else {
					if (getState() != 3) {
						LogUtil.info("KtvPlayerManager", "setDataSource--curMusicHash:" + currentMusicHash + ",musichash" + musichash
								+ ",startPlay()");
						seekTo(0);

						Message msg = handler.obtainMessage(PlayerHandler.ON_PREPARED);
						handler.sendMessage(msg);
					}

					start();
				}
			} catch (Exception e) {
				// Any failure marks the state stopped and posts ON_ERROR with arg2 0, so
				// errorListener receives onError(5, 0).
				e.printStackTrace();
				setState(6);
				handler.sendMessage(handler.obtainMessage(PlayerHandler.ON_ERROR));
			}
		}
	}
	
	public void play(final String musichash) throws RemoteException {
		downloadAndPlay(musichash);
	}

	@Override
	public void onPauseRequested(PlayControlManager pc) {
		if (isPlayerReady()) {
			pause();
			// The pause runs synchronously; playControlListener is told afterwards on the
			// background thread.
			Message msg = handler.obtainMessage(PlayerHandler.ON_PAUSED);
			handler.sendMessage(msg);
		}
		
	}
	
	
	/**
	 * Returns 0 once release has dropped the player, which keeps the receiver's progress check
	 * working.
	 */
	public int getCurrentPosition() {
		return	isPlayerReady() ? player.getCurrentPosition() : 0;
	}
	
	public int getDuration() {
		return  isPlayerReady() ? player.getDuration() : 0;
	}
	
	public int getState() {
		return state;
	}
	
	public void setVolume(int volume) throws RemoteException {
		if (isPlayerReady()) {
			player.setVolume(volume, volume);
		}
	}
	
	/** State codes: 3 playing, 4 paused, 6 stopped or failed. */
	protected void setState(final int state){
		this.state = state;
		LogUtil.info("KtvPlayerManager", "setCurrentState--state:" + this.state);
	}
	
	public void seekTo(final int msec) {
		if (isPlayerReady()) {
			LogUtil.info("KtvPlayerManager", "seekTo--position:" + position);
			player.seekTo(msec);
		}
	}
	
	/**
	 * Runs on backgroundThread, so every listener call it makes happens off the caller's thread.
	 * The constants are the message codes posted by playerListener and downloadAndPlay.
	 */
	private class PlayerHandler extends Handler{
		
		public static final int ON_PREPARED = 0;
		public static final int ON_COMPLETE = 1;
		public static final int ON_ERROR = 2;
		public static final int ON_PAUSED = 3;
		public static final int ON_BUFFER_ENOUGH = 4;
		public static final int ON_BUFFER_NOT_ENOUGH = 5;
		public static final int ON_BUFFERUPDATE = 6;


		public PlayerHandler(Looper looper) {
			super(looper);
		}
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ON_PREPARED:
				try {
					LogUtil.info("KtvPlayerManager", "onPrepared");
					if(playing){
						start();
					}
					// The seek runs after start so a retried song resumes at the position saved in
					// onError.
					if (seekOnPrepare) {
						seekTo(position);
						seekOnPrepare = false;
					}
					if (preparedListener != null) {
						preparedListener.onPrepared();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case ON_COMPLETE:
				try {
					LogUtil.info("KtvPlayerManager", "onCompletion");
					// Stopping clears the current hash, so playing the same song again rebuilds
					// its stream.
					stopOnCompletion();
					if (completionListener != null) {
						completionListener.onCompletion();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case ON_ERROR:
				try {
					if (errorListener != null) {
						LogUtil.info("KtvPlayerManager", "onError--extra:" + msg.arg2);
						// Player errors reach the listener as code 5 with the player's extra
						// value; DownloadCallback reports its own failure as code 104.
						errorListener.onError(5, msg.arg2);
					}
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
				break;
			case ON_PAUSED:
				if(playControlListener != null){
					try {
						playControlListener.onPaused();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			case ON_BUFFER_ENOUGH:
				if (bufferListener != null) {
					try {
						bufferListener.onBufferEnoughStart();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			case ON_BUFFER_NOT_ENOUGH:
				if (bufferListener != null) {
					try {
						bufferListener.onBufferNotEnoughPause();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			case ON_BUFFERUPDATE:
				if (bufferListener != null) {
					try {
						bufferListener.onBufferingUpdate(msg.arg2);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	public void setCompletionListener(OnPlayerCompletionListener listener) {
		completionListener = listener;
	}
	
	public void setErrorListener(OnPlayerErrorListener listener) {
		errorListener = listener;
	}
	
	public void setProgressListener(OnPlayerInfoListener listener) {
		progressListener = listener;
	}
	
	public void setPreparedListener(OnPlayerPreparedListener listener) {
		preparedListener = listener;
	}
	
	public void setPlayControlListener(PlayControlListener playControlProtocolListener){
		playControlListener = playControlProtocolListener;
	}
	
	public void setBufferListener(PlaybackListener onPlayerBufferListener){
		bufferListener = onPlayerBufferListener;
	}
	
	/**
	 * Rebuilds the stream for lastMusicHash under the same download key and re-prepares it.
	 * position is left as it is and seekOnPrepare is set, so ON_PREPARED resumes there. Failures
	 * are only logged.
	 */
	public void retryCurrentSong() {
		if(lastMusicHash != ""){
			LogUtil.info("KtvPlayerManager", "retryPlayCurrentSong"+ "-->hash:" + lastMusicHash);
			try {
				
				seekOnPrepare = true;
				
				KGFile file=new KGFile();
				file.setHashValue(lastMusicHash);
				file.setMusicHash(lastMusicHash);
				file.setQualityType(SongQuality.STANDARD.getType());
				file.setFileHash(lastMusicHash);
				downloadKey = lastMusicHash + "_" + SongQuality.STANDARD.getType();
				// The file key matches downloadKey and the key set in downloadAndPlay.
				file.setFileKey(downloadKey);
				StreamBase dataSource = StreamFactory.createStream(file, downloadHolder);
				player.setDataSource(this.context, dataSource);
				
				setCurrentHash(lastMusicHash);
				LogUtil.info("KtvPlayerManager", "setDataSource--source:" + lastMusicHash);
				player.setAudioStreamType(3);
				player.prepareAsync();
				playerListener.onBufferEnoughStart();
				synchronized (lock) {
					playing = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns 0 to 100 for downloadKey. An active entry gives downloaded * 100 / size, e.g.
	 * 3000000 of 4000000 bytes gives 75. With no active entry, it gives 100 when the downloaded
	 * info has state 1, else 0.
	 */
	public int getDownloadProgress(){
		List<KGDownloadingInfo> downloadingList = null;
		KGDownloadingInfo downloadingInfo;
		KGFileDownloadInfo downloadedinfo;
		int nDurationDownloaded = 0;
		LogUtil.debug("download key", downloadKey + "");
		{
			downloadingList = FileServiceUtil.getDownloadingInfos(downloadHolder);
			if (downloadingList != null && downloadingList.size() > 0)
			{
				Iterator localIterator = downloadingList.iterator();
				while (localIterator.hasNext()) {
					downloadingInfo = (KGDownloadingInfo) localIterator.next();
					if (downloadKey.equals(downloadingInfo.getKey())) {
						LogUtil.debug("download size", downloadingInfo.getDownloadedSize() + "");
						// Multiplying by 100L keeps the product in long arithmetic, so large byte
						// counts do not overflow before the division.
						return (int) (100L * downloadingInfo.getDownloadedSize() / downloadingInfo.getFileSize());
					}
				}
			}
			
			downloadedinfo = FileServiceUtil.getDownloadedInfo(downloadKey);
			if ((downloadedinfo != null) && (downloadedinfo.getDownloadState() == 1))
			{
				nDurationDownloaded = 100;
				LogUtil.debug("download 100", "complet");
			} else {
				LogUtil.debug("download 0", "fail");
			}
		}
		return nDurationDownloaded;
	}

}
