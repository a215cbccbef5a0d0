/*
 * Requests one page of star-level rooms. The four int arguments are added as parameters, the URL
 * comes from ConfigManager under ROOM_LEVEL_KEY, and an SRoomLevelList or an error goes to the
 * callback.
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

public class RoomLevelRequest extends BaseProtocol{

	public RoomLevelRequest(Context c) {
		super(c);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * 获取星级房间列表
	 */
	public void loadRoomLevels(int page, int pageSize, int type, int orderType, final ResultCallback<SRoomLevelList> callback){
		// The type argument is sent as category, unlike GroupRoomRequest, which sends it as type.
		// orderType is sent as sort, so loadRoomLevels(1, 20, 4, 0, cb) adds category=4, page=1,
		// pageSize=20 and sort=0.
		addParam("category", type);
		addParam("page", page);
		addParam("pageSize", pageSize);
		addParam("sort", orderType);
		
		String url = ConfigManager.getInstance().getString(ConfigKeys.ROOM_LEVEL_KEY);
		super.request(ConfigKeys.ROOM_LEVEL_KEY, url, new JsonCallback<SRoomLevelList>(SRoomLevelList.class) {
			
			@Override
			public void onSuccess(SRoomLevelList response, long responseTimetamp) {
				if (callback != null) {
					callback.onSuccess(response);
				}
			}
			
			// The ProtocolError is dropped before the callback, and url is the parameter.
			@Override
			public void onFail(int requestCode, String url, ProtocolError error) {
				if (callback != null) {
					callback.onError(requestCode, url);
				}
			}
		});
	}
}
