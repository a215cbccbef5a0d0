/*
 * Refreshes the live room's viewer count on a background thread and broadcasts it over the
 * EventBus. start reads the room and current user ids into fields and starts a loop that requests
 * the count and then waits on lock for 60 seconds. wakeRefresh and stop notify the lock to end the
 * wait early. Each success posts the count as a string in a SocketMessageEvent with code 502, and
 * failures are only logged.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomHelper;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.pro.imp.room.RoomViewerNumCountProtocol;
import com.zaltatro.fanxing.pro.imp.room.SRoomViewerNumCount;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.NumberUtils;

import de.greenrobot.event.EventBus;

public class ViewerCountHelper {

	private static ViewerCountHelper instance = null;
	public boolean running;
	/**
	 * The current loop thread; an older thread that finds itself replaced leaves its loop.
	 */
	private Thread refreshThread;
	private Object lock;
	private Context context;
	private int roomId;
	private long userId;

	private ViewerCountHelper() {
		running = false;
		refreshThread = null;
		lock = new Object();
		context = null;
	}

	public static ViewerCountHelper getInstance() {
		if (instance == null) {
			instance = new ViewerCountHelper();
		}
		return instance;
	}

	public void start(Context context) {
		try {
			this.context = context;
			// The ids are read once per start, so a room switch needs another start to pick up new
			// ones.
			this.roomId = NumberUtils.toInt(LiveRoomState.roomCode);
			this.userId = LiveRoomHelper.getCurrentUserId();
			// A thread stopped but not yet gone does not count: a start() right after stop(),
			// as on a room switch, starts a new one, or the count would stop refreshing.
			if (this.refreshThread == null || !this.running) {
				this.running = true;
				this.refreshThread = createRefreshThread();
				this.refreshThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
			System.gc();
		}
	}

	/**
	 * Triggers an immediate refresh when a thread is waiting; otherwise the notify has no effect.
	 */
	public void wakeRefresh() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public void stop() {
		running = false;

		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/* 60秒刷新一次 */
	private Thread createRefreshThread() {
		return new Thread() {
			@Override
			public void run() {
				while (running && refreshThread == this) {
					// Exceptions, including an interrupted wait, are swallowed and the loop goes
					// on.
					try {
						refreshViewerCount();
						synchronized (lock) {
							lock.wait(60 * 1000);
						}
					} catch (Exception e) {
					}
				}
				// Only a thread that is still registered clears the field, so it does not erase a
				// newer one.
				if (refreshThread == this) {
					refreshThread = null;
				}
			}
		};
	}

	/**
	 * 刷新直播间观众人数
	 */
	protected void refreshViewerCount() {
		// Skips the request while any id is unset; the loop still waits the full interval before
		// trying again.
		if (context == null || roomId <= 0 || userId <= 0) {
			return;
		}
		LogUtil.debug("ViewerCount", String.format("refresh viewcount roomid =%d userid=%d", roomId, userId));
		RoomViewerNumCountProtocol protocol = new RoomViewerNumCountProtocol(context);
		protocol.loadRoomViewerNumCount(roomId, (int) userId, new ResultCallback<SRoomViewerNumCount>() {

			@Override
			public void onSuccess(SRoomViewerNumCount data) {
				EventBus.getDefault().post(new SocketMessageEvent(502, data.getViewerNum() + ""));
			}

			@Override
			public void onFail(int code, String msg) {
				LogUtil.debug("ViewerNumProtocol", msg);
			}
		});
	}

	public void release() {
		instance = null;
		context = null;
	}

}
