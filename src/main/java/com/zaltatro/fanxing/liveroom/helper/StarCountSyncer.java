/*
 * Fills an EnterRoomMessageEntity for entering a live room from the static LiveRoomState and
 * GlobalUser data, and pulls a song name from a JSON message; both swallow errors and return null
 * instead of throwing.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.SyncStarCountEvent;
import com.zaltatro.fanxing.liveroom.entity.SyncStarCountViewEvent;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.gift.RoomStarInfoProtocol;
import com.zaltatro.fanxing.pro.imp.gift.SStarInfoModel;
import com.zaltatro.fanxing.util.ListUtils;

import de.greenrobot.event.EventBus;

/**
 * 主播星光数据获取
 * 
 */
public class StarCountSyncer implements Runnable {

	/** 上次同步时间 */
	public static long prevSyncTime = 0;

	/** 下次同步时间 */
	public static long nextSyncTime = 0;
	
	private static StarCountSyncer instance = null;

	/** 今天获得的星光数 */
	public int   dayStarCount;
	/** 是否运行 */
	public boolean running = false;
	/** 星光数量同步线程 */
	private Thread syncThread = null;
	/** 同步锁 */
	private Object syncLock = new Object();
	/** 上下文 */
	private Context context = null;
	/** 房间号 */
	private int roomId = 0;
	/** 用户Id*/
	private long userId = 0;
	
	/** 要显示的星等级，模拟增加的, 总是 0 <= starLevel <= 9900 */
	int starLevel = 0;
	
	/**  普通同步时间 */
	private long syncInterval = 10 * 60 * 1000L;
	
	/** 加速同步时间 */
	private long accelerateInterval = 10 * 60 * 1000L;
	
	
	/**  对外通知接口*/
	public  StarCountListener listener;
	
	/** 
	 * 加速更新使用的Handler线程
	 */
	HandlerThread syncHandlerThread = null;
	
	Handler  syncHandler = null;
	
	/**
	 * 更新星星重试次数
	 */
	int retryCount = 3;
	
	/** 封装星星数回调*/
	RoomStarInfoProtocol.Callback syncCallback = new RoomStarInfoProtocol.Callback() {
		@Override
		public void onSuccess(SStarInfoModel data) {
			
			//重置重试次数
			retryCount = 3;
			
			if (data != null) {
				LogUtil.debug("STAR", String.format("star = %d nextSyncTime = %s", data.getDayStarGet(), data.getNextSyncTime()));
				// 下次同步时间
				nextSyncTime = data.getNextSyncTime();
				// 星光数量
				dayStarCount = data.getDayStarGet();
				
				EventBus.getDefault().post(new SyncStarCountEvent(data.getDayStarGet()));
				
				// A new animation starts only when none is midway (level 0 or full) and the server
				// gave a real next time; it spans the current syncInterval.
				if ((starLevel == 0 || starLevel == 9900) && nextSyncTime != -1) {
					// 加速更新
					accelerateInterval = syncInterval;
					LogUtil.debug("STAR", "starAccelarateStar() acceTime = " + accelerateInterval);
					startAccelerate();
				} else if (data.getNextSyncTime() == -1) {
					// 停止加速
					stopAccelerate();
				}
		
			}
		}

		@Override    //更新重试机制
		public void onFail(int pCode, String pMsg, ProtocolError pErrorType) {
			// On this error code the user is logged in again instead of retrying.
			if (pCode == 1100031 || pCode == 1100031) {
				GlobalUser.tryLogin(context);
			} else {
				// Each retry wakes the sync loop through syncNow for an immediate request, at most
				// three in a row before a success.
				if(retryCount > 0) {
					-- retryCount;
					syncNow();
				}
			}
		}
	};

	/**
	 * 星光进度百分比
	 */
	int percentage = 0;
	
	SyncStarCountViewEvent starCountViewEvent = new SyncStarCountViewEvent(0);
	
	/** 单例构造 */
	private StarCountSyncer() {
		
		if(syncHandlerThread == null) {
			// The handler thread's looper runs both this object's run() steps and syncNowRunnable.
			syncHandlerThread = new HandlerThread("updateStars");
			syncHandlerThread.start();
			syncHandler = new Handler(syncHandlerThread.getLooper());
		}
		
	}

	/**
	 * 获取单例对象
	 */
	public static StarCountSyncer getInstance() {
		if (instance == null) {
			instance = new StarCountSyncer();
		}
		return instance;
	}

	/**
	 * 启动同步数据
	 */
	public void start(Context ctx, String roomID, long userid) {
		this.context = ctx;
		this.roomId = ListUtils.parseInt(roomID);
		this.userId = userid;
		
		// Needs a context, a positive parsed room id and a positive user id; otherwise the fields
		// are stored but nothing starts.
		if (context != null && roomId > 0 && userid > 0) {
			resetState();
			synchronized (syncLock) {
				// A thread is created only when none exists or the old one has been told to stop.
				if (syncThread == null || !running) {
					running = true;
					syncThread = new SyncThread();
					syncThread.start();
				}
			}
		}
	}
	
	/**
	 * 马上同步数据
	 */
	public void syncNow() {
		if (syncThread != null) {
			synchronized (syncLock) {
				LogUtil.debug("STAR", "syncStarNumberRightNow()");
				syncLock.notifyAll();
			}
		}
	}


	/** 开启时状态初始化 */
	private void resetState() {
		starLevel = 0;
		syncInterval = 10 * 60 * 1000L;
		accelerateInterval = 10 * 60 * 1000L;
	}

	/**
	 * 停止运行
	 */
	public void stop() {
		running = false;
		dayStarCount = 0;
		if(syncHandler != null) {
			// Drops pending animation steps so run() stops rescheduling itself.
			syncHandler.removeCallbacks(this);
		}
		
		if (syncThread != null) {
			// Wakes a waiting SyncThread so it sees running is false and exits instead of sleeping
			// out its interval.
			synchronized (syncLock) {
				syncLock.notifyAll();
			}
		}
	}
	
	/**
	 * 请求星星数量信息dayStarGet, nextSyncTime
	 */
	public void syncStarNumber2() {
		
		if(context != null && roomId > 0 && GlobalUser.getFanxingId() > 0) {
			RoomStarInfoProtocol starInfoProtocol = new RoomStarInfoProtocol(context);
			starInfoProtocol.requestRoomStarInfo(roomId, userId, syncCallback);
		}
	}

	/**
	 * 同步数据
	 *
	 */
	class SyncThread extends Thread {

		@Override
		public void run() {
			// Exits when stopped or when start() has replaced this thread with a newer one.
			while (running && syncThread == this) {
				try {
					LogUtil.debug("STAR", "syncStarNumber()");
					syncStarNumber2();
					syncInterval = 10 * 60 * 1000L;
					// The wait is the gap between the last two server times, e.g. prevSyncTime
					// 1000 and nextSyncTime 1600 give 600; otherwise it stays 10 minutes.
					if (prevSyncTime > 0 && nextSyncTime > 0) {
						long sleepTime = nextSyncTime - prevSyncTime;
						if (sleepTime > 0) {
							LogUtil.debug("STAR", "sleepTime = " + sleepTime);
							syncInterval = sleepTime;
						}
					}
					prevSyncTime = nextSyncTime;
					synchronized (syncLock) {
						LogUtil.debug("STAR", "Thread sleep " + syncInterval);
						// Returns early when syncNow or stop calls notifyAll.
						syncLock.wait(syncInterval);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			synchronized (syncLock) {
				// Only the current thread clears the shared state, so an older thread exiting late
				// does not wipe a newer one.
				if (syncThread == this) {
					syncThread = null;
					running = false;
				}
			}
		}
	}
	
	/***
	 *  加速同步回调函数
	 */
	@Override
	public void run() {
		if(running) {
			if(syncHandler != null) {
		
				LogUtil.debug("STAR", "run().......");
				// 不用跟接口同步时间，这个只是模拟的
				if(starLevel == 9900) {
					LogUtil.debug("STAR", "level full = " + starLevel);
					// The delay is accelerateInterval modulo 300, e.g. 600000 ms gives 0, so the
					// next real sync follows almost at once.
					syncHandler.postDelayed(syncNowRunnable, accelerateInterval - accelerateInterval/300 * 300);
				} else {
					LogUtil.debug("STAR", "SyncStarCountViewEvent level = " + starLevel);
					
					if(accelerateInterval != 0) {
						// starLevel grows by 33 per step, reaching 9900 after 300 steps; e.g.
						// level 4950 gives 50 percent, and the last reported value is 9867, giving
						// 99.
						percentage = starLevel * 100 / 9900;
						LogUtil.debug("STAR", "percentage = " + percentage);
						if(listener != null) {
							listener.onStarCountChanged(starCountViewEvent.setLevel(percentage));
						}
					}
					starLevel += 33;
					// With a 600000 ms interval each step waits 2000 ms, so the full animation
					// spans about the interval.
					syncHandler.postDelayed(this, accelerateInterval / 300);  //300 300步
				}
			}
		}
	}
	
	
	Runnable syncNowRunnable = new Runnable() {
		@Override
		public void run() {
			syncNow();
		}
	};
	
	/**
	 * 加速更新ui
	 */
	private void startAccelerate() {
		
		// Restarts from level 0 and removes any queued step so only one chain of steps runs.
		if(nextSyncTime > 0 && syncHandler != null) {
			starLevel = 0;
			syncHandler.removeCallbacks(this);
			LogUtil.debug("STAR", "starAccelarateStar() post runnalbe ");
			syncHandler.post(this);
		}
	}
	
	/**
	 * 停止加速更新
	 */
	private void stopAccelerate() {
		if(syncHandler != null) {
			LogUtil.debug("STAR", "stopAccelarteStar()");
			syncHandler.removeCallbacks(this);
			// Resets the view through EventBus, while animation steps go to the listener.
			EventBus.getDefault().post(new SyncStarCountViewEvent(0));
		}
	}
	
	/*
	 * 通知 Event
	 * 
	 */
	public interface StarCountListener {
		public void onStarCountChanged(SyncStarCountViewEvent event);
	}
	
	/**
	 * 设置监听
	 */
	public void setListener(StarCountListener listener) {
		this.listener = listener;
	}
	
}
