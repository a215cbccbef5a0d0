/*
 * Keeps the rooms related to the user and reports to a Handler with messages: 4097 carries the
 * display list, 4098 means the decoded list was empty, 4100 follows a single inserted room, and
 * 4099 carries a round bitmap with its flipped copy. loadRoomList requests the list through
 * RoomListDataHelper only while roomList is empty, and decodeRoomList parses the reply on a new
 * thread. checkRoom loads a room's image from the URL cache or fetches the room info first. Loaded
 * bitmaps go through a blocking queue to a worker thread that the constructor starts and stop()
 * ends.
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
import com.zaltatro.fanxing.livehall.logic.datahelper.RoomListDataHelper;
import com.zaltatro.fanxing.liveroom.entity.RoomState;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.pro.imp.SRoomAboutMeList;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.pro.imp.room.RoomInfoProtocol;
import com.zaltatro.fanxing.information.BitmapUtils;
import com.zaltatro.fanxing.util.CommandParser;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class AboutmeRoomManager {

	/**
	 * Replaced as a whole by each non-empty decoded reply; displayList holds only rooms with
	 * status 1 plus any inserted ones, with the current room at index 0.
	 */
	private List<RoomInfo> roomList = new ArrayList<RoomInfo>();//所有房间
	private List<RoomInfo> displayList = new ArrayList<RoomInfo>();//在界面显示的房间
	private Context context;
	private Handler handler;
	/**
	 * Maps a room id string to its image URL; the decode thread and the fetch callbacks both write
	 * it, so every access synchronizes on the map.
	 */
	private HashMap<String,String> roomImageUrls = new HashMap<String,String>();
	private boolean running = false;
	private LinkedBlockingQueue<Bitmap> bitmapQueue = new LinkedBlockingQueue<Bitmap>();
	private BitmapQueueWorker bitmapWorker = null;
	/**
	 * An empty array used only as the monitor for the worker's timed wait.
	 */
	private Byte[] bitmapLock = new Byte[0];
	/**
	 * The worker starts here, so stop() must be called to end its thread.
	 */
	public AboutmeRoomManager(Context context,Handler handler){
		this.context = context;
		this.handler = handler;
		running = true;
		this.bitmapWorker = new BitmapQueueWorker();
		bitmapWorker.start();
	}
	
	public void enqueueBitmap(Bitmap bmp){
		if(bmp!=null){
			bitmapQueue.add(bmp);
		}
	}
	
	public void stop(){
		this.running = false;
		if(bitmapWorker!=null){
			bitmapWorker.interrupt();
		}
	}
	
	public void loadRoomList(){
		// A non-empty roomList means a list was already decoded, so the cached displayList is sent
		// again as 4097 instead of making a new request.
		if(roomList.size()==0){
			RoomListDataHelper asyncHelper = new RoomListDataHelper(context,handler,65537);
			asyncHelper.requestRoomList("follow", 1);
		}else{
			Message msg = handler.obtainMessage();
			msg.obj = displayList;
			msg.what = 4097;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 去除当前房间
	 */
	public void removeCurrentRoom(){
		// Only index 0 can hold the current room, and it is removed when its id, as a string,
		// equals RoomState.room.
		if(displayList.size()==0) return;
		RoomInfo room = displayList.get(0);
		if(room!=null){
			if(RoomState.room.equals(String.valueOf(room.getRoomId()))){
				displayList.remove(0);
			}
		}
	}
	
	public void decodeRoomList(final SRoomAboutMeList aboutMeList){
		RoomListDecodeThread decode = new RoomListDecodeThread(aboutMeList);
		decode.start();
	}
	
	private void loadRoomImage(String roomId) {
		Logger.info("OPlayNotify", "decodeBitmap roomId = " + roomId);
		// Returns without loading when the id is empty or no URL is cached for it.
		if(TextUtils.isEmpty(roomId)) return;
		final String imgUrl;
		synchronized(roomImageUrls){
			imgUrl = roomImageUrls.get(roomId);
		}
		if(TextUtils.isEmpty(imgUrl)) return;
		// The image load is posted so the ImageLoader is called on the handler's thread, not on
		// the caller's.
		handler.post(new Runnable(){
			@Override
			public void run() {
				loadBitmap(imgUrl);
			}
		});
	}
	
	/**
	 * 检测roomId是否在缓存里，如果不在缓存中重新获取
	 */
	public void checkRoom(String roomId){
		Logger.info("OPlayNotify", "ckeckRoomId roomId = " + roomId);
		// With a cached URL the image loads at once; otherwise fetchRoomInfo runs, and its
		// callback fills the cache before calling loadRoomImage.
		if(roomImageUrls!=null && hasRoomImageUrl(roomId)){
			loadRoomImage(roomId);
		}else{
			fetchRoomInfo(roomId);
		}
	}
	
	private boolean hasRoomImageUrl(String roomId){
		synchronized(roomImageUrls){
			return roomImageUrls.containsKey(roomId);
		}
	}
	
	/**
	 * 房间信息获取
	 */
	public void fetchRoomInfo(String roomId){
		Logger.info("OPlayNotify", "getRoomInfo roomId = " + roomId);
		GetRoomInfoTask getRoomInfo = new GetRoomInfoTask(roomId);
		getRoomInfo.fetch();
	}
	
	/**
	 * 插入一个直播房间
	 */
	private void insertLivingRoom(RoomInfo roomInfo){
		Logger.info("LiveRoomAboutmeService", "insertLiveingList roomId = " + roomInfo.getRoomId());
		// The whole displayList, not just the new room, is sent as 4100 after the insert.
		if(getCurrentRoomId()==roomInfo.getRoomId()){
			roomInfo.isCurrRoom = true;
			displayList.add(0, roomInfo);
		}else{
			displayList.add(roomInfo);
		}
		Message msg = handler.obtainMessage();
		msg.what = 4100;
		msg.obj = displayList;
		handler.sendMessage(msg);
	}
	
	/**
	 * 查找当前直播房间ID
	 */
	private int getCurrentRoomId(){
		// Stays -1 when RoomState.room does not parse; for example "abc" gives -1, which matches
		// no real room id.
		int roomId = -1;
		try {
			roomId = CommandParser.parseInt(RoomState.room);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return roomId;
	}
	
	/**
	 * 房间直播图片获取
	 */
	private void loadBitmap(final String imgUrl){
		ImageLoader imageLoader = ImageLoadController.getImageLoader();
		ImageLoader.ImageContainer container = imageLoader.get(imgUrl,new ImageLoader.ImageListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
			}
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// Immediate responses are skipped here because the cached bitmap is enqueued below
				// from the container, so a cache hit is queued only once.
				if(!isImmediate && response.getBitmap()!=null){
					Logger.info("OPlayNotify","loadBitmap imgUrl = " + response.getRequestUrl());
					enqueueBitmap(response.getBitmap());
				}
			}});
		if(container.getBitmap()!=null){
			enqueueBitmap(container.getBitmap());
		}	
	}
	
	/**
	 * 根据RoomID获取RoomInfo
	 */
	private class GetRoomInfoTask{
		
		private String roomId;
		public GetRoomInfoTask(String roomId){
			this.roomId = roomId;
		}
		
		public void fetch(){
			Logger.info("OPlayNotify", "GetRoomInfoTask roomId = " + roomId);
			RoomInfoProtocol roomInfo = new RoomInfoProtocol(context);
			try {
				// A non-numeric id makes Long.valueOf throw; the fallback loadRoomImage then
				// returns unless a URL was cached under that id.
				roomInfo.requestRoomInfo(Long.valueOf(roomId), getRoomInfoCallback);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				loadRoomImage(roomId);
			}
		}		
		
		private ResultCallback<RoomInfo> getRoomInfoCallback = new ResultCallback<RoomInfo>(){
			@Override
			public void onSuccess(RoomInfo info) {
				Logger.info("OPlayNotify", "GetDataTask getRoomInfoCallback success");
				if(info!=null){
					String imageUrl = StringUtils.isEmpty(info.getPhotoPath())?info.getImgPath():info.getPhotoPath();
					synchronized(roomImageUrls){
						// The key comes from the fetched room's id, while loadRoomImage looks up
						// the task's roomId, so both must give the same string, such as "1001".
						roomImageUrls.put(""+info.getRoomId(),imageUrl);
					}
					loadRoomImage(roomId);
					// Each successful fetch also appends the room to displayList or puts it first.
					insertLivingRoom(info);
				}
			}
			
			@Override
			public void onFail(int errorCode, String msg) {
				Logger.info("OPlayNotify", "GetDataTask getRoomInfoCallback fail");
				// Even on failure, any URL already cached for the id is still loaded.
				loadRoomImage(roomId);
			}		
		};
	}
	
	/**
	 * 解析房间列表
	 */
	class RoomListDecodeThread extends Thread{
		
		private SRoomAboutMeList aboutMeList;
		public RoomListDecodeThread(SRoomAboutMeList aboutMeList){
			this.aboutMeList = aboutMeList;
		}
		
		@Override
		public void run(){
			if(aboutMeList!=null && aboutMeList.getRoomInfoList()!=null && aboutMeList.getRoomInfoList().size()>0){
				// The list is replaced by the parsed one; shown rows are built fresh from rooms with
				// status 1, off the handler thread, instead of changing the list it may hold.
				roomList = aboutMeList.getRoomInfoList();
				List<RoomInfo> rooms = new ArrayList<RoomInfo>();
				// If the current room is 1001 and the list is [1002 status 1, 1001 status 1, 1003
				// status 0], the rows become [1001, 1002].
				int roomId = getCurrentRoomId();
				for(RoomInfo room : roomList){
					synchronized(roomImageUrls){
						// The URL is cached for every room, whatever its status, so a later
						// checkRoom finds it without a fetch.
						roomImageUrls.put(""+room.getRoomId(),StringUtils.isEmpty(room.getPhotoPath())?room.getImgPath():room.getPhotoPath());
					}
					if(room.getStatus()==1){
						if(roomId!=-1 && room.getRoomId()==roomId){
							room.isCurrRoom = true;
							rooms.add(0, room);
						}else{
							rooms.add(room);
						}
					}
				}
				displayList = rooms;
				Message msg = handler.obtainMessage();			
				msg.obj = rooms;
				msg.what = 4097;
				handler.sendMessage(msg);			
			}else{
				// A null or empty reply sends 4098 and leaves both lists as they were.
				handler.sendEmptyMessage(4098);
			}
		}
	}
	
	/**
	 * 处理获取到图片
	 */
	class BitmapQueueWorker extends Thread{
		
		@Override
		public void run(){
		    while (running){
		        Bitmap bmp = null;
		        try
		        {
		            // take() blocks until a bitmap arrives; the interrupt from stop() ends the
		            // thread while it waits here.
		            bmp = bitmapQueue.take();
		        }
		        catch (InterruptedException e)
		        {
		            if(!running)
		            	break;
		            break;
		        }		        
		        // Recycled bitmaps are not transformed but still go through the pause below.
		        if(bmp!=null && !bmp.isRecycled()){
		        	Bitmap roundBmp = null;
		        	Bitmap overturnBmp = null;
		        	try {
		        		roundBmp = BitmapUtils.toRoundBitmap(bmp);
						overturnBmp = BitmapUtils.toOverturnBitmap(roundBmp);
					} catch (Exception e) {
						e.printStackTrace();
					}
		        	// A failed transform skips only the current bitmap.
		        	if(overturnBmp ==null || overturnBmp.isRecycled()) continue;
			    	Logger.info("OPlayNotify","BitmapQueueWorker send msg");
			    	Bundle bundle = new Bundle();
			    	// The round bitmap and its flipped copy travel together in one Bundle so the
			    	// receiver gets both faces at once.
			    	bundle.putParcelable("sourceBmp", roundBmp);
			    	bundle.putParcelable("overturnBmp", overturnBmp);
			    	Message msg = handler.obtainMessage();
			    	msg.setData(bundle);
			    	msg.what = 4099;
			    	handler.sendMessage(msg);
		        }else if(bmp==null){
		        	break;
		        }
		        // bitmapLock is private and never notified, so this waits the full 5 seconds, and
		        // queued bitmaps are sent at most one per 5 seconds; an interrupt here ends the
		        // worker.
		        synchronized(bitmapLock){
		        	try {
						bitmapLock.wait(5000);
					} catch (InterruptedException e) {
						if(!running)
							return;
						return;
					}
		        }
		    }			
		}
	}
	
}
