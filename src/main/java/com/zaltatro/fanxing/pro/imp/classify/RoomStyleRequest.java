/*
 * Requests one page of style rooms. It adds style, paging and sort parameters, reads the URL from
 * ConfigManager under ROOM_STYLE_KEY, and reports an SRoomStyleList or a failure.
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

public class RoomStyleRequest extends BaseProtocol{

	public RoomStyleRequest(Context c) {
		super(c);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * 获取风格房间列表
	 * @param style 风格
	 * @param orderType 排序
	 */
	public void loadRoomStyles(int page, int pageSize, int style, int orderType, final ResultCallback<SRoomStyleList> callback) {
		// style keeps its name and orderType goes out as sort. For example, loadRoomStyles(2, 10,
		// 7, 1, cb) adds style=7, page=2, pageSize=10 and sort=1.
		addParam("style", style);
		addParam("page", page);
		addParam("pageSize", pageSize);
		addParam("sort", orderType);
		
		String url = ConfigManager.getInstance().getString(ConfigKeys.ROOM_STYLE_KEY);
		super.request(ConfigKeys.ROOM_STYLE_KEY, url, new JsonCallback<SRoomStyleList>(SRoomStyleList.class) {
			
			@Override
			public void onSuccess(SRoomStyleList response, long responseTimetamp) {
				if (callback != null) {
					callback.onSuccess(response);
				}
			}
			
			// The caller sees only the request code and URL; the ProtocolError is not passed on.
			@Override
			public void onFail(int requestCode, String url, ProtocolError error) {
				if (callback != null) {
					callback.onError(requestCode, url);
				}
			}
		});
	}
}
