/*
 * Keeps a signed-in viewer's star count in step with the server while a room is open. start stores
 * a weak Context, resets state, syncs at once and arms a ten-minute periodic task that reposts
 * itself and syncs on each run; stop clears the running flag and removes both tasks. Each
 * successful reply updates the static count, posts a StarCountEvent and schedules a one-shot task,
 * either after the server-given delay or at 00:01 the next day. Failed requests are retried up to
 * three times, two seconds apart.
 */
package com.zaltatro.fanxing.mobilelive.viewer.helper;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mobilelive.viewer.entity.SyncStarInfo;
import com.zaltatro.fanxing.mobilelive.viewer.event.StarCountEvent;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.star.SyncStarProtocol;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * 星星数同步定时器
 *
 */
public class SyncStarNumberHelper {
	
	/**
	 * Static, so getStarCount reads the last synced value without an instance, and every instance
	 * writes the same value.
	 */
	private static int starCount = 0;
	private WeakReference<Context> contextRef;
	private Runnable periodicSyncTask;
	private Runnable retrySyncTask;
	/**
	 * Created on the constructing thread, so that thread needs a Looper and every task posted here
	 * runs on it.
	 */
	private Handler handler;
	private long lastCheckTime = 0,//上一次检测星星时间
		nextSyncTime = 0,//下一次获取时间
		syncTime = 0;
	private boolean running = false,//是否正在运行
		requesting = false;//是否正在进行同步请求
	/**
	 * Reset to 3 by start and by each success; each failure uses one, and at 0 no further retry is
	 * posted.
	 */
	private int retryCount = 3;//同步请求重试次数
	
	/**
	 * 构造函数
	 */
	public SyncStarNumberHelper() {
		handler = new Handler();
		periodicSyncTask = new Runnable() {
			@Override
			public void run() {
				Logger.info("SyncStarNumberHelper", "--->执行 获取星星的定时器");
				if (running) {
					// Reposted before syncing, so the 600000 ms (ten minute) cycle continues even
					// when the sync returns early.
					handler.postDelayed(this, 600000L);
					syncStarNumber();
				}
			}
		};	
		retrySyncTask = new Runnable() {
			@Override
			public void run() {
				Logger.info("SyncStarNumberHelper", "--->执行 获取星星数");
				if (running) {
					syncStarNumber();
				}
			}
		};	
	}
	
	/**
	 * 开始同步星星数
	 */
	public void start(Context ctx) {
		if (ctx != null) {
			this.contextRef = new WeakReference<Context>(ctx);
			retryCount = 3;
			lastCheckTime = nextSyncTime = 0;
			running = true;
			// Removes tasks left from an earlier start, so calling start twice does not leave two
			// periodic cycles queued.
			cancelTasks();
			syncStarNumber();
			handler.postDelayed(periodicSyncTask, 600000L);
		}
	}
	
	/**
	 * 停止同步星星
	 */
	public void stop() {
		running = false;
		contextRef = null;
		cancelTasks();
	}
	
	/**
	 * 清除定时器任务
	 */
	private void cancelTasks() {
		handler.removeCallbacks(periodicSyncTask);
		handler.removeCallbacks(retrySyncTask);
	}
	
	/**
	 * 同步星星数量
	 */
	public void syncStarNumber() {
		if (LiveRoomState.isRoomInfoMissing()) return;
		Context ctx = contextRef != null ? contextRef.get() : null;
		// A collected Context or a signed-out user cancels both tasks, and syncing only resumes
		// when start is called again.
		if (ctx == null) {
			cancelTasks();
			return;
		}
		if (!GlobalUser.isLogin()) {
			//若是没有登录，则不需要获取星星数量
			cancelTasks();
			return;
		}
		//若是正在请求中，则不发起请求
		if (requesting) {
			return;
		}
		// Cleared in both callbacks, so overlapping calls from the two tasks send at most one
		// request at a time.
		requesting = true;
		SyncStarProtocol protocol = new SyncStarProtocol(ctx);
		protocol.request(LiveRoomState.getRoomInfo().getRoomInfo().getKugouId(), new JsonCallback<SyncStarInfo>(SyncStarInfo.class) {
			@Override
			public void onSuccess(SyncStarInfo t, long call) {
				retryCount = 3;
				requesting = false;
				if (t != null && GlobalUser.isLogin()) {
					if (t.stargetType == 1) {//是狗仔
						// nextStatTime is taken as seconds; for example 300 gives a delay of
						// 300000 ms.
						nextSyncTime = t.nextStatTime * 1000L;
					} else {//不是狗仔
						nextSyncTime = -1;
					}
					starCount = (int)t.totalNum;//更新星星总数量
					EventBus.getDefault().post(new StarCountEvent(t.totalNum, t.gotNum));
					//发送定时获取星星请求
					long nextSyncTime_;
					if (SyncStarNumberHelper.this.nextSyncTime != -1) {
						nextSyncTime_ = SyncStarNumberHelper.this.nextSyncTime;
					} else {
						//延迟到下一天的00:01
						Logger.debug("SyncStarNumberHelper", "今天已经获取完了星星，下一天再获取吧");
						Calendar cl = Calendar.getInstance();
						// lastCheckTime is set to the current time here, so the delay is counted
						// from now. A negative delay
						// falls back to 1 s.
						lastCheckTime = System.currentTimeMillis();
						// Example: at 22:30:00 the calendar becomes 00:01:00 today, adding a day
						// gives 00:01:00 tomorrow, and the delay is 91 minutes, 5460000 ms.
						cl.setTimeInMillis(lastCheckTime);
						cl.set(Calendar.HOUR_OF_DAY, 0);
						cl.set(Calendar.MINUTE, 1);
						cl.set(Calendar.SECOND, 0);
						cl.add(Calendar.DATE, 1);
						long deta = cl.getTimeInMillis() - lastCheckTime;
						deta = deta >= 0 ? deta : 1000;
						nextSyncTime_ = deta;
					}
					Logger.debug("SyncStarNumberHelper", "下次更新星星数时间--->" + nextSyncTime_);
					// Removed first so that only one copy of this task is queued.
					handler.removeCallbacks(retrySyncTask);
					handler.postDelayed(retrySyncTask, nextSyncTime_);
				}
			}
			
			@Override
			public void onFail(int errCode, String errMsg, ProtocolError errType) {
				requesting = false;
				// Example: three failures in a row post three retries 2 s apart; a fourth failure
				// posts nothing.
				if (retryCount > 0) {
					retryCount--;
					handler.postDelayed(retrySyncTask, 2000L);
				}
			}
		});
	}
	
	/**
	 * 获取星星数
	 */
	public static int getStarCount() {
		return starCount;
	}
	
	/**
	 * 设置星星数，负数按0处理
	 */
	public static void setStarCount(int starCount_) {
		SyncStarNumberHelper.starCount = starCount_ >= 0 ? starCount_ : 0;
	}
	
}
