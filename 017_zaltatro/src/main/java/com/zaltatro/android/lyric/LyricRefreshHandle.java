/*
 * Keeps a lyric display in step with playback by polling the playback position on a dedicated
 * background HandlerThread. A lazily created singleton owns a Handler with a single message kind.
 * Each tick seeks the lyrics to the current position plus two offsets, then reposts itself after
 * 60 ms while playback continues and the screen is on. A nested BroadcastReceiver handles lyric
 * change and reset broadcasts. It swaps the shared static lyric data, zeroes the lyric offset, and
 * then either refreshes at once or starts the loop.
 */
package com.zaltatro.android.lyric;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.lyric.util.LyricUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.common.settings.CommonSettings;

public class LyricRefreshHandle {
	/**
	 * A compile-time constant, so it can serve as a switch case label; it is the only message kind
	 * posted.
	 */
	private final int refreshWhat = 0;
	private Handler handler;
	static LyricRefreshHandle instance;
	protected HandlerThread handlerThread;
	private static LyricData lyricData;
	private PowerManager powerManager;
	// 歌词变化的广播
	public static String actionLyricChange = "com.zaltatro.android.music.musicservicecommand.action_back_lyric_change";
	// 歌词重置的广播
	public static String actionLyricReset = "com.zaltatro.android.music.musicservicecommand.action_back_lyric_reset";
	public static String actionUpdateRemoteClient = "com.zaltatro.android.music.musicservicecommand.action_back_lyric_updateRemoteClient";

	/**
	 * getRefreshLooper starts the background thread before the Handler is built, so handleMessage
	 * runs on that thread rather than the main thread.
	 */
	LyricRefreshHandle() {
		System.out.println(Hack.class);
		handler = new Handler(getRefreshLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case refreshWhat:// 新消息
					refreshLyricPosition();
					scheduleNextRefresh();
					break;
				default:
					break;
				}
			}
		};
		// refreshLyricPosition treats a null manager as a lit screen.
		powerManager = ((PowerManager) KGCommonApplication.getContext().getSystemService(
				Context.POWER_SERVICE));
	}

	/**
	 * Created on first call; every later call returns the same instance and its thread.
	 */
	public static LyricRefreshHandle getInstance() {
		if (instance == null){
			instance = new LyricRefreshHandle();
		}
		return instance;
	}

	/**
	 * Only starts while playing; removing any queued tick first keeps a single tick chain, so
	 * repeated calls do not multiply the refresh rate.
	 */
	public  void startLyricRefresh() {
		if(PlaybackServiceUtil.isPlaying()){
			this.handler.removeMessages(refreshWhat);
			this.handler.sendEmptyMessage(refreshWhat);
			LogUtil.debug("lyr",(KGCommonApplication.isForeground()?"前台":"后台")+
							" handle_startLyricRefresh");
		}
	}
	
	public void applyLyricData(){
		LyricUtils.setLyricData(CommonSettings.getInstance().getLyricData());
	}

	/**
	 * Removes only the queued tick; a tick already being handled still runs its own reschedule
	 * check.
	 */
	public void stopLyricRefresh() {
		this.handler.removeMessages(refreshWhat);
		LogUtil.debug("lyr",(KGCommonApplication.isForeground()?"前台":"后台")+ " stopLyricRefrsh");
	}

	public void refreshLyricPosition() {
		// Any exception from the playback queries is caught and ignored, so the following
		// scheduleNextRefresh still runs.
		try {
			if ((powerManager == null) || (powerManager.isScreenOn()))
				if (PlaybackServiceUtil.isDataSourcePrepared()) {
					// For example, old offset 0, position 12000 and offset 500 give a seek to
					// 12500.
					long pos = PlaybackServiceUtil.getOldLyricOffset()
							+ PlaybackServiceUtil.getCurrentPosition()
							+ PlaybackServiceUtil.getLyricOffset();
					LyricUtils.seekLyric(pos);
				}
		} catch (Exception localException) {
		}
	}
	// 播放中且亮屏时每 60ms 刷新一次
	private void scheduleNextRefresh() {
		// The loop ends on its own when playback pauses or the screen turns off; startLyricRefresh
		// is needed to resume it.
		if ((PlaybackServiceUtil.isPlaying()) && (this.powerManager.isScreenOn())) {
			this.handler.removeMessages(refreshWhat);
			this.handler.sendEmptyMessageDelayed(refreshWhat, 60L);
		}
	}
	
	/**
	 * One receiver covers all four actions; unregister with the same receiver instance.
	 */
	public static void registerReceiver(Context context,LyricChangeReciever mIntentReceiver) {
	    IntentFilter iFilter = new IntentFilter();
	    iFilter.addAction(actionLyricChange);
	    iFilter.addAction(actionLyricReset);
	    iFilter.addAction(actionUpdateRemoteClient);
	    iFilter.addAction("com.zaltatro.android.music.musicservicecommand.auto_change_lyr");
	    context.registerReceiver(mIntentReceiver, iFilter);
	    LogUtil.e("lyr", "registerReceiver -- lry");
	}
	public static void unregisterReceiver(Context context,LyricChangeReciever mIntentReceiver) {
	    LogUtil.e("lyr", "unregisterReceiver -- lry");
	    context.unregisterReceiver(mIntentReceiver);
	}

	/**
	 * True while a tick is queued, which means the refresh loop is active.
	 */
	public boolean hasPendingRefresh(){
		return handler.hasMessages(refreshWhat);
	}
	public static class LyricChangeReciever extends BroadcastReceiver {

	    public LyricChangeReciever() {
	        System.out.println(Hack.class);
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        LogUtil.debug("Lyr",(KGCommonApplication.isForeground()?"前台":"后台")+
	        				" action:"+action);
	        intent.getStringExtra("command");
	        if (actionLyricChange.equals(action)) {
	        	lyricData = UserEnvironment.getInstance().get(41);
	            PlaybackServiceUtil.setLyricOffset(0L);
				LyricUtils.setLyricData(lyricData);
				// A running loop just gets an immediate refresh so the new lyrics align without
				// waiting; otherwise the loop is started, which does nothing unless playing.
				if(getInstance().hasPendingRefresh()){
					getInstance().refreshLyricPosition();
				}else{
					getInstance().startLyricRefresh();
				}
	        } else if (actionLyricReset.equals(action)) {
				// Releases the current lyrics and installs null data before zeroing the offset.
				LyricUtils.release();
				lyricData=null;
				LyricUtils.setLyricData(lyricData);
				PlaybackServiceUtil.setLyricOffset(0L);
				if(getInstance().hasPendingRefresh()){
					getInstance().refreshLyricPosition();
				}else{
					getInstance().startLyricRefresh();
				}
	        } else if(actionUpdateRemoteClient.equals(action)){
	        	PlaybackServiceUtil.updateRemoteClient(1);
	        } else if ("com.zaltatro.android.music.musicservicecommand.auto_change_lyr".equals(action)){
	        	
	        }
	    }
	}

	/**
	 * Created and started once, then reused; the thread is named after the runtime class.
	 */
	public Looper getRefreshLooper() {
		if (this.handlerThread == null) {
			this.handlerThread = new HandlerThread(getClass().getName(),
					getThreadPriority());
			this.handlerThread.start();
		}
		return this.handlerThread.getLooper();
	}
	
	/**
	 * Subclasses can override this to change the refresh thread's priority.
	 */
	protected int getThreadPriority() {
		return Process.THREAD_PRIORITY_BACKGROUND;
	}
	
}
