/*
 * Keeps a room's star count in sync with the server on two timers. A SyncThread requests the count
 * through RoomStarLoader, then waits on lock for the gap between the server's successive
 * nextSyncTime values, which defaults to ten minutes; syncNow and stop notify lock to wake it
 * early. Each successful reply posts a SyncStarCountEvent and, when a next sync time is given,
 * restarts a stepped animation on the HandlerThread. That animation posts view levels 0, 666, and
 * so on up to 9990, then schedules a sync. start must be called with a positive room and user id
 * before anything runs.
 */
package com.zaltatro.fanxing.liveroom.gift;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.pro.imp.gift.RoomStarLoader;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.liveroom.entity.SyncStarCountEvent;
import com.zaltatro.fanxing.liveroom.entity.SyncStarCountViewEvent;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.proto.show.Fgift.SStarInfo;

import de.greenrobot.event.EventBus;

/**
 * 同步星币数权益组件类
 * */
public class StarCountSyncer implements Runnable {

	/**
	 * Static and shared with the loop: it holds the previous reply's nextSyncTime so the loop can
	 * compute the gap to the next one.
	 */
	public static long lastSyncTime = 0L;
	public static long nextSyncTime = 0L;
	private static StarCountSyncer instance = null;
	public boolean running = false;
	private Thread syncThread = null;
	private Object lock = new Object();
	private Context context = null;
	private int roomId = 0;
	private long uid = 0L;
	int level = 0;
	/**
	 * In milliseconds: 600000, which is ten minutes.
	 */
	private long syncDelay = 10 * 60 * 1000;
	private long accelerateDelay = 10 * 60 * 1000;
	HandlerThread handlerThread = null;
	Handler handler = null;

	/**
	 * 单例构造方法
	 * */
	private StarCountSyncer() {
		if (handlerThread == null) {
			handlerThread = new HandlerThread("updateStars");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}
	}

	/**
	 * 获取{@link StarCountSyncer}实例对象
	 * */
	public static StarCountSyncer getInstance() {
		if (instance == null) {
			instance = new StarCountSyncer();
		}
		return instance;
	}

	/**
	 * 启动同步星币任务
	 * @param context 上下文
	 * @param roomId 房间号
	 * @param uid 用户id
	 * */
	public void start(Context context, final String roomId, long uid) {
		this.context = context;
		this.roomId = NumberParser.parseInt(roomId);
		this.uid = uid;
		// A room id that parses to 0 or less, or a uid of 0 or less, starts nothing, though the
		// fields above are still overwritten. Calling start while already running only resets the
		// delays, and the existing thread uses the new fields.
		if (this.context != null && this.roomId > 0 && uid > 0) {
			this.resetDelays();
			synchronized (lock) {
				if (syncThread == null || !running) {
					running = true;
					syncThread = new SyncThread();
					syncThread.start();
				}
			}
		}
	}

	/**
	 * 马上同步星币数权益
	 * */
	public void syncNow() {
		if (syncThread != null) {
			synchronized (lock) {
				LogUtil.d("STAR", "syncStarNumberRightNow()");
				lock.notifyAll();
			}
		}
	}
	/**
	 * 重置加速等级及同步时间间隔
	 * */
	private void resetDelays() {
		level = 0;
		syncDelay = 10 * 60 * 1000;
		accelerateDelay = 10 * 60 * 1000;
	}

	/**
	 * 结束同步星币权益功能
	 * */
	public void stop() {
		running = false;
		if (handler != null) {
			handler.removeCallbacks(this);
		}
		if (syncThread != null) {
			synchronized (lock) {
				lock.notifyAll();
			}
		}
	}

	/**
	 * 同步星币数权益请求
	 * */
	private void syncStarCount() {
		if (this.context != null && this.roomId > 0 && this.uid > 0) {
			RoomStarLoader prptocol = new RoomStarLoader(this.context);
			prptocol.loadRoomStar(this.roomId, this.uid, this.syncCallback);
		}
	}

	/**
	 * 同步星币数回调
	 * */
	RoomStarLoader.RoomStarCallback syncCallback = new RoomStarLoader.RoomStarCallback() {
		@Override
		public void onSuccess(final SStarInfo entity) {
			if (entity != null) {
				LogUtil.d("STAR", String.format("star = %d nextSyncTime = %s", entity.getDayStarGet(),
						entity.getNextSyncTime()));
				nextSyncTime = entity.getNextSyncTime();
				EventBus.getDefault().post(new SyncStarCountEvent(entity.getDayStarGet()));
				// The animation restarts only when it is idle (0) or full (9990) and the server
				// gave a time. A reply that arrives mid-animation leaves it running, and -1 stops
				// it.
				if (((level == 0 || level == 9990) && nextSyncTime != -1)) {
					accelerateDelay = syncDelay;
					LogUtil.d("STAR", "starAccelarateStar() acceTime = " + accelerateDelay);
					accelerate();
				} else if (entity.getNextSyncTime() == -1) {
					stopAccelerate();
				}
			}
		}

		@Override
		public void onError(int errorCode, String statusText, ErrorType errorType) {
			// Wakes the waiting loop so the request is sent again without waiting out syncDelay.
			syncNow();
		}
	};

	/**
	 * 逐级推进星星视图，满级后在剩余时间结束时触发同步
	 * */
	@Override
	public void run() {
		if (running && handler != null) {
			LogUtil.d("STAR", "run().......");
			if (level == 9990) {
				LogUtil.d("STAR", "level full = " + level);
				// Fifteen steps of 666 reach exactly 9990. The last wait is whatever part of
				// accelerateDelay the fifteen whole steps did not cover. For example, 600000
				// divides evenly, so the sync runs at once, while 600007 leaves 7 ms.
				handler.postDelayed(syncRunnable, accelerateDelay - (accelerateDelay / 15 * 15));
			} else {
				LogUtil.d("STAR", "SyncStarCountViewEvent level = " + level);
				EventBus.getDefault().post(new SyncStarCountViewEvent(level));
				level += 666;
				// Example: with accelerateDelay 600000, each step waits 40000 ms.
				handler.postDelayed(this, accelerateDelay / 15);
			}
		}
	}

	Runnable syncRunnable = new Runnable() {
		@Override
		public void run() {
			syncNow();
		}
	};

	/**
	 * 加速同步
	 * */
	private void accelerate() {
		// Only a positive nextSyncTime restarts the animation from level 0. Any earlier pending
		// step is removed first, so two chains never run together.
		if (nextSyncTime > 0 && handler != null) {
			level = 0;
			handler.removeCallbacks(this);
			LogUtil.d("STAR", "starAccelarateStar() post runnalbe ");
			handler.post(this);
		}
	}

	/**
	 * 停止加速同步
	 * */
	private void stopAccelerate() {
		if (handler != null) {
			LogUtil.d("STAR", "stopAccelarteStar()");
			handler.removeCallbacks(this);
			EventBus.getDefault().post(new SyncStarCountViewEvent(0));
		}
	}

	class SyncThread extends Thread {

		@Override
		public void run() {
			// Checking syncThread == this lets a thread that start has replaced finish its loop.
			while (running && syncThread == this) {
				try {
					LogUtil.d("STAR", "syncStarNumber()");
					syncStarCount();
					syncDelay = 10 * 60 * 1000;
					if (lastSyncTime > 0 && nextSyncTime > 0) {
						// Example: a previous nextSyncTime of 1000 and a new one of 601000 make
						// the loop wait 600000 ms. A gap of zero or less keeps the ten-minute
						// default.
						long sleepTime = nextSyncTime - lastSyncTime;
						if (sleepTime > 0) {
							LogUtil.d("STAR", "sleepTime = " + sleepTime);
							syncDelay = sleepTime;
						}
					}
					lastSyncTime = nextSyncTime;
					synchronized (lock) {
						LogUtil.d("STAR", "Thread sleep " + syncDelay);
						// The wait ends on timeout, or early when syncNow or stop calls notifyAll.
						lock.wait(syncDelay);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			synchronized (lock) {
				// Shared state is cleared only if no newer thread has taken over.
				if (syncThread == this) {
					syncThread = null;
					running = false;
				}
			}
		}
	}
}
