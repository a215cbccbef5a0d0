/*
 * Requests one page of piazza rooms filtered by several int criteria. The criteria are added as
 * parameters, the URL comes from ConfigManager under PIAZZA_KEY, and a PiazzaList or an error is
 * passed to the callback.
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

public class PiazzaRequest extends BaseProtocol{

	public PiazzaRequest(Context c) {
		super(c);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * 获取广场房间
	 */
	public void loadPiazza(int sex, int timeType, int constellation, int starLevel, int areaCode, int baiduAreaCode, int page, int pageSize, final ResultCallback<PiazzaList> callback) {
		// Eight parameters are added in argument order. baiduAreaCode goes out under the name
		// baiduCode, while areaCode keeps its own name, so both area codes are sent side by side.
		addParam("sex", sex);
		addParam("timeType", timeType);
		addParam("constellation", constellation);
		addParam("starLevel", starLevel);
		addParam("areaCode", areaCode);
		addParam("baiduCode", baiduAreaCode);
		addParam("page", page);
		addParam("pageSize", pageSize);
		
		String url = ConfigManager.getInstance().getString(ConfigKeys.PIAZZA_KEY);
		super.request(ConfigKeys.PIAZZA_KEY, url, new JsonCallback<PiazzaList>(PiazzaList.class) {
			
			@Override
			public void onSuccess(PiazzaList response, long responseTimetamp) {
				if (callback != null) {
					callback.onSuccess(response);
				}
			}
			
			// The ProtocolError is not forwarded, and url refers to this method's parameter.
			@Override
			public void onFail(int requestCode, String url, ProtocolError error) {
				if (callback != null) {
					callback.onError(requestCode, url);
				}
			}
		});
	}
}
