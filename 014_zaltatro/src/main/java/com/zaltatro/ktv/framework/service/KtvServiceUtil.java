/*
 * Keeps one static binding to KtvService and forwards playback, recording, effect, scoring and
 * merge calls to its PlayerServiceInterface proxy. bindToService binds and also starts the
 * service, but the proxy is only stored later, when ServiceBinding.onServiceConnected runs. Every
 * forwarding method first calls checkServiceBinded, which reports whether the proxy is present
 * and, when it is not, starts a new bind unless an exit was recorded after a successful bind.
 * Remote failures are caught and printed, and getters then return a fixed default.
 * unbindFromService records the exit, unbinds, stops the service and clears the shared connection
 * state.
 */
package com.zaltatro.ktv.framework.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.service.util.ServiceUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.framework.common.entity.RecordParam;

public class KtvServiceUtil extends BackgroundServiceUtil{
	/** 背景音服务 */
	private static PlayerServiceInterface mService = null;
	private static final String TAG = "KtvServiceUtil";
	/**
	 * Built by bindToService and reused by unbindFromService and stopService so that stopping
	 * targets the same KtvService component that was started.
	 */
	private static Intent mIntent=null;
	/** Context */
	private static Context mContext = null;
	/** 注册服务 */
	private static ServiceBinding sConn = null;
	/** 同步锁 */
	private static final byte[] serviceLock = new byte[] {};
	/** 是否退出 */
	private static boolean isExited = false;
	/** 是否绑定成功 */
	private static boolean bindSuccess = false;

	/**
	 * 绑定服务
	 */
	public static boolean bindToService(Context context) {
		// Returns true at once when a proxy already exists. Otherwise the return value only says
		// whether the bind request was accepted, because mService is filled in later by
		// onServiceConnected.
		synchronized (serviceLock) {
			// Overwritten on every call, including the early return when already bound.
			mContext = context;
			if (mService != null) {
				return true;
			}

			LogUtil.debug(TAG,"bindToService");
			
			// A new Intent is built on each bind attempt, so mIntent always refers to the latest
			// one.
			mIntent = new Intent(context, KtvService.class);
			
			if (sConn == null) {
				sConn = new ServiceBinding();
			}
			// The bind is issued before startService. Starting the service as well keeps it
			// running apart from the binding, so unbindFromService has to stop it explicitly.
			bindSuccess = ServiceUtil.bindService(context, mIntent, sConn, 0);
			context.startService(mIntent);
			return bindSuccess;
		}
	}

	/**
	 * 解除绑定服务
	 */
	public static boolean unbindFromService(Context context) {
		// Stays false when there is no connection, or when unbinding or stopping throws.
		boolean ret = false;
		LogUtil.debug(TAG,"unbindFromService");
		synchronized (serviceLock) {
			// Set even when nothing is bound. After a successful bind this blocks the automatic
			// rebind in checkServiceBinded until setExited(false) is called.
			isExited = true;
			if (sConn != null) {
				try {
					// unbindService throws when the connection is not registered, for example
					// after a failed bind. stopService is then skipped, but the state below is
					// still cleared.
					context.unbindService(sConn);
					context.stopService(mIntent);
					ret = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Cleared outside the try block so the state resets even when unbinding fails. The
				// next bindToService then creates a fresh ServiceBinding.
				mService = null;
				sConn = null;
			}
			return ret;
		}
	}
	
	/**
	 * 停止背景音服务
	 */
	public static boolean stopService(Context c){
		// Stops the service without unbinding and without touching mService, sConn or isExited.
		if(c==null)
			return false;
		Intent in=mIntent;
		// Falls back to a new Intent for the same component when bindToService has never run.
		if(in==null)
			in = new Intent(c, KtvService.class);
		return c.stopService(in);
	}
	
	/**
	 * 检测服务是否绑定成功
	 */
	private static boolean checkServiceBinded() {
		// Reports only the state on entry. A rebind started here completes asynchronously, so this
		// call still returns false and the caller's request is dropped.
		boolean serviceBinded = mService != null;
		if (!serviceBinded) {
			LogUtil.debug(TAG,"checkServiceBinded: service not bind ,need rebind->isExited:" + isExited);
			// Rebinds unless a bind has succeeded and an exit is recorded. With bindSuccess false
			// and isExited true, the test is true, so a failed earlier bind is retried. With both
			// true, it is false, so no rebind follows unbindFromService.
			if (!bindSuccess || !isExited) {
				// No context is passed in here, so the application context from
				// KGCommonApplication is used for the bind.
				bindToService(KGCommonApplication.getContext());
			}
		}
		return serviceBinded;
	}

	/**
	 * 设置是否退出
	 */
	public static void setExited(boolean flag) {
		// Passing false turns the automatic rebind in checkServiceBinded back on after
		// unbindFromService.
		isExited = flag;
	}

	
	/**
	 * Like the other forwarding methods, this does nothing while unbound and prints any exception
	 * from the remote call; which is passed through unchanged.
	 */
	public static void setOnCompletionListener(int which, CompletionListener listener) {
		if (checkServiceBinded()) {
			try {
				mService.setOnCompletionListener(which, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setOnSeekCompletionListener(int which, SeekCompletionListener listener) {
		if (checkServiceBinded()) {
			try {
				mService.setOnSeekCompletionListener(which, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setOnErrorListener(int which, ErrorListener listener) {
		if (checkServiceBinded()) {
			try {
				mService.setOnErrorListener(which, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setOnInfoListener(int which, InfoListener listener) {
		if (checkServiceBinded()) {
			try {
				mService.setOnInfoListener(which, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setOnPreparedListener(int which, PreparedListener listener) {
		if (checkServiceBinded()) {
			try {
				mService.setOnPreparedListener(which, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setOnStartRecordListener(int which, StartRecordListener listener) {
		if (checkServiceBinded()) {
			try {
				mService.setOnStartRecordListener(which, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setOnPlayerBufferListener(int which, PlayerBufferListener listener) {
		if (checkServiceBinded()) {
			try {
				mService.setOnPlayerBufferListener(which, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setOnMergeCompletionListener(int which, MergeCompletionListener listener) {
		if (checkServiceBinded()) {
			try {
				mService.setOnMergeCompletionListener(which, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void setOnPlayerStopListener(int which, PlayerStopListener listener) {
		if (checkServiceBinded()) {
			try {
				mService.setOnPlayerStopListener(which, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns 0 both when unbound and when the remote call fails, so callers cannot tell those
	 * cases from a real zero duration.
	 */
	public static long getPlayDurationMs(int which) {
		if (checkServiceBinded()) {
			try {
				return mService.getPlayDuration(which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static long getPlayPositionMs(int which) {
		if (checkServiceBinded()) {
			try {
				return mService.getPlayPosition(which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * While unbound this reports status 0, the same as a service that returns 0.
	 */
	public static int getPlayStatus(int which) {
		if (checkServiceBinded()) {
			try {
				return mService.getPlayStatus(which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Any failure is reported as pitch 0.
	 */
	public static int getRecordPitch(int which) {
		if (checkServiceBinded()) {
			try {
				return mService.getRecordPitch(which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static int getRecordStatus(int which) {
		if (checkServiceBinded()) {
			try {
				return mService.getRecordStatus(which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static int getVideoHeight(int which) {
		if (checkServiceBinded()) {
			try {
				return mService.getVideoHeight(which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static int getVideoWidth(int which) {
		if (checkServiceBinded()) {
			try {
				return mService.getVideoWidth(which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * A pause requested before the proxy arrives is lost rather than queued.
	 */
	public static void pausePlay(int which) {
		if (checkServiceBinded()) {
			try {
				mService.pausePlay(which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Releases through the service but leaves the binding, mService and sConn in place.
	 */
	public static void release() {
		if (checkServiceBinded()) {
			try {
				mService.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void render(int which) {
		if (checkServiceBinded()) {
			try {
				mService.render(which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void seekTo(int which, int msec) {
		if (checkServiceBinded()) {
			try {
				mService.seekTo(which, msec);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void sendCommand(int which, int cmd) {
		if (checkServiceBinded()) {
			try {
				mService.sendCommand(which, cmd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void setArea(int which, int x, int y,int width,int height) {
		if (checkServiceBinded()) {
			try {
				mService.setArea(which, x, y,width,height);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies mService into a final local so the worker thread uses the proxy seen at call time,
	 * even if the field is cleared before the thread runs.
	 */
	public static void setPlaySource(final int which, final String path) {
		LogUtil.info(TAG, "setPlaySource 1");
		if (checkServiceBinded()) {
			final PlayerServiceInterface service = mService;
			// The caller returns before the source is set. Each call starts a new thread, and
			// errors are only printed on that thread.
			Thread playThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						LogUtil.info(TAG, "setPlaySource 2");
						service.setPlaySource(which, path);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			playThread.setName("PlayerServiceUtil setPlaySource");
			// Maximum priority is requested for the worker thread.
			playThread.setPriority(Thread.MAX_PRIORITY);
			playThread.start();
		}
	}
	
	
	/**
	 * Shares its thread name with setPlaySource, so those workers look alike in thread listings.
	 */
	public static void setPlaySourceWithPosition(final int which, final String path,final long position) {
		LogUtil.info(TAG, "setPlaySourceWithPosition 1");
		if (checkServiceBinded()) {
			// Captured for the same reason as in setPlaySource.
			final PlayerServiceInterface service = mService;
			Thread playThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						LogUtil.info(TAG, "setPlaySourceWithPosition 2");
						service.setPlaySourceWithPosition(which, path,position);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			playThread.setName("PlayerServiceUtil setPlaySource");
			playThread.setPriority(Thread.MAX_PRIORITY);
			playThread.start();
		}
	}

	public static void setComment(int which, String comment) {
		if (checkServiceBinded()) {
			try {
				mService.setComment(which, comment);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setPlayPlayerVolume(int which, float volume) {
		if (checkServiceBinded()) {
			try {
				mService.setPlayPlayerVolume(which, volume);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setPlayVolume(int which, int volume) {
		if (checkServiceBinded()) {
			try {
				mService.setPlayVolume(which, volume);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setRecordVolume(int which, int volume) {
		if (checkServiceBinded()) {
			try {
				mService.setRecordVolume(which, volume);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Logs before and after the bind check, so the log shows whether the request reached the
	 * service.
	 */
	public static void startPlay(int which) {
		LogUtil.debug(TAG,"startPlay1");
		if (checkServiceBinded()) {
			try {
				LogUtil.debug(TAG,"startPlay2");
				mService.startPlay(which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * This overload takes no accompaniment path.
	 */
	public static void startRecord(int which, String path, int format) {
		LogUtil.debug(TAG,"startRecord1");
		if (checkServiceBinded()) {
			try {
				LogUtil.debug(TAG,"startRecord2");
				mService.startRecord(which, path, format);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Overload that also passes an accompaniment path to the service.
	 */
	public static void startRecord(int which, String accompanyPath, String path, int format) {
		LogUtil.debug(TAG,"startRecord f1");
		if (checkServiceBinded()) {
			try {
				LogUtil.debug(TAG,"startRecord f2");
				mService.startRecord(which, accompanyPath, path, format);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Passes two separate millisecond offsets, one for the accompaniment start and one for the
	 * recording start.
	 */
	public static void startRecordWithAccStartMs(int which, String accompanyPath, String path, int format, long startMs,long startRecordMs) {
		LogUtil.debug(TAG,"startRecordWithAccStartMs f1");
		if (checkServiceBinded()) {
			try {
				LogUtil.debug(TAG,"startRecordWithAccStartMs f2");
				mService.startRecordWithAccStartMs(which, accompanyPath, path, format, startMs,startRecordMs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * All recording settings travel in one RecordParam object.
	 */
	public static void startRecordWithChorus(int which, RecordParam recordParam) {
		LogUtil.debug(TAG,"startRecordWithChorus1");
		if (checkServiceBinded()) {
			try {
				LogUtil.debug(TAG,"startRecordWithChorus2");
				mService.startRecordWithChorus(which, recordParam);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Takes the same arguments as startRecordWithAccStartMs but calls the service's resume-part
	 * method.
	 */
	public static void resumePartRecordWithAcc(int which, String accompanyPath, String path, int format, long startMs,long startRecordMs) {
		LogUtil.debug(TAG,"resumePartRecordWithAcc");
		if (checkServiceBinded()) {
			try {
				mService.resumePartRecordWithAcc(which, accompanyPath, path, format, startMs,startRecordMs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The end position is passed in milliseconds, as endMs.
	 */
	public static void pausePartRecord(int which, long endMs) {
		LogUtil.debug(TAG,"pausePartRecord");
		if (checkServiceBinded()) {
			try {
				mService.pausePartRecord(which, endMs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Takes no which argument, unlike most calls here.
	 */
	public static void setRealPause(boolean realPause) {
		LogUtil.debug(TAG,"setRealPause");
		if (checkServiceBinded()) {
			try {
				mService.setRealPause(realPause);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void skipPrelude(int which, long skipMs, boolean accompany) {
		if (checkServiceBinded()) {
			try {
				mService.skipPrelude(which, skipMs, accompany);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void stopPlay(int which) {
		if (checkServiceBinded()) {
			try {
				mService.stopPlay(which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void stopRecord(int which) {
		if (checkServiceBinded()) {
			try {
				mService.stopRecord(which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Overload that also passes an end position in milliseconds.
	 */
	public static void stopRecord(int which, long endMs) {
		if (checkServiceBinded()) {
			try {
				mService.stopRecord(which, endMs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void resetRecord(int which) {
		if (checkServiceBinded()) {
			try {
				mService.resetRecord(which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void pauseRecord(int which) {
		if (checkServiceBinded()) {
			try {
				mService.pauseRecord(which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void resumeRecord(int which) {
		if (checkServiceBinded()) {
			try {
				mService.resumeRecord(which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Returns 0 when unbound or on failure.
	 */
	public static float getRecordVolumeRate(int which) {
		if (checkServiceBinded()) {
			try {
				return mService.getRecordVolumeRate(which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	
	public static float getPlayVolumeRate(int which) {
		if (checkServiceBinded()) {
			try {
				return mService.getPlayVolumeRate(which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	/**
	 * Both rates are sent in one call.
	 */
	public static void setRecordVolumeRate(int which, float recordRate,float playRate) {
		if (checkServiceBinded()) {
			try {
				mService.setRecordVolumeRate(which, recordRate,playRate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Falls back to 0.0 as a double, in line with the return type.
	 */
	public static double getVolumeRatio(int which) {
		if (checkServiceBinded()) {
			try {
				return mService.getVolumeRatio(which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0.0;
	}
	public static void setVolumeRatio(int which, double ratio) {
		if (checkServiceBinded()) {
			try {
				mService.setVolumeRatio(which, ratio);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public static void setVoiceMoveStep(int which, int step) {
		if (checkServiceBinded()) {
			try {
				mService.setVoiceMoveStep(which, step);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Returns the service's int result, or 0 when unbound or when the call fails.
	 */
	public static int reverbPreset(int which, int type) {
		if (checkServiceBinded()) {
			try {
				return mService.reverbPreset(which, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	public static int reverbPreset_third(int which, int type) {
		if (checkServiceBinded()) {
			try {
				return mService.reverbPreset_third(which, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static int setArticulation(int which) {
		if (checkServiceBinded()) {
			try {
				return mService.setArticulation( which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	public static int setArticulation_third(int which) {
		if (checkServiceBinded()) {
			try {
				return mService.setArticulation_third( which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	/**
	 * Logs the requested tone only after the bind check has passed.
	 */
	public static int setPitchSemiTones (int which, int newTone) {
		if (checkServiceBinded()) {
			try {
				LogUtil.debug(TAG,"setPitchSemiTones: "+newTone);
				return mService.setPitchSemiTones(which, newTone);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	public static void setPlayControlProtocolListener(int which, PlayControlListener listener) {
		if (checkServiceBinded()) {
			try {
				mService.setPlayControlProtocolListener(which, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void askOtherStop(int which) {
		if (checkServiceBinded()) {
			try {
				mService.askOtherStop(which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void setCurrentPlayer(int which) {
		if (checkServiceBinded()) {
			try {
				mService.setCurrentPlayer(which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Takes no which argument; 0 is returned when unbound.
	 */
	public static int getCurrentPlayer() {
		if (checkServiceBinded()) {
			try {
				return mService.getCurrentPlayer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	public static int getNetPlayDownloadProcess(int which) {
		if (checkServiceBinded()) {
			try {
				return mService.getNetPlayDownloadProcess(which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	public static void retryPlayCurrentSong(int which, int seekTo) {
		if (checkServiceBinded()) {
			try {
				mService.retryPlayCurrentSong(which, seekTo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void setHeadsetMode(int which, int hasHeadset) {
		if (checkServiceBinded()) {
			try {
				mService.setHeadsetMode(which, hasHeadset);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Falls back to 1 rather than 0, unlike the other getters.
	 */
	public static int getAudioTrackCount() {
		if (checkServiceBinded()) {
			try {
				return mService.getAudioTrackCount();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 1;
	}
	
	public static void enableExtendAudioTrack(boolean enable) {
		if (checkServiceBinded()) {
			try {
				mService.enableExtendAudioTrack(enable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reports false while unbound or on failure.
	 */
	public static boolean isExtendAudioTrackEnabled() {
		if (checkServiceBinded()) {
			try {
				return mService.isExtendAudioTrackEnabled();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public static void setFunnySoundEffect(int which, int type) {
		if (checkServiceBinded()) {
			try {
				mService.setFunnySoundEffect(which, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void setFunnySoundEffect_third(int which, int type) {
		if (checkServiceBinded()) {
			try {
				mService.setFunnySoundEffect_third(which, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * If the proxy is absent, the service is not called and the listener is never handed over.
	 */
	public static void mergeMultiRecordFiles(int which, String destPath,String accompanyPath, long accompanyStartMs,long accompanyEndMs,MergeListener listener) {
		if (checkServiceBinded()) {
			try {
				mService.mergeMultiRecordFiles(which, destPath,accompanyPath,accompanyStartMs,accompanyEndMs,listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void reMergeMultiRecordFiles(int which, String sourcefilepath,long startMs,long endMs,long startRecordDelta,boolean addToFirst) {
		if (checkServiceBinded()) {
			try {
				mService.reMergeMultiRecordFiles(which, sourcefilepath,startMs,endMs,startRecordDelta,addToFirst);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Has no effect while unbound.
	 */
	public static void stopMergeMultiRecordFiles(int which) {
		if (checkServiceBinded()) {
			try {
				mService.stopMergeMultiRecordFiles(which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Registers a single listener with no which argument.
	 */
	public static void setOnPlayerOwnerChangedListener(PlayerOwnerChangedListener listener) {
		if (checkServiceBinded()) {
			try {
				mService.setOnPlayerOwnerChangedListener(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void removeOnPlayerOwnerChangedListener() {
		if (checkServiceBinded()) {
			try {
				mService.removeOnPlayerOwnerChangedListener();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static int getCurrentPlayerOwner() {
		if (checkServiceBinded()) {
			try {
				return mService.getCurrentPlayerOwner();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	/**
	 * The array is handed to the service as is.
	 */
	public static void initPitchLine(int[] audioData) {
		if (checkServiceBinded()) {
			try {
				mService.initPitchLine(audioData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static int immediatelyDisplay() {
		if (checkServiceBinded()) {
			try {
				return mService.immediatelyDisplay();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	public static int getAudioScore() {
		if (checkServiceBinded()) {
			try {
				return mService.getAudioScore();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	public static void enableScore(boolean enable) {
		if (checkServiceBinded()) {
			try {
				mService.enableScore(enable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void setFadeInEnable(int which,boolean fadeInEnable){
		if(checkServiceBinded()){
			try {
				mService.setFadeInEnable(which,fadeInEnable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void setLyricArray(int which, int[] audioLyricData) {
		if (checkServiceBinded()) {
			try {
				mService.setLyricArray(which, audioLyricData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void setEqualizer(int which, boolean enable) {
		if (checkServiceBinded()) {
			try {
				mService.setEqualizer(which, enable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void destroyEffect() {
		if (checkServiceBinded()) {
			try {
				mService.destroyEffect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Queries by file path, with no which argument; 0 on failure.
	 */
	public static float getMusicClimax(String path) {
		if (checkServiceBinded()) {
			try {
				return mService.getMusicClimax(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	public static float getVolumnParameters() {
		if (checkServiceBinded()) {
			try {
				return mService.getVolumnParameters();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	/**
	 * Connection callback object, shared across binds through sConn.
	 */
	private static class ServiceBinding implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName className, IBinder obj) {
			LogUtil.debug(TAG,"onServiceConnected");
			synchronized (serviceLock) {
				// Turns the raw binder into the interface proxy that all forwarding methods use.
				mService = PlayerServiceInterface.Stub.asInterface(obj);
				// Broadcast while still holding the lock, after mService is set, so receivers that
				// call back into this class find the proxy present.
				BroadcastHelper.send(new Intent("com.zaltatro.ktv.action.backgroundStarted"));
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
			// Cleared without the lock. sConn and bindSuccess keep their values, so the next
			// forwarding call goes through checkServiceBinded and may bind again with the same
			// ServiceBinding.
			mService = null;
		}
	}
}
