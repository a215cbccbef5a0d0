/*
 * Requests information about a guest room. It converts the string room id to an int with
 * NumberParser, wraps it in a CGuestRoomInfo protobuf and sends it through ProtocolClient.request
 * to the address configured for ShowUrls.guestInfo. The reply is decoded as SGuestRoomInfo and
 * passed, along with any error code and message, to the optional DataCallback.
 */
package com.zaltatro.fanxing.pro.imp.room2;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.proto.show.Froom;

/**
 * 协议实现 - 嘉宾房间信息
 * 
 *
 */
public class GuestRoomInfoProtocol extends ProtocolClient {
	public GuestRoomInfoProtocol(Context context) {
		super(context);
	}
	
	/**
	 * 获取嘉宾房间信息接口
	 */
	public void fetchGuestRoomInfo(String roomId, final DataCallback<Froom.SGuestRoomInfo> callback){
		Froom.CGuestRoomInfo.Builder bd = Froom.CGuestRoomInfo.newBuilder();
		// The conversion happens before sending, so the message always carries whatever int
		// NumberParser returns for the given string.
		bd.setRoomId(NumberParser.parseInt(roomId));
		super.request(ShowUrls.guestInfo, ConfigManager.getInstance().get(ShowUrls.guestInfo), bd.build(), new ResponseHandler<Froom.SGuestRoomInfo>(Froom.SGuestRoomInfo.class) {

			@Override
			public void onSuccess(Froom.SGuestRoomInfo object) {
				 if(callback!=null){
                     callback.onSuccess(object);
                 }
			}

			@Override
			public void onError(int code, String errMsg, ErrorType errType) {
				// The handler's code and errMsg go straight to onFailure, and the ErrorType is
				// discarded.
				if(callback!=null){
                    callback.onFailure(code, errMsg);
                }
			}
		  }
		);
	}
	
}
