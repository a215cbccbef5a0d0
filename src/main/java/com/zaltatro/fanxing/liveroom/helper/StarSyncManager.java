/*
 * Polls the server for the user's daily star count in a room and drives a progress display between
 * polls. A background SyncThread calls requestStarInfo and then waits on lock for a delay taken
 * from the server's next sync time. The reply callback stores the count, posts a
 * SyncStarCountEvent and restarts the progress ticker, which runs as this Runnable on a
 * HandlerThread. The ticker raises level toward 9900, reports a percentage to the listener and,
 * once full, calls syncNow to cut the wait short. start must come before syncing; stop ends both
 * loops.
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
import com.zaltatro.fanxing.pro.imp.gift.SStarInfoModel;
import com.zaltatro.fanxing.pro.imp.gift.StarInfoProtocol;
import com.zaltatro.fanxing.util.NumberUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class StarSyncManager implements Runnable {

	private static StarSyncManager instance = null;
	public boolean running;
	private Thread syncThread;
	/**
	 * lastSyncTime is in seconds; nextSyncTime is compared with it as seconds, and -1 from the
	 * server stops the ticker. Being static, both outlive a stop and a release.
	 */
	public static long lastSyncTime = 0, nextSyncTime = 0;

	private Object lock;
	private WeakReference<Context> contextRef;
	private int roomId;
	private long userId;
	/**
	 * Position of the progress ticker, from 0 to 9900 in steps of 33.
	 */
	int level;
	/**
	 * Milliseconds: syncDelay is the current poll wait, and accelerateDelay is the span over which
	 * the ticker spreads its 300 steps.
	 */
	private long syncDelay, accelerateDelay;

	HandlerThread updateThread;
	Handler updateHandler;

	public int dayStarCount;

	public interface StarCountListener {
		public void onStarCountChanged(SyncStarCountViewEvent event);
	}

	private StarSyncManager() {
		running = false;
		syncThread = null;
		lock = new Object();
		contextRef = null;
		level = 0;
		syncDelay = 600000;
		accelerateDelay = 600000;
		roomId = 0;
		userId = 0;
		// Each new instance starts its own HandlerThread here; nothing else creates one, so after
		// stop quits it, only a fresh instance obtained through release and getInstance gets a
		// running ticker thread again.
		if (updateThread == null) {
			updateThread = new HandlerThread("updateStars");
			updateThread.start();
			updateHandler = new Handler(updateThread.getLooper());
		}
	}

	public static StarSyncManager getInstance() {
		if (instance == null) {
			instance = new StarSyncManager();
		}
		return instance;
	}

	public void start(Context context, String roomNo, long userId) {
		try {
			this.contextRef = new WeakReference<Context>(context);
			this.roomId = NumberUtils.toInt(roomNo);
			this.userId = userId;
			// Context, room and user must all be valid; otherwise start returns without touching
			// the running thread.
			if (this.contextRef.get() == null || this.roomId <= 0 || userId <= 0) {
				return;
			}
			resetState();
			synchronized (lock) {
				// A thread that stop has marked finished is replaced rather than reused; the old
				// one sees that syncThread changed and leaves its loop.
				if (this.syncThread == null || !this.running) {
					this.running = true;
					this.syncThread = new SyncThread();
					this.syncThread.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
			System.gc();
		}
	}

	private StarInfoProtocol.StarInfoCallback starInfoCallback = new StarInfoProtocol.StarInfoCallback() {

		@Override
		public void onSuccess(SStarInfoModel model) {
			// Any success resets the retry budget for later failures.
			retriesLeft = RETRY_COUNT;
			if (model != null) {
				LogUtil.debug("STAR", String.format("star = %d nextSyncTime = %s", model.getDayStarGet(), model.getNextSyncTime()));
				StarSyncManager.nextSyncTime = model.getNextSyncTime();
				dayStarCount = model.getDayStarGet();
				EventBus.getDefault().post(new SyncStarCountEvent(model.getDayStarGet()));
				// The ticker restarts only when idle (0) or full (9900), so a reply that arrives
				// mid-progress does not reset it; accelerateDelay takes the current poll wait so
				// the bar fills over that same span.
				if ((level == 0 || level == 9900) && nextSyncTime != -1) {
					accelerateDelay = syncDelay;
					LogUtil.debug("STAR", "starAccelarateStar() acceTime = " + accelerateDelay);
					startAccelerate();
				} else if (model.getNextSyncTime() == -1) {
					stopAccelerate();
				}
			}
		}

		@Override
		public void onFail(int code, String msg, ProtocolError error) {
			// This error code triggers a login attempt with the stored context; every other
			// failure polls again at once through syncNow, at most RETRY_COUNT times in a row.
			if (code == 1100031 || code == 1100031) {
				if (contextRef.get() != null) {
					GlobalUser.tryLogin(contextRef.get());
				}
			} else {
				if (retriesLeft > 0) {
					retriesLeft--;
					syncNow();
				}
			}
		}
	};

	private static final int RETRY_COUNT = 3;;
	private int retriesLeft = RETRY_COUNT;

	class SyncThread extends Thread {
		public void run() {
			// The loop ends when stop clears running or when start has installed a newer thread.
			while (running && syncThread == this) {
				try {
					LogUtil.debug("STAR", "syncStarNumber() nextSyncTime " + nextSyncTime + "lastSyncTime" + lastSyncTime);
					// requestStarInfo returns before the reply arrives, so the nextSyncTime read
					// below may still come from an earlier reply.
					requestStarInfo();
					syncDelay = 600000;
					// Example: lastSyncTime 1000 and nextSyncTime 1180 give 180 s, so the wait
					// becomes 180000 ms; otherwise, as on the first pass, the 600000 ms default
					// holds.
					if (lastSyncTime > 0 && nextSyncTime > 0) {

						long sleepTime = nextSyncTime - lastSyncTime;
						if (sleepTime > 0) {
							LogUtil.debug("STAR", "sleepTime = " + sleepTime);
							syncDelay = sleepTime * 1000;
						}
					}
					lastSyncTime = System.currentTimeMillis() / 1000;

					synchronized (lock) {
						LogUtil.debug("STAR", "Thread sleep " + syncDelay);
						// Woken early by syncNow, by stop, or by the ticker once it is full.
						lock.wait(syncDelay);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Clears the shared state only if no newer thread has taken over.
			synchronized (lock) {
				if (syncThread == this) {
					syncThread = null;
					running = false;
				}
			}
		}
	}

	public void syncNow() {
		// Without a thread there is no waiter, so the call does nothing.
		if (syncThread == null) {
			return;
		}
		synchronized (lock) {
			LogUtil.debug("STAR", "syncStarNumberRightNow()");
			lock.notifyAll();
		}
	}

	private void resetState() {
		level = 0;
		syncDelay = 600000;
		accelerateDelay = 600000;
	}

	public void stop() {
		running = false;
		dayStarCount = 0;
		if (updateHandler != null) {
			updateHandler.removeCallbacks(this);
		}
		if (syncThread != null) {
			synchronized (lock) {
				lock.notifyAll();
			}
		}

		if (updateThread != null) {
			updateThread.quit();
		}
	}

	/**
	 * 请求服务器是否可以给用户加星
	 */

	public void requestStarInfo() {
		// Needs a live context, a room and a logged-in user, but sends the userId stored by start.
		if (contextRef.get() != null && roomId > 0 && GlobalUser.getFanxingId() > 0) {
			new StarInfoProtocol(contextRef.get()).getStarInfo(roomId, userId, starInfoCallback);
		}
	}

	SyncStarCountViewEvent viewEvent = new SyncStarCountViewEvent(0);
	int percent = 0;

	@Override
	public void run() {
		if (!running || updateHandler == null) {
			return;
		}
		LogUtil.debug("STAR", "run().......");
		// Example: 300 ticks of 33 reach 9900; with accelerateDelay 600000 the ticks are 2000 ms
		// apart, and the delay here is 600000 minus 2000 times 300, which is 0, so the sync fires
		// at once. The ticker does not repost itself here, so it stays full until the next reply
		// restarts it.
		if (level == 9900) {
			LogUtil.debug("STAR", "level full = " + level);
			long delay = accelerateDelay - (accelerateDelay / 300) * 300;
			updateHandler.postDelayed(syncNowTask, delay);
		} else {
			LogUtil.debug("STAR", "SyncStarCountViewEvent level = " + level);
			if (accelerateDelay != 0) {
				// Integer percent: level 4950 gives 50.
				percent = level * 100 / 9900;
				LogUtil.debug("STAR", "percentage = " + percent);
				if (countListener != null) {
					countListener.onStarCountChanged(viewEvent.setLevel(percent));
				}
			}
			level += 33;
			updateHandler.postDelayed(this, accelerateDelay / 300);
		}
	}

	Runnable syncNowTask = new Runnable() {

		@Override
		public void run() {
			syncNow();
		}
	};

	private void startAccelerate() {

		// A non-positive next sync time starts no ticker; otherwise level resets and pending ticks
		// are removed, so only one chain of ticks runs.
		if (nextSyncTime > 0 && updateHandler != null) {
			level = 0;
			updateHandler.removeCallbacks(this);
			LogUtil.debug("STAR", "starAccelarateStar() post runnalbe ");
			updateHandler.post(this);
		}

	}

	private void stopAccelerate() {
		if (updateHandler != null) {
			LogUtil.debug("STAR", "stopAccelarteStar()");
			updateHandler.removeCallbacks(this);
			// The zero progress goes out on the EventBus, not through countListener.
			EventBus.getDefault().post(new SyncStarCountViewEvent(0));
		}
	}

	private StarCountListener countListener;

	public void setCountListener(StarCountListener countListener) {
		this.countListener = countListener;
	}

	/**
	 * Drops the singleton and the listener, so the next getInstance builds a fresh manager.
	 */
	public void release() {
		instance = null;
		countListener = null;
	}
}
