/*
 * Fetches host information for a room. getStarInfo puts roomId and calls request with STAR_INFO
 * and the value ConfigManager has for it. The JsonCallback typed with SStarInfoModel relays the
 * result or error to the Callback if one is given.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;

public class StarInfoProtocol extends BaseProtocol {
	
	public StarInfoProtocol(Context context) {
		super(context);
	}

	/**
	 * 获取主播信息接口
	 */
	public void getStarInfo(int roomId,long userId,final Callback callback) {
		putParam("roomId", roomId);
		super.request(ConfigKeys.STAR_INFO, ConfigManager.getInstance().getValue(ConfigKeys.STAR_INFO), new JsonCallback<SStarInfoModel>(SStarInfoModel.class) {
			public void onSuccess(SStarInfoModel result, long times) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

			public void onError(int code, String msg, ProtocolError errType) {
				// Failures go through Logger.log without a tag; a successful response is not
				// logged at all.
				Logger.log("failed " + msg);
				if (callback != null) {
					callback.onError(code, msg, errType);
				}
			}
		});
	}
    
	public interface Callback extends ProtocolCallback<SStarInfoModel> {

	}

}
