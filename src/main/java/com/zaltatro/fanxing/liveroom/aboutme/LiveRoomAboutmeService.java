/*
 * Keeps the user's followed rooms and a list of the live ones, and turns room images into round
 * and flipped bitmap pairs for the UI through a Handler. refresh either asks RoomAboutMeDataHelper
 * to load the follow list or resends displayList as message 4097. decodeRoomList parses a result
 * on a new thread, records each room's image URL and sends the live rooms as 4097, or sends 4098
 * when there are none. checkRoomId finds or fetches a room's image URL and loads it through
 * ImageLoader. The resulting bitmaps are queued for BitmapWorker, which sends each pair as 4099.
 * The worker starts in the constructor and runs until stop.
 */
package com.zaltatro.fanxing.liveroom.aboutme;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.livehall.logic.datahelper.RoomAboutMeDataHelper;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.pro.imp.SRoomAboutMeList;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.pro.imp.room.RoomInfoProtocol;
import com.zaltatro.fanxing.information.BitmapUtils;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 *         直播间关于我的服务逻辑
 */
public class LiveRoomAboutmeService {
    /* 用户关注直播间列表 */
    private List<RoomInfo> roomList = new ArrayList<RoomInfo>();
    /* 直播列表, 直播中即usable  */
    private List<RoomInfo> displayList = new ArrayList<RoomInfo>();
    /* 直播间ID与图片地址Map */
    private HashMap<String, String> photoUrls = new HashMap<String, String>();

    /**
     * Read by the worker loop on its own thread and cleared by stop.
     */
    private boolean running = false;
    private LinkedBlockingQueue<Bitmap> bitmapQueue = new LinkedBlockingQueue<Bitmap>();
    private BitmapWorker bitmapWorker = null;
    
    private Handler handler;
    /**
     * Used only as the monitor for the worker's pause after each sent pair.
     */
    private Byte[] lock = new Byte[0];

    private Context context;

    public LiveRoomAboutmeService(Context context, Handler handler) {
	this.context = context;
	this.handler = handler;

	// The worker thread exists from construction on, so stop must be called to end it.
	running = true;
	bitmapWorker = new BitmapWorker();
	bitmapWorker.start();
    }

    public void enqueueBitmap(Bitmap bmp) {
	// A null bitmap is dropped, since LinkedBlockingQueue.add throws on null.
	if (bmp != null)
	    bitmapQueue.add(bmp);
    }

    public void stop() {
	running = false;
	if (null != bitmapWorker) {
	    // The interrupt is needed because a worker blocked in take or wait would not see running
	    // become false on its own.
	    bitmapWorker.interrupt();
	}
    }

    public void refresh() {
	// roomList stays empty after an empty result as well, so every refresh in that state starts a
	// new load.
	if (0 == roomList.size()) {
	    // 获取关注的直播间列表
	    RoomAboutMeDataHelper dataHelper = new RoomAboutMeDataHelper(context, handler,
		    65537);
	    dataHelper.loadAboutMe("follow", 1);
	} else {
	    // 显示直播列表
	    Message msg = handler.obtainMessage();
	    msg.obj = displayList;
	    msg.what = 4097;
	    handler.sendMessage(msg);
	}
    }

    public void removeCurrentRoom() {
    	if (0 == displayList.size()){
    		return;
    	}
    	RoomInfo room = displayList.get(0);
    	// Only the first entry is checked, because the current room is always put at index 0. For
    	// example, with roomCode "123" and a first room id of 123, that room is removed.
    	if (room != null && LiveRoomState.roomCode.equals(String.valueOf(room.getRoomId()))){
    		displayList.remove(0);
    	}
    }
    
    /* 直播间列表解析线程类 */
    class AboutMeListThread extends Thread {
	private SRoomAboutMeList aboutMeList;

	public AboutMeListThread(SRoomAboutMeList aboutMeList) {
	    this.aboutMeList = aboutMeList;
	}

	public void run() {
	    // On null or empty input, roomList and displayList keep their old contents.
	    if (aboutMeList == null || aboutMeList.getRoomInfoList() == null
		    || aboutMeList.getRoomInfoList().size() <= 0) {
		handler.sendEmptyMessage(4098);
		return;
	    }

	    // roomList is swapped for the parsed list on this background thread while the UI thread
	    // may read displayList, so the live list is built fresh instead of changing the one the
	    // UI already holds.
	    roomList = aboutMeList.getRoomInfoList();
	    List<RoomInfo> rooms = new ArrayList<RoomInfo>();
	    int roomId = getCurrentRoomId();
	    
	    for (RoomInfo room : roomList) {
	    	synchronized (photoUrls) {
	    		// The key is the room id as a string, matching the string ids checkRoomId
	    		// receives. The photo path is used and the image path is the fallback when it is
	    		// empty.
	    		photoUrls.put("" + room.getRoomId(), StringUtils.isEmpty(room.getPhotoPath()) ? room.getImgPath() : room.getPhotoPath());
	    	}
			
	    	// Only rooms with status 1 enter the display list; every room still gets a URL entry.
	    	if (room.getStatus() == 1){
	    		// The -1 check keeps an unparsable room code from matching any room.
	    		if (roomId != -1 && room.getRoomId() == roomId) {
				    room.isCurrRoom = true;
				    rooms.add(0, room);
				} else {
				    rooms.add(room);
				}
	    	}
	    }
	    // The reference is replaced rather than mutated, so a list already sent to the UI does not
	    // change.
	    displayList = rooms;
	    Message msg = handler.obtainMessage();
	    msg.obj = rooms;
	    msg.what = 4097;
	    handler.sendMessage(msg);
	}
    }

    public void decodeRoomList(SRoomAboutMeList aboutMeList) {
	AboutMeListThread decode = new AboutMeListThread(aboutMeList);
	decode.start();
    }

    /* 开始下载图片 */
    private void decodeBitmap(final String roomId) {
		Logger.log("OPlayNotify", "decodeBitmap roomId = " + roomId);
		
		// An empty id or a missing URL ends here with no bitmap produced.
		if (!TextUtils.isEmpty(roomId)) {
		    final String imgUrl;
		    synchronized (photoUrls) {
		    	imgUrl = photoUrls.get(roomId);
		    }
		    if (!TextUtils.isEmpty(imgUrl)) {
	
				// loadBitmap runs on the handler's thread rather than the caller's.
				handler.post(new Runnable() {
				    @Override
				    public void run() {
				    	loadBitmap(imgUrl);
				    }
				});
		    }
		}
    }

    /** 根据photoUrls中是否存在该直播间来判断直播间是否在用户关注列表中 **/
    public void checkRoomId(String roomId) {
	Logger.log("OPlayNotify", "ckeckRoomId roomId = " + roomId);
	// A room already in photoUrls goes straight to image loading. An unknown room is fetched
	// first, and that fetch also adds it to the display list.
	if ((photoUrls != null) && hasPhotoUrl(roomId)) {
	    decodeBitmap(roomId);
	} else {
	    getRoomInfo(roomId);
	}
    }

    private boolean hasPhotoUrl(String roomId) {
	synchronized (photoUrls) {
	    return photoUrls.containsKey(roomId);
	}
    }

    /* 获取直播间信息来拿到直播间图片url */
    public void getRoomInfo(String roomId) {
	Logger.log("OPlayNotify", "getRoomInfo roomId = " + roomId);
	RoomInfoTask getRoomInfo = new RoomInfoTask(roomId);
	getRoomInfo.fetch();
    }

    /* 直播间信息请求任务类 */
    private class RoomInfoTask {
	private String roomId;

	public RoomInfoTask(String roomId) {
	    this.roomId = roomId;
	}

	public void fetch() {
	    Logger.log("OPlayNotify", "GetRoomInfoTask roomId = " + roomId);
	    
	    RoomInfoProtocol protocol = new RoomInfoProtocol(context);
	    try {
	        // A non-numeric id makes Long.valueOf throw, which falls through to decodeBitmap, and
	        // that does nothing unless a URL is already stored.
	        protocol.loadRoomInfo(Long.valueOf(roomId), callback);
	    } catch (NumberFormatException e) {
	        e.printStackTrace();
	        decodeBitmap(roomId);
	    }
	}

	private ResultCallback<RoomInfo> callback = new ResultCallback<RoomInfo>() {
	    @Override
	    public void onFail(int code, String msg) {
	    	Logger.log("OPlayNotify", "GetDataTask getRoomInfoCallback fail");
	        // A failed fetch stores nothing, so this produces a bitmap only if a URL was recorded
	        // earlier.
	        decodeBitmap(roomId);
	    }

	    @Override
	    public void onSuccess(RoomInfo room) {
	    	Logger.log("OPlayNotify", "GetDataTask getRoomInfoCallback success");
	    	if(room != null){
                String s = StringUtils.isEmpty(room.getPhotoPath()) ? room.getImgPath()
                        : room.getPhotoPath();

                synchronized (photoUrls) {
                    // The entry is keyed by the returned room's id, but decodeBitmap looks up the
                    // requested id. The image loads only when the two ids are equal.
                    photoUrls.put("" + room.getRoomId(), s);
                }
                decodeBitmap(roomId);
        
                // 获取直播间信息后，将该直播间加入直播列表
                insertLiveRoom(room);
	    	}
	    }
	};
    }

    private void insertLiveRoom(RoomInfo roomInfo) {
		Logger.log("LiveRoomAboutmeService", "insertLiveingList roomId = " + roomInfo.getRoomId());
		// Only the current room is flagged as current and put first.
		// getCurrentRoomId returns -1 when the id cannot be parsed, so such a room is appended,
		// not put first.
		if (getCurrentRoomId() == roomInfo.getRoomId()) {
		    roomInfo.isCurrRoom = true;
		    // Unlike the parse thread, this adds to the existing displayList in place, including a
		    // list the UI may already hold.
		    displayList.add(0, roomInfo);
		} else {
		    displayList.add(roomInfo);
		}
	
		Message msg = handler.obtainMessage();
		// 4100 marks the list as changed by one inserted room, as opposed to the full list sent as
		// 4097.
		msg.what = 4100;
		msg.obj = displayList;
		handler.sendMessage(msg);
    }

    // 获取当前直播间ID
    private int getCurrentRoomId() {
		int roomId = -1;
		try {
		    roomId = NumberUtils.parseInt(LiveRoomState.roomCode);
		} catch (NumberFormatException e) {
		    e.printStackTrace();
		}
		return roomId;
    }

    private void loadBitmap(String imgUrl) {
		com.zaltatro.common.volley.toolbox.ImageLoader imageLoader = ImageLoadController.getImageLoader();
		
		ImageLoader.ImageContainer container = imageLoader.get(imgUrl, imagelistener);
		// A cache hit returns its bitmap here at once, and the listener ignores immediate
		// responses, so each image is queued only once.
		if (container.getBitmap() != null) {
		    enqueueBitmap(container.getBitmap());
		}
    }

    ImageLoader.ImageListener imagelistener = new ImageLoader.ImageListener() {
	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
	    if (!isImmediate && response.getBitmap() != null) {
	    	Logger.log("OPlayNotify",
	    		                "loadBitmap imgUrl = " + response.getRequestUrl());
	        enqueueBitmap(response.getBitmap());
	    }
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}
    };

    // 处理图片变换线程
    class BitmapWorker extends Thread {

	@Override
	public void run() {
	    Bitmap bmp = null;
	    while (running) {
		try {
		    // take blocks until a bitmap is queued or the thread is interrupted.
		    bmp = bitmapQueue.take();
		} catch (InterruptedException e) {
		    // Both branches break, so any interrupt ends the worker.
		    if (!running) {
			break;
		    }
		    break;
		}

		if (null != bmp && !bmp.isRecycled()) {
		    Bitmap sourceBmp = null;
		    Bitmap overturnBmp = null;
		    try {
			// The bitmap is first made round and then flipped; if either step throws, overturnBmp
			// stays null and the bitmap is skipped.
			sourceBmp = BitmapUtils.toRound(bmp);
			overturnBmp = BitmapUtils.overturn(sourceBmp);
		    } catch (Exception e) {
			e.printStackTrace();
		    }

		    if (null != overturnBmp && !overturnBmp.isRecycled()) {
			Logger.log("OPlayNotify", "BitmapQueueWorker send msg");

			Bundle bm = new Bundle();
			// The UI reads the round bitmap under "sourceBmp" and the flipped one under
			// "overturnBmp".
			bm.putParcelable("sourceBmp", sourceBmp);
			bm.putParcelable("overturnBmp", overturnBmp);

			// 发送消息
			Message msg = handler.obtainMessage();
			msg.setData(bm);
			msg.what = 4099;
			handler.sendMessage(msg);

			synchronized (lock) {
			    try {
				// Nothing in this class notifies lock, so each sent pair is followed by a 5-second
				// pause unless the thread is interrupted.
				lock.wait(5000);
			    } catch (InterruptedException e) {
				if (!running) {
				    break;
				}
				break;
			    }

			}
		    } else {
			// A failed or recycled result skips only this bitmap.
			continue;
		    }
		} else {
		    // A recycled bitmap is skipped.
		    continue;
		}

	    }
	}
    }
}
