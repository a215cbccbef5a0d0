/*
 * Fetches one page of the live hall's room-category list as SRoomTypeList. getRoomTypeList wraps
 * page and pageSize in a CHallIndex message and sends it under the liveHall tag. The method string
 * is read from configuration at class initialisation.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Froom.CHallIndex;
import com.zaltatro.proto.show.Froom.SRoomTypeList;

/**
 * 直播大厅--房间分类列表
 * 
 * 
 */
public class RoomTypeListProtocol extends ProtocolClient  {
	
	private static final String ROOM_TYPE_LIST_METHOD = ConfigManager.getInstance().getConfig(ShowUrls.liveHall);
	public RoomTypeListProtocol (Context context){
		super(context);
	}

	/**
	 * 直播大厅--获取房间分类列表
	 * 
	 * @param callback
	 */
	public void getRoomTypeList(int page, int pageSize, final DataCallback<SRoomTypeList> callback){
		CHallIndex.Builder builder = CHallIndex.newBuilder()
				.setPage(page)
				.setPageSize(pageSize);
		super.request(ShowUrls.liveHall, ROOM_TYPE_LIST_METHOD, builder.build(), new ResponseHandler<SRoomTypeList>(SRoomTypeList.class){

			@Override
			public void onSuccess(SRoomTypeList object) {
				if(callback != null){
					callback.onSuccess(object);
				}
			}

			@Override
			public void onError(int code, String err, ErrorType errType) {
				// The DataCallback failure path carries only code and message, so the ErrorType is
				// dropped.
				if(callback != null){
					callback.onFailure(code, err);
				}
			}
			
		});
	}
}
