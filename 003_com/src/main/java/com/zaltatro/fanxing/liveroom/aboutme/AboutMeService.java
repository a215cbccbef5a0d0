/*
 * Shows related anchors' live rooms to a viewer who enters a room, and turns their avatars into
 * rounded and flipped bitmaps, handing every result to the caller's Handler as a Message.
 * requestRoomList either starts a load through AboutMeDataHelper or replays the cached live list.
 * handleRoomList filters the loaded rooms on a new thread, puts the current room first and records
 * each room's avatar URL. checkRoomId loads an avatar from that URL map, or fetches room info
 * first. Loaded bitmaps go onto a queue drained one at a time by a worker thread started in the
 * constructor; release stops that worker and the image loader.
 */
package com.zaltatro.fanxing.liveroom.aboutme;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.livehall.logic.datahelper.AboutMeDataHelper;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.pro.imp.SRoomAboutMeList;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.pro.imp.room.RoomInfoProtocol;
import com.zaltatro.fanxing.information.BitmapUtils;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.ListUtils;
import com.zaltatro.fanxing.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 给新进入房间的用户播放相关主播直播提示
 *
 */
public class AboutMeService {

	private Context context;
	/**
	 * Receives this class's results: what 4097 carries the live list, 4098 an empty or missing
	 * list, 4099 a bitmap pair and 4100 the list after a single room is added.
	 */
	private Handler handler;
    private List<RoomInfo> roomList = new ArrayList<RoomInfo>();//主播相关的所有房间信息
    private List<RoomInfo> displayRooms = new ArrayList<RoomInfo>();//主播相关的还在直播房间信息 播放列表
    /**
     * Maps a room id, as a decimal string, to its avatar URL. It is written from RoomListThread
     * and from network callbacks, so every access synchronizes on the map itself.
     */
    private HashMap<String, String> roomImageUrls = new HashMap<String, String>();
    /** 更新位图*/
	private ImageLoader imageLoader;//头像位图加载工具
	private boolean running = false;
	/**
	 * Unbounded, so add never blocks the caller, while the worker's take blocks until a bitmap
	 * arrives.
	 */
	private LinkedBlockingQueue<Bitmap> bitmapQueue = new LinkedBlockingQueue<Bitmap>();//处理loadBitmap
	private BitmapQueueWorker bitmapWorker = null;
	/**
	 * Zero-length array used only as the monitor for the worker's timed wait between bitmaps.
	 */
	private Byte[] queueLock = new Byte[0];

	public AboutMeService(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;

		imageLoader = new ImageLoader(context, "fanxing");
		int imgWidth = context.getResources()
				.getDimensionPixelSize(R.dimen.fx_liveroom_aboutme_btn_w);
		// Caps decoded avatars at the width of the about-me button dimension.
		imageLoader.setMaxWidth(imgWidth);
		// running must be true before the worker starts, or its while loop would end at once.
		running = true;
		bitmapWorker = new BitmapQueueWorker();
		bitmapWorker.start();

	}
	
	/**
	 * Null is skipped because LinkedBlockingQueue rejects null elements.
	 */
	public void addBitmap(Bitmap bmp) {
		if (bmp != null) {
			bitmapQueue.add(bmp);
		} 
	}

	public void release() {
        // Cleared before the interrupt so that, whichever catch the worker is in, its loop ends
        // instead of taking another bitmap.
        running = false;
		if (bitmapWorker != null) {
			bitmapWorker.interrupt();
		}
        if (imageLoader != null) {
            imageLoader.cancelAll();
            imageLoader.destroy();
        }
	}
	
	public void requestRoomList() {		
		// roomList is only replaced by a non-empty list, so while it is empty each call loads
		// again; otherwise the cached live list is replayed without a request.
		if (roomList.size() == 0) {
			new AboutMeDataHelper(context, handler, 65537).loadAboutMe("follow", 1);
		} else {
			Message msg = handler.obtainMessage();
			msg.obj = displayRooms;
			msg.what = 4097;
			handler.sendMessage(msg);
		}
	}
	
	/**
     * 当前房间 不再弹出
     */
	public void removeCurrentRoom(){
		
		if(displayRooms.size() == 0){
			return;
		}
		
		// Only the first entry is checked because the current room, when live, is always placed at
		// index 0.
		RoomInfo room = displayRooms.get(0);
		if(room != null){
			if(LiveRoomState.roomCode.equals(String.valueOf(room.getRoomId()))){
                displayRooms.remove(0);
            }
		}
	}

	public void handleRoomList(SRoomAboutMeList aboutMeList) {	
		RoomListThread decode = new RoomListThread(aboutMeList);
		decode.start();
	}

	private class RoomListThread extends Thread {

		private SRoomAboutMeList roomListData;

		public RoomListThread(SRoomAboutMeList aboutMeList) {
			roomListData = aboutMeList;
		}

		@Override
		public void run() {
			// An empty result leaves roomList and displayRooms as they were and only reports
			// message 4098.
			if (roomListData == null || roomListData.getRoomInfoList() == null || 
					roomListData.getRoomInfoList().size() <= 0) {
				
				handler.sendEmptyMessage(4098);
				return;
			}

			// This runs off the handler thread, so the live list is built fresh instead of
			// changing the one the handler may already hold through earlier messages.
			roomList = roomListData.getRoomInfoList();
			List<RoomInfo> rooms = new ArrayList<RoomInfo>();
			int roomId = getCurrentRoomId();
			for (RoomInfo room : roomList) {
				synchronized (roomImageUrls) {
					// Every room's URL is recorded, live or not, so checkRoomId can later load any
					// of their avatars without a request.
					roomImageUrls.put(room.getRoomId() + "", room.getPhotoPath());
				}
				// Only status 1 rooms enter the live list. Example: rooms 11 and 22 with status 1,
				// 33 with status 0, and roomCode "22" give [22, 11], while the URL map holds all
				// three.
				if (room.getStatus() == 1) {
					if(roomId != -1 && room.getRoomId() == roomId){//当前在看的直播房间 加在第一位
					    room.isCurrRoom = true;
						rooms.add(0, room);
						continue;
					}
					rooms.add(room);
				}
			}
			displayRooms = rooms;
			
			Message msg = handler.obtainMessage();
			msg.obj = rooms;
			msg.what = 4097;
			handler.sendMessage(msg);
		}
	}
	
	class BitmapQueueWorker extends Thread {
		@Override
		public void run() {
			Bitmap sourceBmp;
			Bitmap overturnBmp;
			// Each pass takes one bitmap, sends its rounded and flipped forms under 4099, then
			// waits up to 5 seconds on queueLock before taking the next.
			while (running) {
				try {
					sourceBmp = bitmapQueue.take();
					if (sourceBmp == null || sourceBmp.isRecycled()) {
						break;
					}
					overturnBmp = null;

					try {
						//圆角化
						sourceBmp = BitmapUtils.toRoundBitmap(sourceBmp);
						//翻转
						overturnBmp = BitmapUtils.toOverturnBitmap(sourceBmp);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// break leaves the loop, so the worker thread finishes.
					if (overturnBmp == null || overturnBmp.isRecycled()) {
						break;
					}

					FxLog.info("OPlayNotify", "BitmapQueueWorker send msg");
					Bundle bundle = new Bundle();
					bundle.putParcelable("sourceBmp", sourceBmp);
					bundle.putParcelable("overturnBmp", overturnBmp);
					Message msg = handler.obtainMessage();
					msg.setData(bundle);
					msg.what = 4099;
					handler.sendMessage(msg);
					synchronized (queueLock) {
						try {
							queueLock.wait(5000);
						} catch (InterruptedException e) {
							if (running)
								break;
						}
					}
				} catch (InterruptedException e) {
					if (running)
						break;
				}
			}
		}
	}

	private void decodeRoomImage(String roomId){
		FxLog.info("OPlayNotify", "decodeBitmap roomId = " + roomId);
		if (!TextUtils.isEmpty(roomId)) {
			final String imgUrl;
			synchronized (roomImageUrls) {
				imgUrl = roomImageUrls.get(roomId);
			}
			if (!TextUtils.isEmpty(imgUrl)) {
               // Posting runs loadBitmap on the handler's thread rather than on the caller's
               // thread, which may be a network callback.
               handler.post(new Runnable() {

                      @Override
                       public void run() {
                            loadBitmap(imgUrl);
                          }
                    });
			
				
			}
		}
	}
    /**
     * 已有该房间的头像地址时直接加载头像，否则先请求房间信息
     * @param roomId 房间id
     */
	public void checkRoomId(String roomId){
		FxLog.info("OPlayNotify", "ckeckRoomId roomId = " + roomId);	
		// An id that is mapped but has an empty URL loads nothing and is not fetched again.
		if(roomImageUrls != null && hasRoomImageUrl(roomId)){
			decodeRoomImage(roomId);
		}else{					
			fetchRoomInfo(roomId);
		}
	}

	private boolean hasRoomImageUrl(String roomId){
		synchronized (roomImageUrls) {
			return roomImageUrls.containsKey(roomId);
		}
	}
    /**
     * 请求房间信息
     * @param roomId 房间id
     */
	public void fetchRoomInfo(final String roomId){
		FxLog.info("OPlayNotify", "getRoomInfo roomId = " + roomId);
		RoomInfoTask getRoomInfo = new RoomInfoTask(roomId);
		getRoomInfo.execute();
	}
	
	
	
	/***
	 * 把房间加入直播列表，当前房间排在第一位
	 */
	private void insertLiveRoom(RoomInfo roomInfo){
	    FxLog.info("LiveRoomAboutmeService", "insertLiveingList roomId = " + roomInfo.getRoomId());
	    roomInfo.isCurrRoom = true;
	    // The current room goes to the front so removeCurrentRoom can find it at index 0.
	    if(getCurrentRoomId() ==  roomInfo.getRoomId()){
	        displayRooms.add(0, roomInfo);
        }else{
        	displayRooms.add(roomInfo);
        }
	    Message msg = handler.obtainMessage();
		msg.what = 4100;
		msg.obj = displayRooms;
		handler.sendMessage(msg);
	}
	
	
	
	
	//当前房间id，解析失败时为-1
	private int getCurrentRoomId() {
        int currentRoomId = -1;
        try {
            // A roomCode that does not parse leaves -1, which RoomListThread treats as no current
            // room.
            currentRoomId = ListUtils.parseInt(LiveRoomState.roomCode);
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        }
        return currentRoomId;
    }
	
	
	/**
	 * 加载头像位图并加入位图队列
	 * 
	 * @param imgUrl 头像地址
	 */
	private void loadBitmap(final String imgUrl) {
		ImageContainer container = imageLoader.get(imgUrl, new ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				// Immediate responses are cached hits, which are already handled after get
				// returns, so skipping them here avoids queuing the same bitmap twice.
				if (!isImmediate && response.getBitmap() != null) {
					FxLog.info("OPlayNotify", "loadBitmap imgUrl = "
                            + response.getRequestUrl());
					addBitmap(response.getBitmap());
				}
			}
		});

		if (container.getBitmap() != null) {
            addBitmap(container.getBitmap());
		}

	}
	
	
	private class RoomInfoTask {

		private String roomId;
		
		public RoomInfoTask(String roomId) {
			this.roomId = roomId;
		}

		public void execute() {
			
			FxLog.info("OPlayNotify", "GetRoomInfoTask roomId = " + roomId);
			RoomInfoProtocol protol = new RoomInfoProtocol(context);
			try {
			    // A non-numeric id throws here, and the fallback loads only a URL already held for
			    // that id.
			    protol.requestRoomInfo(Long.valueOf(roomId), roomInfoCallback);
            } catch(NumberFormatException e){
                e.printStackTrace();
                decodeRoomImage(roomId);
            }

		}

		private ResultCallback<RoomInfo> roomInfoCallback = new ResultCallback<RoomInfo>() {

			@Override
			public void onFailure(int code, String msg) {
				FxLog.info("OPlayNotify",
						"GetDataTask getRoomInfoCallback fail");
				// Still tries the avatar, which loads only if a URL was recorded earlier.
				decodeRoomImage(roomId);
			}

			@Override
			public void onSuccess(RoomInfo roomInfo) {
				FxLog.info("OPlayNotify",
						"GetDataTask getRoomInfoCallback success");
				if (roomInfo != null) {
				    // photoPath is preferred, and imgPath is used when it is null or empty. The
				    // URL is stored under the returned room's id but looked up by the requested
				    // one, so the image loads only when the two match.
				    String s = StringUtils.isNullOrEmpty(roomInfo.getPhotoPath()) ? roomInfo.getImgPath() : roomInfo.getPhotoPath();
				    synchronized (roomImageUrls) {
				        roomImageUrls.put("" + roomInfo.getRoomId(), s);
				    }
				    decodeRoomImage(roomId);
				    // Every successful lookup is appended to the live list, whatever its status.
				    insertLiveRoom(roomInfo);
				}

			}
		};
	}
}
