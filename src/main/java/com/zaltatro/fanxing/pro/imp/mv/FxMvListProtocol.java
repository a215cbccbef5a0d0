/*
 * Fetches one page of a user's MV list from one of two configured endpoints chosen by isSelf;
 * userId, page and pageSize go in as parameters, and the reply is parsed into FxMvListEntity,
 * logged, and handed to an optional callback.
 */
package com.zaltatro.fanxing.pro.imp.mv;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.BaseRequest;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 获取MV 列表
 */
public class FxMvListProtocol extends BaseRequest {

	public FxMvListProtocol(Context context) {
		super(context);
	}

	/**
	 * 获取MV 列表, isSelf 为 true 时请求自己的MV列表
	 */
	public void requestMvList(final int userId,int page,int pageSize,boolean isSelf,final ProtocolCallback<FxMvListEntity> callback){
		addParam("userId", userId);
		addParam("page", page);
		addParam("pageSize", pageSize);
		
		 // Key and URL start on FX_MV_LIST and are swapped together to FX_MV_SELF_LIST when isSelf
		 // is true, so the key always matches its URL; both endpoints get the same three
		 // parameters.
		 ConfigKey key = ConfigKeys.FX_MV_LIST;
		 String url = ConfigManager.getInstance().getConfig(ConfigKeys.FX_MV_LIST);
		 if(isSelf) {
			 key = ConfigKeys.FX_MV_SELF_LIST;
			 url = ConfigManager.getInstance().getConfig(ConfigKeys.FX_MV_SELF_LIST);
		 }
		super.request(key,url,
		new JsonCallback<FxMvListEntity>(FxMvListEntity.class) {
			@Override
			public void onSuccess(FxMvListEntity object, long times) {
				Logger.log("FxMvListProtocol","request->success..");
				// A null callback is allowed, and the result is then only logged.
				if (callback != null){
					callback.onSuccess(object);
				}
			}

			public void onFail(int code, String msg, ProtocolError errType) {
				 Logger.log("FxMvListProtocol","request->fail..code:" + code + ";msg:" + msg);
				if (callback != null){
					// errType is dropped here; callers only see code and msg.
					callback.onFail(code,msg);
				}
			}
		});
	}
}
