/*
 * Static front end for a bound player service: bindToService starts and binds KtvService, the
 * private connection stores the PlayerService interface once the bind completes, and every other
 * public method forwards one call to that interface. Each forwarding method first runs
 * checkServiceBinded. While the service is not connected and exited is false, that check starts a
 * rebind with the application context and the current call is skipped. Skipped or failing calls
 * print the exception instead of throwing it, and return a fixed fallback such as 0, false, null,
 * -1 or the caller's default. unbindFromService sets exited, so later calls stop rebinding until
 * setExited(false).
 */
package com.zaltatro.ktv.framework.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.song.model.SongInfo2;
import com.zaltatro.ktv.framework.storage.LocalSongStore;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import java.util.List;

public class KtvServiceUtil {
	/**
	 * Context from the most recent bindToService call; onServiceConnected sends its broadcast
	 * through it, so a bind must run before the connection can fire.
	 */
	private static Context appContext;
	/**
	 * Kept from bindToService so that unbindFromService stops the same service that was started.
	 */
	private static Intent serviceIntent = null;
	/**
	 * Set only by onServiceConnected and cleared by unbindFromService or onServiceDisconnected;
	 * every wrapper treats a null value as not bound.
	 */
	private static PlayerService playerService;
	/**
	 * Created on the first bind and reused for later binds; cleared on unbind, and
	 * unbindFromService leaves the service alone while it is null.
	 */
	private static KtvServiceConnection connection = null;
	/**
	 * Zero-length array used only as the monitor shared by bind, unbind and the connect callback.
	 */
	private static byte[] lock = new byte[0];
	/**
	 * True after unbindFromService; while it is set, checkServiceBinded does not start a new bind.
	 */
	private static boolean exited = false;

	// 绑定service
	public static boolean bindToService(Context context) {
		// Returns true at once when already connected. Otherwise the service is started before
		// binding, because bindService is called with flags 0, without BIND_AUTO_CREATE, and the
		// bind alone would not create it. A true result only means the bind request was accepted;
		// playerService is filled in later, asynchronously, by onServiceConnected.
		synchronized (lock) {
			// Stored even on the early-return path, so the context used for the ready broadcast is
			// always the latest caller's.
			appContext = context;
			if (playerService != null) {
				return true;
			}
			LogUtil.info("KtvServiceUtil", "bindToService");
			serviceIntent = new Intent(context, KtvService.class);
			context.startService(serviceIntent);
			if (connection == null) {
				connection = new KtvServiceConnection();
			}
			boolean retVal = context.bindService(serviceIntent, connection, 0);
			return retVal;
		}
	}

	// 解绑service
	public static void unbindFromService(Context context) {
		LogUtil.info("KtvServiceUtil", "unbindFromService");
		// exited is set first so that no later wrapper call rebinds. When a connection exists,
		// errors from stopping or unbinding are printed and ignored, and both fields are cleared
		// anyway, so the next bindToService builds a fresh connection.
		synchronized (lock) {
			exited = true;
			if (connection != null) {
				try {
					context.stopService(serviceIntent);
					context.unbindService(connection);
				} catch (Exception e) {
					e.printStackTrace();
				}
				playerService = null;
				connection = null;
			}
		}

	}

	/**
	 * Reports whether the service was connected at the moment of the call. When it was not and
	 * exited is false, it requests a rebind but still returns false, because binding completes
	 * asynchronously. The current call is dropped and only later calls reach the service. Example:
	 * after onServiceDisconnected, the first getDuration returns 0 and requests a bind; once
	 * onServiceConnected has run, the next getDuration returns the real value.
	 */
	private static boolean checkServiceBinded() {
		boolean status = playerService != null ? true : false;
		if (!status) {
			LogUtil.info("KtvServiceUtil", "checkServiceBinded: service not bind ,need rebind->isExited:" + exited);
			if (!exited) {
				Context appContext = KGCommonApplication.getContext();
				bindToService(appContext);
			}
		}
		return status;
	}

	/**
	 * Passing false lets checkServiceBinded rebind again after unbindFromService.
	 */
	public static void setExited(boolean exitstatus) {
		exited = exitstatus;
	}

	/**
	 * Like the other add methods below, this hands the listener to a setter on the service. A call
	 * made while not connected is dropped, not queued.
	 */
	public static void addPlayerCompletionListener(final OnPlayerCompletionListener listener) {
		if (checkServiceBinded()) {
			try {
				playerService.setCompletionListener(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void addPlayerErrorListener(final OnPlayerErrorListener listener) {
		if (checkServiceBinded()) {
			try {
				playerService.setErrorListener(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Forwards to setPreparedListener on the service.
	 */
	public static void addPlayerStateListener(final com.zaltatro.ktv.framework.service.OnPlayerPreparedListener listener) {
		if (checkServiceBinded()) {
			try {
				playerService.setPreparedListener(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Forwards to setStartRecordListener on the service.
	 */
	public static void addPlayerProgressListener(final com.zaltatro.ktv.framework.service.OnPlayerStartRecordListener listener) {
		if (checkServiceBinded()) {
			try {
				playerService.setStartRecordListener(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Forwards to setStartConvertListener on the service.
	 */
	public static void addPlayerSeekListener(final com.zaltatro.ktv.framework.service.OnPlayerStartConvertListener listener) {
		if (checkServiceBinded()) {
			try {
				playerService.setStartConvertListener(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void addPlayerConvertCompletionListener(final com.zaltatro.ktv.framework.service.OnPlayerConvertCompletionListener listener) {
		if (checkServiceBinded()) {
			try {
				playerService.setConvertCompletionListener(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Forwards to setPlaybackListener on the service.
	 */
	public static void addPlayerPrepareListener(final PlaybackListener listener) {
		if (checkServiceBinded()) {
			try {
				playerService.setPlaybackListener(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The 0 returned when unbound or on failure cannot be told apart from a real state of 0. The
	 * numeric getters that follow behave the same way.
	 */
	public static int getPlayState() {
		if (checkServiceBinded()) {
			try {
				return playerService.getPlayState();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static int getPlayMode() {
		if (checkServiceBinded()) {
			try {
				return playerService.getPlayMode();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static long getCurrentPosition() {
		if (checkServiceBinded()) {
			try {
				return playerService.getCurrentPosition();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static long getDuration() {
		if (checkServiceBinded()) {
			try {
				return playerService.getDuration();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static int getBufferState() {
		if (checkServiceBinded()) {
			try {
				return playerService.getBufferState();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static int getAudioEffect() {
		if (checkServiceBinded()) {
			try {
				return playerService.getAudioEffect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static void pausePlay() {
		if (checkServiceBinded()) {
			try {
				playerService.pausePlay();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void seekTo(final int msec) {
		if (checkServiceBinded()) {
			try {
				playerService.seekTo(msec);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The service reference is copied before the thread starts, so the worker uses the service
	 * connected at call time even if playerService is cleared meanwhile. The call runs on a new
	 * max-priority thread so the caller does not wait. No result or error reaches the caller, and
	 * two quick calls are not ordered against each other.
	 */
	public static void setLocalPlaySource(final String path) {
		LogUtil.debug("KtvServiceUtil", "setLocalPlaySource1");
		if (checkServiceBinded()) {
			final PlayerService service = playerService;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						LogUtil.debug("KtvServiceUtil", "setLocalPlaySource2");
						service.setLocalPlaySource(path);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			t.setName("PlayerServiceUtil setLocalPlaySource");
			t.setPriority(Thread.MAX_PRIORITY);
			t.start();
		}
	}

	/**
	 * Same threading as setLocalPlaySource, with the hash passed to setNetPlaySource.
	 */
	public static void setNetPlaySource(final String musichash) {
		LogUtil.debug("KtvServiceUtil", "setNetPlaySource1");
		if (checkServiceBinded()) {
			LogUtil.debug("KtvServiceUtil", "setNetPlaySource2");
			final PlayerService service = playerService;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						service.setNetPlaySource(musichash);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			t.setName("PlayerServiceUtil setNetPlaySource");
			t.setPriority(Thread.MAX_PRIORITY);
			t.start();
		}
	}

	public static void setAccompanyVolume(int v) {
		if (checkServiceBinded()) {
			try {
				playerService.setAccompanyVolume(v);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setVocalVolume(int v) {
		if (checkServiceBinded()) {
			try {
				playerService.setVocalVolume(v);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void startPlay() {
		LogUtil.info("KtvServiceUtil", "startPlay1");
		if (checkServiceBinded()) {
			try {
				LogUtil.info("KtvServiceUtil", "startPlay2");
				playerService.startPlay();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void startRecord(String bgSnapshotFile, int volume) {
		LogUtil.info("KtvServiceUtil", "startRecord1");
		if (checkServiceBinded()) {
			try {
				LogUtil.info("KtvServiceUtil", "startRecord2");
				playerService.startRecord(bgSnapshotFile, volume);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void startRecordWithAccompaniment(String vocalHash, String bgSnapshotFile, int volume) {
		LogUtil.info("KtvServiceUtil", "startRecord f1");
		if (checkServiceBinded()) {
			try {
				LogUtil.info("KtvServiceUtil", "startRecord f2");
				playerService.startRecordWithAccompaniment(vocalHash, bgSnapshotFile, volume);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void stopRecord() {
		if (checkServiceBinded()) {
			try {
				playerService.stopRecord();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void pauseRecord() {
		if (checkServiceBinded()) {
			try {
				playerService.pauseRecord();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void resumeRecord() {
		if (checkServiceBinded()) {
			try {
				playerService.resumeRecord();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 暂停播放后，继续播放
	 */
	public static void resumePlay() {
		if (checkServiceBinded()) {
			try {
				playerService.resumePlay();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 转换文件
	public static void convertFile(String source, String dest) {
		if (checkServiceBinded()) {
			try {
				playerService.convertFile(source, dest);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void stopPlay() {
		// Without braces, the if governs the whole try statement, so this behaves like the braced
		// wrappers.
		if (checkServiceBinded())
			try {
				playerService.stopPlay();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public static float getRecordRate() {
		if (checkServiceBinded()) {
			try {
				return playerService.getRecordRate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static float getPlayRate() {
		if (checkServiceBinded()) {
			try {
				return playerService.getPlayRate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static void setVolumeRates(float recordrate, float playrate) {
		if (checkServiceBinded()) {
			try {
				playerService.setVolumeRates(recordrate, playrate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void seekStep(int step) {
		if (checkServiceBinded()) {
			try {
				playerService.seekStep(step);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static int getPlayerInfo(int key) {
		if (checkServiceBinded()) {
			try {
				return playerService.getPlayerInfo(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static void addPlayerListener(final PlayControlListener listener) {
		if (checkServiceBinded()) {
			try {
				playerService.setPlayControlListener(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void releasePlayer() {
		if (checkServiceBinded()) {
			try {
				playerService.releasePlayer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public static void setLocalMode(boolean isLocal){
		if (checkServiceBinded()) {
			try {
				playerService.setLocalMode(isLocal);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns false both when nothing is playing and when unbound; an unbound call also starts a
	 * rebind.
	 */
	public static boolean isPlaying(){
		if(checkServiceBinded()){
			try {
				return playerService.isPlaying();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Asks the service itself to stop. Unlike unbindFromService, it leaves exited, connection and
	 * playerService unchanged.
	 */
	public static void stopService(){
		if(checkServiceBinded()){
			try {
				playerService.stopService();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void setHeadsetState(int mHasHeadset){
		if(checkServiceBinded()){
			try {
				playerService.setHeadsetState(mHasHeadset);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static String getString(String key,String def){
		if(checkServiceBinded()){
			try {
				return playerService.getString(key,def);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// This returns def when unbound or on failure. getLong and getBoolean below return 0 or
		// false rather than their defaults.
		return def;
	}
	
	public static void putString(String key,String value){
		if(checkServiceBinded()){
			try {
				playerService.putString(key,value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static int getInt(String key,int def){
		if(checkServiceBinded()){
			try {
				return playerService.getInt(key,def);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return def;
	}
	
	public static void putInt(String key,int value){
		if(checkServiceBinded()){
			try {
				playerService.putInt(key,value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static long getLong(String key,long def){
		if(checkServiceBinded()){
			try {
				return playerService.getLong(key,def);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	public static void putLong(String key,long value){
		if(checkServiceBinded()){
			try {
				playerService.putLong(key,value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static boolean getBoolean(String key,boolean def){
		if(checkServiceBinded()){
			try {
				return playerService.getBoolean(key,def);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public static void putBoolean(String key,boolean value){
		if(checkServiceBinded()){
			try {
				playerService.putBoolean(key,value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static List<SongInfo> getSongList(){
		if(checkServiceBinded()){
			try {
				return playerService.getSongList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// null here means unbound or failed, so callers must check it before iterating.
		return null;
	}
	
	public static SongInfo getSongInfo(int position){
		if(checkServiceBinded()){
			try {
				return playerService.getSongInfo(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * -1 signals unbound or failure; any other value comes from the service.
	 */
	public static int addSong(SongInfo song){
		if(checkServiceBinded()){
			try {
				return playerService.addSong(song);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
	
	public static int deleteSong(int index){
		if(checkServiceBinded()){
			try {
				return playerService.deleteSong(index);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
	
	/**
	 * All ten arguments go to the service unchanged; result stays false unless the service call
	 * completes.
	 */
	public static boolean saveOpusRecord(long singid,String opuspath,long duration,int effect,int accompanyvolume,int vocalvolume,float vocalvolumeRate,float accompanyvolumeRate,int type,SongInfo songInfo){
		boolean result = false;
		if(checkServiceBinded()){
			try {
				result = playerService.saveOpusRecord(singid,opuspath, duration, effect, accompanyvolume,vocalvolume,vocalvolumeRate,accompanyvolumeRate,type,songInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Works without the service: each call opens a new LocalSongStore on the given context and
	 * looks the record up by its file path.
	 */
	public static SongInfo2 getRecordSong(Context context,String filepath){
		LocalSongStore ltDb = new LocalSongStore(context);
		SongInfo2 result = ltDb.findByRecordPath(filepath);
		return result;
	}
	
	/**
	 * This method and the opus methods below return false when unbound or when the service call
	 * throws.
	 */
	public static boolean setOpusHash(int opusId,String opushash){
		boolean result = false;
		if(checkServiceBinded()){
			try {
				result = playerService.setOpusHash(opusId,opushash);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static boolean setOpusId(int localOpusId,long opusId){
		boolean result = false;
		if(checkServiceBinded()){
			try {
				result = playerService.setOpusId(localOpusId,opusId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static boolean setShareDescription(int
	opusId,String shareDescription){
		boolean result = false;
		if(checkServiceBinded()){
			try {
				result = playerService.setShareDescription(opusId,shareDescription);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static boolean setOpusState(int localOpusId, int state){
		boolean result = false;
		if(checkServiceBinded()){
			try {
				result = playerService.setOpusState(localOpusId,state);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static boolean deleteOpus(long opusId){
		boolean result = false;
		if(checkServiceBinded()){
			try {
				result = playerService.deleteOpus(opusId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Receives the bind result for bindToService. The same instance is reused across binds until
	 * unbindFromService clears it.
	 */
	private static class KtvServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtil.info("KtvServiceUtil", "onServiceConnected");
			// Runs under lock so the assignment cannot interleave with bindToService or
			// unbindFromService. After the interface is set, the backgroundStarted broadcast tells
			// receivers that calls can now reach the service.
			synchronized (lock) {
				playerService = PlayerService.Stub.asInterface(service);
				Intent intent = new Intent("com.zaltatro.ktv.action.backgroundStarted");
				appContext.sendBroadcast(intent);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared without the lock and without touching exited, so the next wrapper call
			// rebinds unless unbindFromService has run.
			playerService = null;
		}

	}

}
