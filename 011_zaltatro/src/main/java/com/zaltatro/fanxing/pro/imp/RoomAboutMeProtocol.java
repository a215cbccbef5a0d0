/*
 * Requests a paged list of rooms related to a user, filtered by a type string, and returns the
 * SRoomAboutMeList through a DataCallback. getRoomAboutMeList copies its four arguments into a
 * CRoomAboutMeList message and sends it under the roomListAboutMe tag.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Froom.CRoomAboutMeList;
import com.zaltatro.proto.show.Froom.SRoomAboutMeList;

/**
 * 关于我的房间
 * 
 *
 */
public class RoomAboutMeProtocol extends ProtocolClient  {
	
	public RoomAboutMeProtocol (Context context){
		super(context);
	}

	/**
	 * 
	 * @param type 列表类型
	 * @param page
	 * @param pageSize
	 * @param callback
	 */
	public void getRoomAboutMeList(int userId, String type, int page, int pageSize, final DataCallback<SRoomAboutMeList> callback){
		CRoomAboutMeList.Builder cRoomAboutMeList = CRoomAboutMeList.newBuilder();
	    cRoomAboutMeList.setUserId(userId);
	    cRoomAboutMeList.setType(type);
	    cRoomAboutMeList.setPage(page);
	    cRoomAboutMeList.setPageSize(pageSize);
		// The method string is read from ConfigManager on every call rather than kept in a static
		// field.
		super.request(ShowUrls.roomListAboutMe, ConfigManager.getInstance().getConfig(ShowUrls.roomListAboutMe), cRoomAboutMeList.build(),
				new ResponseHandler<SRoomAboutMeList>(SRoomAboutMeList.class) {

					@Override
					public void onSuccess(SRoomAboutMeList object) {
						if(callback != null){
							callback.onSuccess(object);
						}
					}

					@Override
					public void onError(int code, String err, ErrorType errType) {
						// Failures reach the caller as code and message only; the ErrorType is not
						// forwarded.
						if(callback != null){
							callback.onFailure(code, err);
						}
					}

				});
	}

}
