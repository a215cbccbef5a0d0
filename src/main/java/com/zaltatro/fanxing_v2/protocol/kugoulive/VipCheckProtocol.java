/*
 * Checks whether the current user has VIP status. checkVip sends the kugouId when logged in, plus
 * the client IP from DensityUtil, and requests KEY_VIP_CHECK. The reply is reduced to its
 * whetherTrue boolean.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.pro.base.BaseRequest;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * kugoulive vipcheck 是否为vip的协议
 */
public class VipCheckProtocol extends BaseRequest {
	public VipCheckProtocol(Context context) {
		super(context);
	}
	
	public void checkVip(final RequestCallback<Boolean> callback) {
		// A logged-out user still sends the check, but the request then carries only clientIp.
		if (GlobalUser.getKugouId() > 0) {
			addParam("kugouId", GlobalUser.getKugouId());
		}
		addParam("clientIp", DensityUtil.getClientIp());
		super.request(ConfigKeys.KEY_VIP_CHECK, ConfigManager.getInstance().getString(ConfigKeys.KEY_VIP_CHECK), new JsonCallback<String>(String.class){
			@Override
			public void onSuccess(String object, long times) {
				Logger.d("KugouLiveVipCheckProtocol", "success->" + object);
				// isVip defaults to false, so an empty body, invalid JSON or a missing whetherTrue
				// field all come back as false through onSuccess, not as an error.
				boolean isVip = false;
				if (callback != null && !TextUtils.isEmpty(object)) {
					try {
						JSONObject json = new JSONObject(object);
						isVip = json.getBoolean("whetherTrue");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				callback.onSuccess(isVip);
			}
			
			@Override
			public void onError(int status, String msg, ProtocolError errType) {
				// Only the message is logged, but status, message and error type are all
				// forwarded.
				Logger.d("KugouLiveVipCheckProtocol", "error->" + msg);
				if (callback != null) {
					callback.onError(status, msg, errType);
				}
			}
		});
	}
}
