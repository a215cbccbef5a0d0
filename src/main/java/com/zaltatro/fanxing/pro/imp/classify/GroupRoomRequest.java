/*
 * Requests one page of group rooms. Four int arguments are added as parameters on this protocol
 * object, and the URL comes from ConfigManager under GROUP_ROOM_KEY. The SGroupRoomList reply or
 * the failure goes to the caller's callback.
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

public class GroupRoomRequest extends BaseProtocol{

	public GroupRoomRequest(Context c) {
		super(c);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * 获取团队房间列表
	 */
	public void loadGroupRooms(int page, int pageSize, int type, int orderType, final ResultCallback<SGroupRoomList> callback) {
		// orderType is sent under the name sort, while type, page and pageSize keep their own
		// names. For example, loadGroupRooms(2, 20, 1, 0, cb) adds type=1, page=2, pageSize=20 and
		// sort=0.
		addParam("type", type);
		addParam("page", page);
		addParam("pageSize", pageSize);
		addParam("sort", orderType);
		
		String url = ConfigManager.getInstance().getString(ConfigKeys.GROUP_ROOM_KEY);
		super.request(ConfigKeys.GROUP_ROOM_KEY, url, new JsonCallback<SGroupRoomList>(SGroupRoomList.class) {
			
			// The response timestamp is not passed on to the caller.
			@Override
			public void onSuccess(SGroupRoomList response, long responseTimetamp) {
				if (callback != null) {
					callback.onSuccess(response);
				}
			}
			
			@Override
			public void onFail(int requestCode, String url, ProtocolError error) {
				if (callback != null) {
					callback.onError(requestCode, url);
				}
			}
		});
	}
}
