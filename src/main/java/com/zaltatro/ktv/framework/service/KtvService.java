/*
 * Runs as an Android service that holds one PlayerService2 for playback, recording and conversion,
 * and one ServiceDelegates for preference, song and record storage, and hands both to clients
 * through ServiceBinder. initDelegates creates whichever of the two is null. onCreate, onBind,
 * onStartCommand and the player-facing binder methods (two excepted) call it first, so after
 * releasePlayer drops the player on unbind or destroy, the next such call builds a fresh one.
 * onStartCommand reads a word from the intent's "command" extra, acts on the player according to
 * its play status, and then rebroadcasts the word.
 */
package com.zaltatro.ktv.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.headset.HeadsetManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.service.ServiceRegistry;
import com.zaltatro.common.stats.StatsReporter;
import com.zaltatro.ktv.android.notification.NotificationIntentFactory;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.headset.KtvHeadsetReceiver;

import java.util.List;

/**
 * 音频播放、录音服务
 * 
 */
public class KtvService extends Service {

	/**
	 * Both fields are volatile so the unlocked null test in initDelegates sees an instance another
	 * thread has just set. releasePlayer sets player back to null, while delegates, once built, is
	 * never cleared in this class.
	 */
	private volatile PlayerService2 player = null;
	private volatile ServiceDelegates delegates = null;

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.d("KtvService", "KtvService onBind");
		// Builds the player and delegates before the binder is handed out, because the storage
		// methods on the binder use delegates without checking it.
		initDelegates();
		return new ServiceBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.d("KtvService", "KtvService onUnbind");
		// Only the player is released and nulled; delegates is kept, and the next binder call that
		// runs initDelegates creates a new player.
		releasePlayer();
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.d("KtvService", "KtvService onCreate");
		// The created broadcast goes out last, after the player, the delegates and both
		// registrations are in place.
		initDelegates();
		registerReceivers();
		sendServiceCreatedBroadcast();
	}

	private void registerReceivers() {
		// Registers a headset receiver and then a NotificationIntentFactory under key 1 in
		// ServiceRegistry, both built on the application context; this happens on every onCreate.
		HeadsetManager.getInstance().register(new KtvHeadsetReceiver(getApplicationContext()));
		
		NotificationIntentFactory creator = new NotificationIntentFactory(getApplicationContext());
		ServiceRegistry.getInstance(getApplicationContext()).register(1, creator);
	}

	private void sendServiceCreatedBroadcast() {
		Intent intent = new Intent(
				"com.zaltatro.ktv.action.service_create");
		sendBroadcast(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.d("KtvService", "KtvService onStartCommand");
		initDelegates();
		// Because of START_STICKY, the system may restart the service with a null intent, and
		// command handling is then skipped.
		if (null != intent) {
			/**
			 * 耳机的线控按钮信息
			 * */
			String cmd = intent.getStringExtra("command");
			// 播放状态 3 表示正在播放
			if ("togglepause".equals(cmd)
					|| "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(cmd)) {
				// Both wired-control and notification toggles land here: a status of 3 pauses, and
				// any other value starts play, so status 0 leads to startPlay().
				if (player != null) {
					int status = player.getPlayStatus();
					if (status == 3)
						player.pausePlay();
					else
						player.startPlay();
				}
			} else if ("pause".equals(cmd)) {
				// Only status 3 is paused; any other status leaves the player untouched.
				if (player != null) {
					int status = player.getPlayStatus();
					if (status == 3)
						player.pausePlay();
				}
			} else if ("stop".equals(cmd)) {
				// stop also acts only at status 3; a player in any other status is not stopped by
				// this command.
				if (player != null) {
					int status = player.getPlayStatus();
					if (status == 3)
						player.stopPlay();
				}
			} else if ("com.zaltatro.android.music.musicservicecommand.exit_kugou_by_statusbar"
					.equals(cmd)) {
				// Exits the whole app; the command is still rebroadcast below.
				KGCommonApplication.exitApp(getApplicationContext());
			}

			// Every non-null intent is rebroadcast with its command copied into the same extra,
			// including unknown commands and a missing one, where cmd is null.
			Intent nowIntent = new Intent("com.zaltatro.ktv.action.action_headset_control");
			nowIntent
					.putExtra("command", cmd);
			sendBroadcast(nowIntent);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.d("KtvService", "KtvService onDestroy");
		releasePlayer();
	}
	
	/**
	 * Releases the player before clearing the field so the old instance can free what it holds;
	 * this runs without the lock that initDelegates takes.
	 */
	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/**
	 * Double-checked creation: the volatile test skips the lock in the common case, and each field
	 * is tested again under the lock so two racing threads build only one instance of each. The
	 * lock is the class object, shared by all instances. Each field is rebuilt independently, so
	 * after an unbind only the player is recreated.
	 */
	private void initDelegates() {
		if (player == null || delegates == null) {
			LogUtil.d("KtvService", "checkHasInitDelegates need reInit");
			synchronized (KtvService.class) {
				if (player == null) {
					player = new PlayerService2(this);
				}
				
				if (delegates == null) {
					delegates = new ServiceDelegates(this);
				}
			}
		}
	}

	/**
	 * Binder returned from onBind: each method forwards one client call either to the player or to
	 * one of the delegates' stores. Player methods run initDelegates, then check player again and
	 * return 0, 0.0f or false in place of a result when it is null.
	 */
	private class ServiceBinder extends IKtvService.KtvServiceStub {
		public void setCompletionListener(OnPlayerCompletionListener listener) throws RemoteException {
			initDelegates();
			if (null != player) {
				player.setCompletionListener(listener);
			}
		}

		public void setErrorListener(OnPlayerErrorListener listener) throws RemoteException {
			initDelegates();
			if (null != player) {
				player.setErrorListener(listener);
			}
		}

		public void setInfoListener(OnPlayerInfoListener listener) throws RemoteException {
			initDelegates();
			if (null != player) {
				player.setInfoListener(listener);
			}
		}

		public void setPreparedListener(OnPlayerPreparedListener listener) throws RemoteException {
			initDelegates();
			if (null != player) {
				player.setPreparedListener(listener);
			}
		}

		public void setStartRecordListener(OnPlayerStartRecordListener listener) throws RemoteException {
			initDelegates();
			if (null != player) {
				player.setStartRecordListener(listener);
			}
		}

		public void setStartConvertListener(OnPlayerStartConvertListener listener) throws RemoteException {
			initDelegates();
			if (null != player) {
				player.setStartConvertListener(listener);
			}
		}

		public void setConvertCompletionListener(OnPlayerConvertCompletionListener listener)
				throws RemoteException {
			initDelegates();
			if (null != player) {
				player.setConvertCompletionListener(listener);
			}
		}
		
		public void setPlaybackListener(KtvPlayerBufferListener listener)
				throws RemoteException {
			initDelegates();
			if (null != player) {
				player.setPlaybackListener(listener);
			}
		}

		public int getPlayDuration() throws RemoteException {
			initDelegates();
			if (null != player) {
				return player.getPlayDuration();
			} else {
				return 0;
			}
		}

		public int getPlayPosition() throws RemoteException {
			initDelegates();
			if (null != player) {
				return player.getPlayPosition();
			} else {
				return 0;
			}
		}
		
		public long getPlayDurationMs() throws RemoteException {
			initDelegates();
			if (null != player) {
				return player.getPlayDurationMs();
			} else {
				return 0;
			}
		}

		public long getPlayPositionMs() throws RemoteException {
			initDelegates();
			if (null != player) {
				return player.getPlayPositionMs();
			} else {
				return 0;
			}
		}
		
		public int getPlayStatus() throws RemoteException {
			initDelegates();
			if (null != player) {
				return player.getPlayStatus();
			} else {
				return 0;
			}
		}

		public int getRecordPitch() throws RemoteException {
			initDelegates();
			if (null != player) {
				return player.getRecordPitch();
			} else {
				return 0;
			}
		}

		public int getRecordStatus() throws RemoteException {
			initDelegates();
			if (null != player) {
				return player.getRecordStatus();
			} else {
				return 0;
			}
		}

		public int getVideoHeight() throws RemoteException {
			initDelegates();
			if (null != player) {
				return player.getVideoHeight();
			} else {
				return 0;
			}
		}

		public int getVideoWidth() throws RemoteException {
			initDelegates();
			if (null != player) {
				return player.getVideoWidth();
			} else {
				return 0;
			}
		}

		public void pausePlay() throws RemoteException {
			initDelegates();
			if (null != player) {
				player.pausePlay();
			}
		}

		/**
		 * Releases the player but leaves the field set, so later calls still reach the released
		 * player rather than building a new one as releasePlayer() would; the players of each type
		 * (the stub's, that KtvServiceUtil's calls with a type reach) are released too.
		 */
		public void release() throws RemoteException {
			initDelegates();
			if (null != player) {
				player.release();
			}
			super.release();
		}

		public void render2() throws RemoteException {
			initDelegates();
			if (null != player) {
				player.render();
			}
		}

		public void seekTo(int msec) throws RemoteException {
			initDelegates();
			if (null != player) {
				player.seekTo(msec);
			}
		}

		public void sendCommand2(int command) throws RemoteException {
			initDelegates();
			if (null != player) {
				player.sendCommand(command);
			}
		}

		public void setArea2(int x, int y, int width, int height) throws RemoteException {
			initDelegates();
			if (null != player) {
				player.setArea(x, y, width, height);
			}
		}

		/**
		 * StatsReporter key 3 is started by setPlaySource, startPlayByHash and startPlay and
		 * stopped only by stopPlay; pausePlay leaves it running.
		 */
		public void setPlaySource(String path) throws RemoteException {
			initDelegates();
			if (null != player) {
				StatsReporter.getInstance().start(3);
				player.setPlaySource(path);
			}
		}

		public void startPlayByHash(String musichash) throws RemoteException {
			LogUtil.d("KtvService", "setNetPlaySource:" + musichash);
			initDelegates();
			if (null != player) {
				StatsReporter.getInstance().start(3);
				player.startPlayByHash(musichash);
			}
		}

		public void setPlayVolume(int volume) throws RemoteException {
			initDelegates();
			if (null != player) {
				player.setPlayVolume(volume);
			}
		}

		public void setRecordVolume2(int volume) throws RemoteException {
			initDelegates();
			if (null != player) {
				player.setRecordVolume(volume);
			}
		}

		public void startPlay() throws RemoteException {
			LogUtil.d("KtvService", "startPlay");
			initDelegates();
			if (null != player) {
				StatsReporter.getInstance().start(3);
				player.startPlay();
			}
		}

		public void startRecord(String path, int format) throws RemoteException {
			LogUtil.d("KtvService", "startRecord");
			initDelegates();
			if (null != player) {
				// Key 4 is started by startRecord, startRecordWithAccompaniment and resumeRecord
				// and stopped only by stopRecord2; pauseRecord does not stop it.
				StatsReporter.getInstance().start(4);
				player.startRecord(path, format);
			}
		}

		public void startRecordWithAccompaniment(String accompanyPath, String path, int format)
				throws RemoteException {
			LogUtil.d("KtvService", "startRecordWithAcc");
			initDelegates();
			if (null != player) {
				StatsReporter.getInstance().start(4);
				player.startRecordWithAccompaniment(accompanyPath, path, format);
			}
		}

		public void stopPlay() throws RemoteException {
			initDelegates();
			if (null != player) {
				StatsReporter.getInstance().stop(3);
				player.stopPlay();
			}
		}

		public void stopRecord2() throws RemoteException {
			initDelegates();
			if (null != player) {
				StatsReporter.getInstance().stop(4);
				player.stopRecord();
			}
		}

		public void pauseRecord() throws RemoteException {
			initDelegates();
			if (null != player) {
				player.pauseRecord();
			}
		}

		public void resumeRecord() throws RemoteException {
			initDelegates();
			if (null != player) {
				StatsReporter.getInstance().start(4);
				player.resumeRecord();
			}
		}

		public void startConvert(String sourcePath, String destPath) throws RemoteException {
			initDelegates();
			if (null != player) {
				player.startConvert(sourcePath, destPath);
			}
		}

		public void stopConvert() throws RemoteException {
			initDelegates();
			if (null != player) {
				player.stopConvert();
			}
		}

		public float getRecordVolumeRate() throws RemoteException {
			initDelegates();
			if (null != player) {
				return player.getRecordVolumeRate();
			} else {
				return 0.0f;
			}
		}

		public float getPlayVolumeRate() throws RemoteException {
			// Unlike its neighbours, this method skips initDelegates, so before any player exists
			// it returns 0.0f instead of creating one.
			if (null != player) {
				return player.getPlayVolumeRate();
			} else {
				return 0.0f;
			}
		}

		public void setRecordVolumeRate(float recordRate, float playRate) throws RemoteException {
			initDelegates();
			if (null != player) {
				player.setRecordVolumeRate(recordRate, playRate);
			}
		}

		public void setVoiceMoveStep(int step) throws RemoteException {
			initDelegates();
			if (null != player) {
				player.setVoiceMoveStep(step);
			}
		}

		public int reverbPreset2(int type) throws RemoteException {
			initDelegates();
			if (null != player) {
				return player.reverbPreset(type);
			} else {
				return 0;
			}
		}

		public int setArticulation2() throws RemoteException {
			// Also skips initDelegates; it returns 0 while no player exists.
			if (null != player) {
				return player.setArticulation();
			} else {
				return 0;
			}
		}

		public void setStopListener(PlayControlListener listener) throws RemoteException {
			initDelegates();
			if (null != player) {
				player.setStopListener(listener);
			}
		}

		public void askOtherStop() throws RemoteException {
			initDelegates();
			if (null != player) {
				player.askOtherStop();
			}
		}

		public void setLocalMode(boolean isLocal) throws RemoteException {
			initDelegates();
			if (null != player) {
				player.setLocalMode(isLocal);
			}
		}

		public boolean isLocalMode() throws RemoteException {
			initDelegates();
			if (null != player) {
				return player.isLocalMode();
			} else {
				return false;
			}
		}

		public int getBufferSize() throws RemoteException {
			initDelegates();
			if (null != player) {
				return player.getBufferSize();
			} else {
				return 0;
			}
		}

		public void clearCache() throws RemoteException {
			initDelegates();
			if (null != player) {
				player.clearCache();
			}
		}

		public void setHeadsetMode(int hasheadset) throws RemoteException {
			initDelegates();
			if (null != player) {
				player.setHeadsetMode(hasheadset);
			}
		}

		public String getString(String key, String defVal) throws RemoteException {
			// The preference and song methods use delegates directly, since onCreate or onBind has
			// set it before a client holds this binder and it is never nulled.
			return delegates.getPrefs().getString(key, defVal);
		}

		public void putString(String key, String val) throws RemoteException {
			delegates.getPrefs().putString(key, val);
		}

		public int getInt(String key, int defVal) throws RemoteException {
			return delegates.getPrefs().getInt(key, defVal);
		}

		public void putInt(String key, int val) throws RemoteException {
			delegates.getPrefs().putInt(key, val);
		}

		public long getLong(String key, long defVal) throws RemoteException {
			return delegates.getPrefs().getLong(key, defVal);
		}

		public void putLong(String key, long val) throws RemoteException {
			delegates.getPrefs().putLong(key, val);
		}

		public boolean getBoolean(String key, boolean defVal) throws RemoteException {
			return delegates.getPrefs().getBoolean(key, defVal);
		}

		public void putBoolean(String key, boolean val) throws RemoteException {
			delegates.getPrefs().putBoolean(key, val);
		}

		public float getFloat(String key, float defVal) throws RemoteException {
			return delegates.getPrefs().getFloat(key, defVal);
		}

		public void putFloat(String key, float val) throws RemoteException {
			delegates.getPrefs().putFloat(key, val);
		}

		public List<SongInfo> getAllSongs() throws RemoteException {
			// Song rows go through the SongManagerDao that ServiceDelegates.getSongs creates on
			// first use.
			return delegates.getSongs().getAllSongs();
		}

		public SongInfo getSong(int songId) throws RemoteException {
			return delegates.getSongs().getSong(songId);
		}

		public int saveSong(final SongInfo songInfo) throws RemoteException {
			return delegates.getSongs().saveSong(songInfo);
		}

		public long insertSong(SongInfo songInfo) throws RemoteException { 
			return delegates.getSongs().insertSong(songInfo);
		}

		public void updateDownloadId(String hash, int id) throws RemoteException {
			delegates.getSongs().updateDownloadId(hash, id);
		}

		public void resetDownloadId(String hash) throws RemoteException {
			delegates.getSongs().resetDownloadId(hash);
		}

		public void resetDownloadIds(List<String> hashKeys) throws RemoteException {
			delegates.getSongs().resetDownloadIds(hashKeys);
		}

		public int updateSong(SongInfo song) throws RemoteException {
			return delegates.getSongs().updateSong(song);
		}

		public int deleteSong(int id) throws RemoteException {
			return delegates.getSongs().deleteSong(id);
		}

		public void updateCreateTime(String hash) throws RemoteException {
			delegates.getSongs().updateCreateTime(hash);
		}

		@Deprecated
		public boolean insertSongWithEffect(long userId,
				String recordFilePath, long songTime, int audioEffect,
				int volume, SongInfo songInfo) throws RemoteException {
			// Besides making sure delegates exists, this also recreates the player if an unbind
			// released it, though only the record store is used here.
			initDelegates();
			return delegates.getRecorder().insertSongWithEffect(userId,
					recordFilePath, songTime, audioEffect, volume, songInfo);
		}

		public boolean insertSongDetailed(long userId, String recordFilePath,
				long songTime, int audioEffect, int banzou_volume, int renshen_volume,
				float recordVolumeRate, float playVolumeRate, int renshen_move,
				SongInfo songInfo) throws RemoteException {
			// Passes a recording's full mix settings to the LocalSongStore, in the same order in
			// which KtvDataFacade.saveRecord takes them.
			initDelegates();
			return delegates.getRecorder().insertSongDetailed(
					userId, recordFilePath, songTime, audioEffect, banzou_volume, renshen_volume,
					recordVolumeRate, playVolumeRate, renshen_move, songInfo);
		}

		@Deprecated
		public boolean insertSong(long userId, String recordFilePath,
				long songTime, SongInfo songInfo) throws RemoteException {
			return delegates.getRecorder().insertSong(userId, recordFilePath,
					songTime, songInfo);
		}

		public boolean deleteByRecordPath(String recordFilePath)
				throws RemoteException {
			return delegates.getRecorder().deleteByRecordPath(recordFilePath);
		}

		public boolean updateOpusHash(int recordId, String opusHash)
				throws RemoteException {
			return delegates.getRecorder().updateOpusHash(recordId, opusHash);
		}

		public boolean updateOpusId(int recordId, long opusId)
				throws RemoteException {
			return delegates.getRecorder().updateOpusId(recordId, opusId);
		}

		public boolean updateShareDescrip(int recordId,
				String shareDescrip) throws RemoteException {
			return delegates.getRecorder().updateShareDescrip(recordId,
					shareDescrip);
		}

		public boolean updateUploadState(int recordId, int uploadState)
				throws RemoteException {
			return delegates.getRecorder().updateUploadState(recordId,
					uploadState);
		}

		public boolean clearOpusHash(long opusId) throws RemoteException {
			return delegates.getRecorder().clearOpusHash(opusId);
		}
	}
}
