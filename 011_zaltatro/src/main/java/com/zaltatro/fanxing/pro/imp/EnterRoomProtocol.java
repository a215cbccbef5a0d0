/*
 * Sends an enter-room request for a user and room, then hands the decoded SEnterRoomInfo or the
 * error to an EnterRoomCallback. The guest flag picks both the request tag and the configured
 * method string. The response handler forwards each result to the caller's callback when one is
 * given.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.proto.show.Froom.CEnterRoom;
import com.zaltatro.proto.show.Froom.SEnterRoomInfo;

public class EnterRoomProtocol extends ProtocolClient  {
	
	/**
	 * Both method strings are read from ConfigManager once, when the class is initialised, so
	 * later config changes do not reach these fields.
	 */
	public final static String ENTER_ROOM_METHOD= ConfigManager.getInstance().getConfig(ShowUrls.enterRoom);
	public final static String ENTER_ROOM_GET_METHOD= ConfigManager.getInstance().getConfig(ShowUrls.guestEnterRoom);
	public EnterRoomProtocol (Context context){
		super(context);
	}
	
	/**
	 * 进入房间
	 * @param isGuest 是否是游客
	 * @param userId   
	 * @param roomId
	 * @param callback
	 */
	public void enterRoom(boolean isGuest,long userId,int roomId,final EnterRoomCallback callback){
		CEnterRoom.Builder cEnterRoom = CEnterRoom.newBuilder();
        cEnterRoom.setUserId(userId);
        cEnterRoom.setRoomId(roomId);
        String method = ENTER_ROOM_METHOD;
        RequestTag tag = ShowUrls.enterRoom;
        // Tag and method are switched together, which keeps the guest tag paired with the guest
        // method string.
        if(isGuest){
        	method = ENTER_ROOM_GET_METHOD;
        	tag = ShowUrls.guestEnterRoom;
        }
		super.request(tag, method, cEnterRoom.build(), new ResponseHandler<SEnterRoomInfo>(SEnterRoomInfo.class){

			@Override
			public void onSuccess(SEnterRoomInfo object) {
				if(callback != null){
					callback.onSuccess(object);
				}
			}

			@Override
			public void onError(int code, String err, ErrorType errType) {
			    FxLog.error("failed "+err);
				if(callback != null){
				    // Protocol errors keep the server's message. Any other error type replaces it
				    // with a fixed network-error text, while code and errType still pass through
				    // unchanged.
				    if (errType==ErrorType.protocol){
				        callback.onError(code, err, errType);				        
				    }else{
				        callback.onError(code, "网络请求错误", errType);
				    }
				}
			}
			
		});
	}
	
	public static interface EnterRoomCallback{
		public void onSuccess(SEnterRoomInfo info);
		public void onError(int code, String err,ErrorType errType);
	}
}
