package com.zaltatro.fanxing.pro.imp.classify;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/** 
 * 获取分类
 * @response json
 * @see {@link SGetClassify}
 * **/
public class GetClassify extends BaseProtocol {
		
	
	public GetClassify(Context context) {
		super(context);
	}
	
	/**
	 * Takes no parameters; the response parses into SGetClassify. On error only the code and
	 * message reach the callback, and the ProtocolError is dropped.
	 */
	public void getClassify(final ResultCallback<SGetClassify> callback) {
		ConfigKey requestId = ConfigKeys.CLASSIFY_LIST;
		super.request(requestId, ConfigManager.getInstance().getString(requestId),
				new JsonCallback<SGetClassify>(SGetClassify.class) {
					@Override
					public void onSuccess(SGetClassify object, long times) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}

					@Override
					public void onError(int errCode, String errMsg,
							ProtocolError errType) {
						if (callback != null) {
							callback.onError(errCode, errMsg);
						}
					}
				});
	}

}
