/*
 * Counts the activities reported to it so that, while at least one exists, shake-to-switch-track
 * and the sleep timer are suspended. onActivityCreated pauses on the 0-to-1 transition and
 * onActivityDestroyed resumes on the 1-to-0 transition. Each create therefore needs exactly one
 * matching destroy. Between pause and resume, the single ActivityHelperImpl instance holds the
 * timer's remaining time, the pause start and the selected position in the protected fields.
 */
package com.zaltatro.android.netmusic.radio.runner;

import android.content.Intent;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.utils.SettingUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class RadioRunnerActivityHelper {
	protected AtomicInteger activityCount = new AtomicInteger();
	/**
	 * -1 means no paused timer; resumeRun treats both values at or below zero as nothing to
	 * restore.
	 */
	protected long alarmMillisLeft = -1L;
	protected long alarmStartTime = -1L;
	protected int alarmPosition = -1;

	/**
	 * The holder class delays creating the instance until getInstance first runs, and class
	 * loading makes that creation happen once.
	 */
	private static class SingletonHolder {
		private static RadioRunnerActivityHelper INSTANCE = new ActivityHelperImpl();
	}
	
	public static RadioRunnerActivityHelper getInstance(){
		return SingletonHolder.INSTANCE;
	}
	
	public void onActivityCreated(Object activity){
		LogUtil.debug("RadioRunnerActiviyHelper", "onCreate:" + activity.getClass().getSimpleName());
		if(activityCount.get() == 0){
			pauseRun();
		}
		activityCount.getAndIncrement();
	}
	
	public void onActivityDestroyed(Object activity){
		LogUtil.debug("RadioRunnerActiviyHelper", "onDestroy:" + activity.getClass().getSimpleName());
		activityCount.getAndDecrement();
		if(activityCount.get() == 0){
			resumeRun();
		}
	}
	
	protected abstract void pauseRun();
	protected abstract void resumeRun();
	
	private static class ActivityHelperImpl extends RadioRunnerActivityHelper{
		@Override
		protected void pauseRun(){
			//停止摇一摇切歌
			if(SettingUtils.isShakeSwitchEnabled(KGCommonApplication.getContext())){
				PlaybackServiceUtil.unRegisterSensorEvent();
				LogUtil.debug("RadioRunnerActiviyHelper", "进入跑步页面，暂停摇一摇切歌");
			}
			
			//停止定时关机并保存闹钟状态
			if(BackgroundServiceUtil.isTimerRunning()){
				// The timer is stopped by setting its remaining time to 0 and broadcasting
				// alarm_time 0. What was left and when the pause began are kept for resumeRun.
				alarmPosition = EnvManager.getMusicAlarmSelectedPosition();
				alarmStartTime = System.currentTimeMillis();
				alarmMillisLeft = BackgroundServiceUtil.getMusicAlarmMilliLeft();
				
				BackgroundServiceUtil.setMusicAlarmMilliLeft(0L);
				KGCommonApplication.getContext().sendBroadcast(new Intent("com.zaltatro.android.action.sleep.alarm.timer").putExtra("alarm_time", 0));
				
				LogUtil.debug("RadioRunnerActiviyHelper", "进入跑步页面，暂停定时关机，alarmMillieLeft＝" + alarmMillisLeft);
			}
		}
		
		@Override
		protected void resumeRun(){
			//恢复摇一摇切歌
			if(SettingUtils.isShakeSwitchEnabled(KGCommonApplication.getContext())){
				PlaybackServiceUtil.registerSensorEvent();
				LogUtil.debug("RadioRunnerActiviyHelper", "退出跑步页面，恢复 摇一摇切歌");
			}
			
			//恢复定时关机
			if(alarmMillisLeft <= 0 && alarmStartTime <= 0) {
				//do nothing
			} else {
				// Paused time counts against the timer. For example, 600000 ms left with 240000 ms
				// paused gives 360000 ms, broadcast and stored as 6 minutes. Integer division
				// drops partial minutes, so 359999 ms becomes 5.
				long timePast = System.currentTimeMillis() - alarmStartTime;
				long timeLeft = alarmMillisLeft - timePast;
				if(timeLeft > 0){
					EnvManager.setMusicAlarmSelectedPosition(alarmPosition);
					BackgroundServiceUtil.setMusicAlarmMilliLeft(timeLeft);
					KGCommonApplication.getContext().sendBroadcast(new Intent("com.zaltatro.android.action.sleep.alarm.timer").putExtra("alarm_time", timeLeft / 1000L / 60L));
					EnvManager.setMusicAlarmMinutes((int)(timeLeft / 1000L / 60L));
					LogUtil.debug("RadioRunnerActiviyHelper", "退出跑步页面，恢复定时关机，timeLeft＝" + timeLeft);
					alarmMillisLeft = -1L;
					alarmStartTime = -1L;
					alarmPosition = -1;
				}else{
					// The timer would have run out during the pause, so it is not restarted. The
					// fields are reset on both paths, so a later resume does nothing.
					alarmMillisLeft = -1L;
					alarmStartTime = -1L;
					alarmPosition = -1;
				}
			}
		}
	}
}
