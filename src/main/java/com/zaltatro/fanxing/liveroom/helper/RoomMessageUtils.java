/*
 * Keeps a live room's daily star count in step with the server and animates a progress level
 * between syncs. start() launches a SyncThread that requests RoomStarInfoProtocol and then waits
 * on syncLock for the interval the server suggests; syncNow() and stop() notify the lock to wake
 * it early. syncCallback stores the count, posts SyncStarCountEvent, and starts or stops an
 * animation that runs this object's run() on the "updateStars" handler thread, raising starLevel
 * in steps and reporting percentages to the listener. When the level is full it posts syncNow to
 * request again.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;

import org.json.JSONObject;

/**
 * 房间信息工具类
 */
public class RoomMessageUtils {

	
	/**
	 * 房间信息Entity对象
	 */
	public static EnterRoomMessageEntity getEnterRoomMessage(Context ctx) {
		
		EnterRoomMessageEntity entity = null;
		
		String starUserId = null;
		String enterKey = null;
		String ext = null;

		// Any failure here, such as missing room info, leaves the three values null but still
		// builds the entity; an empty room enter key falls back to the visitor's key with an empty
		// ext.
		try {
			// 主播Id
			starUserId = "" + LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
			enterKey = LiveRoomState.enterRoomInfo.getEnter();
			if(TextUtils.isEmpty(enterKey)) {
				enterKey = LiveRoomState.visitorInfo.enter;
				ext = "";
			} else {
				ext = LiveRoomState.enterRoomInfo.getExt();
			}
		} catch (Exception e) {
		}

		// Unlike the block above, a failure while filling the entity makes the whole method return
		// null.
		try {
			entity = new EnterRoomMessageEntity();

			entity.roomid = LiveRoomState.roomCode;
			entity.staruserid = starUserId;
			entity.userid = LiveRoomState.visitorInfo.id;
			entity.nickname = LiveRoomState.visitorInfo.name;
			if (GlobalUser.isLogin()) {
				entity.richlevel = String.valueOf(GlobalUser.getUserInfo().richLevel);
			} else {
				entity.richlevel = "0";
			}

			entity.ismaster = "0";
			entity.enterKey = enterKey;
			entity.ext = ext;
			entity.version = String.valueOf(NetworkUtils.getVersionCode(ctx));
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return entity;
	}
	
	/**
	 * 从 JS_MSG 中解析 songName
	 */
	public static String extractSongName(String jsMsg) {
		String songName = null;
		
		if(! TextUtils.isEmpty(jsMsg)) {
			try {
				JSONObject inner = new JSONObject(jsMsg);
				JSONObject content = inner.optJSONObject("content");
				int actionId = content.optInt("actionId");
				// optInt gives 0 when actionId is absent, so that case also reads songName; a
				// missing content or data object throws inside the try and the method returns
				// null.
				if(actionId == 0) {
					songName = content.optJSONObject("data").optString("songName");
				}
			} catch (Exception e) {
			}			
		}
		
		return songName;
	}
	
}
