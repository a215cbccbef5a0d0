/*
 * Tracks MV recordings in one in-memory list and opens MvCompositeActivity for a recording once it
 * reaches the ready status. Entries are added by onMvCreated or updateFromRecord, updated from
 * socket JSON or from fields passed in, and matched by videoId. A matched entry is taken out of
 * the list and put back only if it still needs handling. A composite screen is launched only while
 * isCompositing is false; the flag is set on each launch and cleared only by resumeComposite,
 * which then launches the next ready entry.
 */
package com.zaltatro.fanxing.liveroom.activity.mv;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.FxRecordMv;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ShootMvManager {

	/**
	 * Created on the first add; null and empty both mean there is nothing to update.
	 */
	private List<SaveMvEntity> entities;
	private Context context;
	private int statusPending = 0;
	private int statusRendering = 1;
	private int statusReady = 2;
	private int statusFailed = 3;
	private int statusDone = 4;
	/**
	 * While set, no new launch happens, and ready entries that arrive meanwhile stay in entities
	 * for resumeComposite to pick up.
	 */
	private boolean isCompositing = false;

	public ShootMvManager(){
		
	}

	private static ShootMvManager instance = null;

	/**
	 * Created lazily on the first call; the public constructor can still make separate instances,
	 * each with its own list.
	 */
	public static ShootMvManager getInstance() {
		if (instance == null) {
			instance = new ShootMvManager();
		}
		return instance;
	}

	/**
	 * 创建拍摄时-言派回调设置状态
	 * @param socketMssage
	 */
	public void onMvCreated(String socketMssage){
		// Reads roomid from the top level and status and rvid from content.data; if content or
		// data is missing, a NullPointerException is thrown and printed, so nothing is added.
		try {
			JSONObject msgObj = new JSONObject(socketMssage);
			JSONObject contentObj = msgObj.optJSONObject("content");
			String roomId = msgObj.optString("roomid");
			JSONObject dataObj = contentObj.optJSONObject("data");
			int status = dataObj.optInt("status");
			String rvId = dataObj.optString("rvid");
			if (entities==null) {
				entities = new ArrayList<SaveMvEntity>();
			}
			SaveMvEntity mv = new SaveMvEntity();
			// The inner catch lets the entry be added even when a room or user info lookup throws;
			// the entry keeps whatever fields were set before the failure.
			try {
				mv.videoId = NumberUtils.toLong(rvId);
				mv.actorUserId=LiveRoomState.enterRoomInfo.mmInfo.userId;
				mv.actorName=LiveRoomState.enterRoomInfo.mmInfo.nickName;
				mv.directorUserId=GlobalUser.getFanxingId();
				mv.directorName=GlobalUser.getUserInfo().nickName;
				mv.status = status;
				mv.roomId=NumberUtils.toLong(roomId);
				mv.addTime = System.currentTimeMillis();
			} catch (Exception e) {
				e.printStackTrace();
			}
			entities.add(mv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateFromRecord(FxRecordMv recordMv){
		try {
			if (entities==null) {
				entities = new ArrayList<SaveMvEntity>();
			}
			SaveMvEntity mv = new SaveMvEntity();
			long videoId = mv.videoId=recordMv.getVideoId();
			mv.actorUserId=LiveRoomState.enterRoomInfo.mmInfo.userId;
			mv.actorName=LiveRoomState.enterRoomInfo.mmInfo.nickName;
			mv.directorUserId=GlobalUser.getFanxingId();
			mv.directorName=GlobalUser.getUserInfo().nickName;
			mv.status = recordMv.getStatus();
			mv.roomId=recordMv.getRoomId();
			mv.addTime = System.currentTimeMillis();
			// Removes the first entry with the same videoId before appending, so a repeated record
			// for one video leaves a single entry at the end of the list.
			Iterator<SaveMvEntity> iterator = entities.iterator(); 
			while(iterator.hasNext()) {  
				SaveMvEntity old=iterator.next();  
				if(old.videoId == videoId) {
					iterator.remove(); 
					break;
				}
			}
			entities.add(mv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void markReadyForComposite(Context context,long videoId){
		try {
			SaveMvEntity mv=null;
			// Stores the application context, while the Intent below is built from the context
			// argument itself.
			this.context=context.getApplicationContext();
			if (entities==null||entities.isEmpty()) {
				return;
			}
			Iterator<SaveMvEntity> iterator = entities.iterator(); 
			while(iterator.hasNext()) {  
				mv=iterator.next();  
				if(mv.videoId==videoId) {
					iterator.remove(); 
					break;
				}
			}
			Logger.debug("ShootMvHelper", "mv.videoId == rvId"+mv.videoId+"rvId"+videoId);
			// After the loop mv is the last visited entry even when nothing matched, so videoId is
			// compared again before use; a matching entry has already been removed.
			if(mv.videoId == videoId){
				mv.status = statusReady;
				Logger.debug("ShootMvHelper","updateShootMvStatus->mv:"+mv + "isCompositeing"+isCompositing);
				// The entry is marked ready in either case: launched now if no composite is
				// running, otherwise returned to the list for resumeComposite.
				if(!isCompositing){
					Intent i = new Intent(context, MvCompositeActivity.class);
					i.putExtra("mvEntity", mv);
					context.startActivity(i);
					isCompositing = true;
				}else{
					entities.add(mv);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * A matched entry is put back while its status is pending or rendering, or ready while a
	 * composite is running. A ready status starts compositing if none is running. Failed or done
	 * drops the entry.
	 */
	public void updateFromJson(Context context,String socketMssage){
		try {
			SaveMvEntity mv=null;
			this.context=context.getApplicationContext();
			JSONObject msgObj = new JSONObject(socketMssage);
			JSONObject contentObj = msgObj.optJSONObject("content");
			String roomId = msgObj.optString("roomid");
			JSONObject dataObj = contentObj.optJSONObject("data");
			int status = dataObj.optInt("status");
			String id = dataObj.optString("id");
			String duration = dataObj.optString("duration");
			String hashValue = dataObj.optString("hashvalue");
			String title = dataObj.optString("title");
			String size = dataObj.optString("size");
			String thumbUrl = dataObj.optString("thumburl");
			String rvId = dataObj.optString("rvid");
			long rvIdlong=NumberUtils.toLong(rvId);
			if (entities==null||entities.isEmpty()) {
				return;
			}
			Iterator<SaveMvEntity> iterator = entities.iterator(); 
			while(iterator.hasNext()) {  
				mv=iterator.next();  
				// Matching uses rvid; the separate id field only fills mvId.
				if(mv.videoId==rvIdlong) {
					iterator.remove(); 
					break;
				}
			}
			if(mv.videoId == rvIdlong){
				mv.mvId = NumberUtils.toLong(id);
				mv.status = status;

				mv.duration = NumberUtils.toInt(duration);
				mv.hashValue = hashValue;
				mv.size=NumberUtils.toInt(size);
				mv.title=title;
				mv.thumbUrl=thumbUrl;
				Logger.debug("ShootMvHelper","updateShootMvStatus->mv:"+mv);
				if (status == statusReady  && !isCompositing) {
					Intent i = new Intent(context, MvCompositeActivity.class);
					i.putExtra("mvEntity", mv);
					context.startActivity(i);
					isCompositing = true;
				} else if (status == statusPending || status == statusRendering || status == statusReady) {
					entities.add(mv);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same matching and status rules as updateFromJson, but the fields are passed in directly;
	 * rvId goes through Long.valueOf, so a non-numeric or null value throws and is printed.
	 */
	public boolean updateStatus(Context context,String id, String rvId, int status, String duration, String hashValue, String title, String size,
			String thumbUrl) {
		try {
			SaveMvEntity mv=null;
			this.context=context.getApplicationContext();
			long rvIdlong=Long.valueOf(rvId);
			if (entities==null||entities.isEmpty()) {
				return false;
			}
			Iterator<SaveMvEntity> iterator = entities.iterator(); 
			while(iterator.hasNext()) {  
				mv=iterator.next();  
				if(mv.videoId==rvIdlong) {
					iterator.remove(); 
					break;
				}
			}
			if(mv.videoId == rvIdlong){
				mv.mvId = NumberUtils.toLong(id);
				mv.status = status;

				mv.duration = NumberUtils.toInt(duration);
				mv.hashValue = hashValue;
				mv.size=NumberUtils.toInt(size);
				mv.title=title;
				mv.thumbUrl=thumbUrl;
				Logger.debug("ShootMvHelper","updateShootMvStatus->mv:"+mv);
				if (status == statusReady  && !isCompositing) {
					Intent i = new Intent(context, MvCompositeActivity.class);
					i.putExtra("mvEntity", mv);
					context.startActivity(i);
					isCompositing = true;
					return false;
				} else if (status == statusPending || status == statusRendering || status == statusReady) {
					entities.add(mv);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Picks one entry of the given room and returns its videoId; returns 0 when the list is empty
	 * or holds nothing for that room.
	 */
	public  long takeLatestVideoId(String roomId) {
		long videoId=0;
		try {
			SaveMvEntity mv=null;
			Logger.debug("ShootMvHelper","getRvId->list:"+ entities+";  roomId:"+roomId);
			if (entities==null||entities.isEmpty()) {
				return videoId;
			}
			long roomIdlong = NumberUtils.toLong(roomId);
			List<SaveMvEntity> myselfListEntity=new ArrayList<SaveMvEntity>();
			Iterator<SaveMvEntity> iterator = entities.iterator(); 
			while(iterator.hasNext()) {  
				mv=iterator.next();  
				if(mv.roomId==roomIdlong) {
					myselfListEntity.add(mv);
				}
			}
			if (myselfListEntity.isEmpty()) {
				return videoId;
			}
			//get out sort mine
			iterator = entities.iterator();
			// Every entry of that room is removed from entities and only the chosen one is
			// appended back. With entries A and B for room 5, one of them is discarded by this
			// call.
			while(iterator.hasNext()) {  
				mv=iterator.next();  
				if(mv.roomId==roomIdlong) {
					iterator.remove(); 
				}
			}
			//sort ，desc
			Collections.sort(myselfListEntity, new Comparator<SaveMvEntity>() {
				@Override
				public int compare(SaveMvEntity lhs,SaveMvEntity rhs) {
					int result = (int)rhs.addTime-(int)lhs.addTime;
					return result;
				}
			});
			// The entry kept is the first one after sorting with the addTime comparator.
			mv=myselfListEntity.get(0);
			Logger.debug("ShootMvHelper","getRvId->mv:"+ mv+";  roomId:"+roomId);
			videoId = mv.videoId;
			entities.add(mv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return videoId;
	}

	/**
	 * Drops every entry whose roomId equals the parsed roomId; entries of other rooms are
	 * untouched.
	 */
	public void removeByRoom(String roomId) {
		try {
			SaveMvEntity mv=null;
			Logger.debug("ShootMvHelper","getRvId->list:"+ entities+";  roomId:"+roomId);
			if (entities==null||entities.isEmpty()) {
				return;
			}
			long roomIdlong = NumberUtils.toLong(roomId);
			Iterator<SaveMvEntity> iterator = entities.iterator(); 
			while(iterator.hasNext()) {  
				mv=iterator.next();  
				if(mv.roomId==roomIdlong) {
					iterator.remove(); 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void resumeComposite(Context context) {
		try {
			SaveMvEntity mv=null;
			// The flag is cleared first, so even with an empty list the next ready update can
			// launch a composite.
			this.isCompositing = false;
			this.context=context.getApplicationContext();
			if (entities==null||entities.isEmpty()) {
				return;
			}
			Iterator<SaveMvEntity> iterator = entities.iterator(); 
			while(iterator.hasNext()) {  
				mv=iterator.next(); 
				if(mv.status == statusReady) {
					iterator.remove(); 
					break;
				}
			}
			// Only the first ready entry in list order is launched; if none is ready, mv is the
			// last entry and this check fails.
			if(mv.status == statusReady) {
				Intent i = new Intent(context, MvCompositeActivity.class);
				i.putExtra("mvEntity", mv);
				context.startActivity(i);
				isCompositing = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed launch leaves the flag cleared so that later updates can try again.
			isCompositing = false;
		}


	}

}
