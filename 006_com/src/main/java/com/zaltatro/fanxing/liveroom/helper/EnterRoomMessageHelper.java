/*
 * Builds the entity sent when entering a live room and extracts a song name from a JSON message.
 * buildEnterRoomMessage, and the type 0/1 branch of buildEnterRoomMessageByType, fill the entity
 * from the static LiveRoomState session. Other types read the static LiveRoomHolder instead.
 * buildEnterRoomMessageFromRoom works from a passed room and adds device id, socket address and
 * login token fields. The static state must be filled before any builder is called.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.LiveRoomEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomHolder;

import org.json.JSONObject;

public class EnterRoomMessageHelper
{

	//构造进入房间数据包实体
	public static EnterRoomMessageEntity buildEnterRoomMessage(Context context)
	{
		EnterRoomMessageEntity entity = null;
		try
		{
			entity = new EnterRoomMessageEntity();
			String musterId = null, key = null, ext = null;
			// The inner catch swallows failures while reading the session, so musterId, key and
			// ext stay null and the entity is still built from the other fields.
			try
			{
				musterId = "" + LiveRoomState.roomSession.getMmInfo().getUserId();
				key = LiveRoomState.roomSession.getEnter();
				// An empty session enter key falls back to the current user's enter value and
				// forces ext to empty; the session's ext is used only together with the session's
				// own key.
				if (TextUtils.isEmpty(key))
				{
					key = LiveRoomState.currentUser.enter;
					ext = "";
				}
				else
				{
					ext = LiveRoomState.roomSession.getExt();
				}
			}
			catch (Exception e)
			{
			}
			entity.roomid = LiveRoomState.roomId;// 房间id
			entity.staruserid = musterId;// 星星id
			entity.userid = LiveRoomState.currentUser.id;// 用户id
			entity.nickname = LiveRoomState.currentUser.name;// 用户昵称
			entity.richlevel = GlobalUser.isLogin() ? String.valueOf(GlobalUser.getUserInfo().richLevel) : "0";// 贵族等级
			entity.ismaster = "0";// 是否播主
			entity.enterKey = key;// 进入直播间的验证码
			entity.ext = ext;
			entity.version = String.valueOf(NetworkUtils.getAppVersionCode(context));
		}
		catch (Exception e)
		{
			// Any failure while filling fields, such as a null currentUser, discards the partial
			// entity, so callers must handle a null return.
			e.printStackTrace();
			entity = null;
		}
		return entity;
	}

    /**
     * 构造进入房间数据包实体
     *
     * @param  type 房间类型，0、1 取当前直播间信息，其他取 kugoulive 直播间信息
     * @return EnterRoomMessageEntity
     */
    public static EnterRoomMessageEntity buildEnterRoomMessageByType(Context context,int type) {
        EnterRoomMessageEntity entity = null;
        try {
            entity = new EnterRoomMessageEntity();
            // These locals start as empty strings, so a failed inner read leaves them empty rather
            // than null as in buildEnterRoomMessage.
            String musterId = "", key = "", ext = "";
        	entity.deviceid = DensityUtil.getDeviceId(context);
            // Types 0 and 1 read the same session state as buildEnterRoomMessage; every other type
            // reads LiveRoomHolder.
            if(type==0||type==1){
            	 try {
                     musterId = "" + LiveRoomState.roomSession.getMmInfo().getUserId();
                     key = LiveRoomState.roomSession.getEnter();
                     if (TextUtils.isEmpty(key)) {
                         key = LiveRoomState.currentUser.enter;
                         ext = "";
                     } else {
                         ext = LiveRoomState.roomSession.getExt();
                     }
                 } catch (Exception e) {
                 }
                 entity.roomid = LiveRoomState.roomId;// 房间id
                 entity.staruserid = musterId;// 星星id
                 entity.userid = LiveRoomState.currentUser.id;// 用户id
                 entity.nickname = LiveRoomState.currentUser.name;// 用户昵称
                 entity.richlevel = GlobalUser.isLogin() ? String.valueOf(GlobalUser.getUserInfo().richLevel) : "0";// 贵族等级
                 entity.ismaster = "0";// 是否播主
                 entity.enterKey = key;// 进入直播间的验证码
                 entity.ext = ext;
                 entity.version = String.valueOf(NetworkUtils.getAppVersionCode(context));
            }else{
            	 try {
                     musterId = "" + LiveRoomHolder.roomInfo.getStarUserId();
                     musterId = "" + LiveRoomHolder.roomInfo.getStarUserId();
                     ext = LiveRoomHolder.roomInfo.getExt();
                     key = LiveRoomHolder.roomInfo.getKey();
                 } catch (Exception e) {
                 }
                 // These reads sit outside the inner try, so a null roomInfo here reaches the
                 // outer catch and the method returns null.
                 entity.roomid = LiveRoomHolder.roomId;// 房间id
                 entity.staruserid = musterId;// 星星id
                 entity.userid = LiveRoomHolder.roomInfo.getLoginUserId() + "";// 用户id
                 entity.nickname = LiveRoomHolder.roomInfo.getNickName();// 用户昵称
                 entity.richlevel = GlobalUser.isLogin() ? String.valueOf(GlobalUser.getUserInfo().richLevel) : "0";// 贵族等级
                 entity.ismaster = "0";// 是否播主
                 entity.enterKey = key;// 进入直播间的验证码
                 entity.ext = ext;
                 entity.version = String.valueOf(NetworkUtils.getAppVersionCode(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
            entity = null;
        }
        return entity;
    }
	

    public static String parseSongName(String jsonString){
    	String songName = null;
    	
    	// Empty input, malformed JSON, or a missing content or data object all yield null.
    	// songName is read only when actionId is 0, which optInt also returns when the key is
    	// absent.
    	if (TextUtils.isEmpty(jsonString)){
    		return songName;
    	}
    	
    	try{
	    	JSONObject jsonObj = new JSONObject(jsonString);
	    	JSONObject content = jsonObj.optJSONObject("content");
	    	int actionId = content.optInt("actionId");
	    	if (actionId == 0){
	    		JSONObject jsonDate = content.optJSONObject("data");
	    		songName = jsonDate.optString("songName");
	    	}
    	}catch (Exception e) {
    		return null;
		}
    	
    	return songName;
    }
    
    
    public static EnterRoomMessageEntity buildEnterRoomMessageFromRoom(Context context, LiveRoomEntity room){
    	EnterRoomMessageEntity entity = null;
    	
    	// A null room or a room id of zero or less yields null before anything else is read.
    	if (room==null || room.getRoomId()<=0l){
    		return entity;
    	}
    	
        entity = new EnterRoomMessageEntity();
        entity.roomid = room.getRoomId() + ""; 
        entity.version = String.valueOf(NetworkUtils.getAppVersionCode(context));
        entity.plat = 5;
        entity.appid = 1131;

        entity.deviceid = DensityUtil.getDeviceId(context);
        
        entity.socketIp = room.getSocketIp();
        // The port falls back to 8080 when the room gives no port or one that does not parse; for
        // example "abc" keeps 8080.
        int socketPort = 8080;
		if (!TextUtils.isEmpty(room.getSocketPort())) {
			try {
				socketPort = Integer.parseInt(room.getSocketPort());
			} catch (NumberFormatException e) {
			}
		}
        entity.socketPort = socketPort;
        
        
        // Logged-in users get id, token and rich level from GlobalUser. Guests get zeroed ids, an
        // empty ext and ismaster "0". staruserid, userid, ext and ismaster are not assigned here
        // for logged-in users.
        if (GlobalUser.isLogin()){
        	entity.kugouid = GlobalUser.getKugouId();
        	entity.token = GlobalUser.getToken();
        	
        	entity.richlevel = String.valueOf(GlobalUser.getUserInfo().richLevel);
        }else{
        	entity.staruserid = "0";
        	entity.ext = "";
        	entity.ismaster = "0";
        	entity.userid = "0";
        	entity.richlevel = "0";
        }
    	return entity;
    }
}
