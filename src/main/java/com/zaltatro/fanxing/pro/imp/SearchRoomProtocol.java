/*
 * Searches live rooms by keyword and returns the matches as SRoomTypeList, the same type the hall
 * list uses, so callers can reuse one DataCallback type. The method string is looked up from
 * configuration on each call.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Froom.CSearchRoom;
import com.zaltatro.proto.show.Froom.SRoomTypeList;

/**
 * 直播大厅，点击搜索按钮，搜索
 *
 */
public class SearchRoomProtocol extends ProtocolClient {

	public SearchRoomProtocol(Context context) {
		super(context);
	}
	
	/**
	 * 直播大厅，点击搜索按钮，搜索
	 */
	public void searchRoom(String keyWord, final DataCallback<SRoomTypeList> callback){
		// The keyword goes into CSearchRoom unchanged, and generated protobuf setters throw on
		// null, so keyWord must be non-null.
		CSearchRoom.Builder builder = CSearchRoom.newBuilder()
				.setKeyword(keyWord);
		super.request(ShowUrls.searchRoom, ConfigManager.getInstance().getConfig(ShowUrls.searchRoom), builder.build(), new ResponseHandler<SRoomTypeList>(SRoomTypeList.class){

			@Override
			public void onSuccess(SRoomTypeList object) {
				if(callback != null){
					callback.onSuccess(object);
				}
			}

			@Override
			public void onError(int code, String err, ErrorType errType) {
				// Failures pass code and message only.
				if(callback != null){
					callback.onFailure(code, err);
				}
			}
			
		});
	}
	
}
