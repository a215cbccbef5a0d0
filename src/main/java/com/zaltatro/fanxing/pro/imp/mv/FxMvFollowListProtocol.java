/*
 * Fetches one page of MV data for a kugouId: the id, page and pageSize go in as parameters, the
 * request uses the URL configured under FX_MV_FOLLOW_LIST, and the reply or failure is logged and
 * passed to the caller's callback.
 */
package com.zaltatro.fanxing.pro.imp.mv;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.BaseRequest;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class FxMvFollowListProtocol extends  BaseRequest{

	public FxMvFollowListProtocol(Context context) {
		super(context);
	}

	/**
	 * 获取明星MV申请列表
	 */
	public void requestFollowMvList(final long kugouId,int page,int pageSize,final ProtocolCallback<FxMvFollowListEntity> callback){
		addParam("kugouId", kugouId);
		addParam("page", page);
		addParam("pageSize", pageSize);
		
		// One config key both names the request and supplies its URL; the JsonCallback is given
		// FxMvFollowListEntity.class, so the reply arrives already parsed into that type.
		super.request(ConfigKeys.FX_MV_FOLLOW_LIST,ConfigManager.getInstance().getConfig(ConfigKeys.FX_MV_FOLLOW_LIST),
		new JsonCallback<FxMvFollowListEntity>(FxMvFollowListEntity.class) {
			@Override
			public void onSuccess(FxMvFollowListEntity object, long times) {
				Logger.log("FxMvFollowListProtocol","request->success..");
				// A null callback is allowed, and the result is then only logged.
				if (callback != null){
					callback.onSuccess(object);
				}
			}

			public void onFail(int code, String msg, ProtocolError errType) {
				 Logger.log("FxMvFollowListProtocol","request->fail..code:" + code + ";msg:" + msg);
				if (callback != null){
					// errType is not forwarded; the caller gets only code and msg.
					callback.onFail(code,msg);
				}
			}
		});
	}

}
