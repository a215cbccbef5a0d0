/*
 * Polls the viewer count of the current room about once a minute on a background thread and posts
 * each result on EventBus as a SocketMessageEvent of type 502. start reads the room id from
 * LiveRoomState and the star id from RoomJumpHelper, then starts the loop if none is running.
 * notifyRefresh wakes the loop for an immediate refresh, and stop clears running and wakes it so
 * it leaves the loop.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.activity.RoomJumpHelper;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.pro.imp.room.RoomViewerProtocol;
import com.zaltatro.fanxing.pro.imp.room.SRoomViewerNumCount;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.NumberParser;

import de.greenrobot.event.EventBus;

/**
 * 定时刷新直播间观众人数
 */
public class LiveRoomHelper {

	public boolean running = false;
	private static LiveRoomHelper instance = null;
	private Thread refreshThread = null;
	private Object lock = new Object();
	private Context context = null;
	private int roomId;
	private long userId;
	
	private LiveRoomHelper() {
	}

	public static LiveRoomHelper getInstance() {
		if (instance == null) {
			instance = new LiveRoomHelper();
		}
		return instance;
	}

	public void start(Context context) {
		try {
			this.context = context;
			// The ids are read only here, so another room needs another start call.
			this.roomId = NumberParser.parseInt(LiveRoomState.roomId);
			this.userId = RoomJumpHelper.getStarId();
			synchronized (lock) {
				// A thread that is still waiting after running was cleared sees refreshThread
				// replaced and leaves its loop.
				if (refreshThread == null || !running) {
					running = true;
					refreshThread = createThread();
					refreshThread.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} 
	}

	public void notifyRefresh() {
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

	private Thread createThread(){
		return new Thread(){
			@Override
			public void run() {
				while(running && refreshThread == this){
					try{
						refresh();
						synchronized (lock) {
							// Timed 60 s wait that notifyRefresh or stop can end early;
							// exceptions, interruption included, are dropped and the loop goes on.
							lock.wait(60000);
						}
					}catch(Exception e){};
				}
				synchronized (lock) {
					// Only the registered thread clears the field, so a replaced thread leaves its
					// successor alone.
					if (refreshThread == this) {
						refreshThread = null;
					}
				}
			}
		};
	}
	
	/**
	 * 执行view计数刷新
	 */
	protected void refresh(){
		// Nothing is fetched until start has given a context and positive ids.
		if(context == null || roomId <= 0 || userId <= 0){
			return;
		}
		LogUtil.d("ViewerCount", String.format("refresh viewcount roomid =%d userid=%d", roomId, userId));
		RoomViewerProtocol viewerProtocol = new RoomViewerProtocol(context);
		viewerProtocol.fetchViewerCount(roomId, (int)userId, new ResultCallback<SRoomViewerNumCount>() {
			
			@Override
			public void onSuccess(SRoomViewerNumCount t) {
				EventBus.getDefault().post(new SocketMessageEvent(502,t.getViewerNum()+""));
			}
			
			@Override
			public void onError(int code, String msg) {
				LogUtil.d("ViewerNumProtocol",msg);
			}
		});
	}

}
