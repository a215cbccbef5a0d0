/*
 * Requests one page of rooms for an area. It adds five int parameters, reads the URL from
 * ConfigManager under ROOM_AREA_KEY, and reports an SRoomAreaList or a failure to the caller.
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

public class RoomAreaRequest extends BaseProtocol{

	public RoomAreaRequest(Context c) {
		super(c);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public void loadRoomArea(int page ,int pageSize, int areaId, int areaCode, int orderType, final ResultCallback<SRoomAreaList> callback) {		
		// areaId is sent as positionId, the same name Area uses for its id, and orderType is sent
		// as sort. For example, loadRoomArea(1, 20, 5, 110000, 0, cb) adds positionId=5, page=1,
		// pageSize=20, areaCode=110000 and sort=0.
		addParam("positionId",areaId);
		addParam("page", page);
		addParam("pageSize", pageSize);
		addParam("areaCode", areaCode);
		addParam("sort", orderType);
		String url = ConfigManager.getInstance().getString(ConfigKeys.ROOM_AREA_KEY);
		super.request(ConfigKeys.ROOM_AREA_KEY, url, new JsonCallback<SRoomAreaList>(SRoomAreaList.class) {
			
			@Override
			public void onSuccess(SRoomAreaList response, long responseTimetamp) {
				if (callback != null) {
					callback.onSuccess(response);
				}
			}
			
			// Only the request code and URL reach the caller, and url is the parameter here.
			@Override
			public void onFail(int requestCode, String url, ProtocolError error) {
				if (callback != null) {
					callback.onError(requestCode, url);
				}
			}
		});
	}
}
