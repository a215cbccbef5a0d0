/*
 * Requests one page of rooms for a single top-level room type. It adds type and paging parameters,
 * reads the URL from ConfigManager under ROOM_TYPE_BY_TYPE_KEY, and passes an SRoomTypeList or a
 * failure to the caller.
 */
package com.zaltatro.fanxing.pro.imp.classify;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

/**
 * 按房间分类获取房间列表
 */
public class TypedRoomTypeRequest extends BaseProtocol {

	public TypedRoomTypeRequest(Context c) {
		super(c);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * @param type 房间一级分类ID
	 * @param page 页码
	 * @param pageSize 每页房间数
	 */
	public void loadRoomTypeByType(int type, int page, int pageSize, final ResultCallback<SRoomTypeList> callback){
		// No sort is sent here, unlike RoomTypeRequest, and type is the only filter. For example,
		// loadRoomTypeByType(3, 1, 20, cb) adds type=3, page=1 and pageSize=20.
		addParam("type", type);
		addParam("page", page);
		addParam("pageSize", pageSize);
		
		String url = ConfigManager.getInstance().getString(ConfigKeys.ROOM_TYPE_BY_TYPE_KEY);
		super.request(ConfigKeys.ROOM_TYPE_BY_TYPE_KEY, url, new JsonCallback<SRoomTypeList>(SRoomTypeList.class) {
			
			// The response timestamp is dropped, and a null callback makes the outcome disappear
			// silently.
			@Override
			public void onSuccess(SRoomTypeList response, long responseTimetamp) {
				if (callback != null) {
					callback.onSuccess(response);
				}
			}
			
			// Only the request code and URL are forwarded, and url is this method's parameter.
			@Override
			public void onFail(int requestCode, String url, ProtocolError error) {
				if (callback != null) {
					callback.onError(requestCode, url);
				}
			}
		});
	}
	
}
