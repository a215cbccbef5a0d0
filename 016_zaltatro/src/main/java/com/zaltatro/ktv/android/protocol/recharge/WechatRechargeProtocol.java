/*
 * Creates a recharge order for WeChat payment. requestWechatRecharge adds the amount as a string,
 * a device identifier and the fixed appType "player". It posts them to the WECHAT_RECHARGE pay
 * URL, and the parsed RechargeByWechatInfo or the failure details go to the caller's callback.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dto.sing.recharge.RechargeByWechatInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

public class WechatRechargeProtocol extends KtvBaseProtocol {
	
	public WechatRechargeProtocol(Context context) {
		super(context);
	}

	public static interface Callback extends ResultCallback<RechargeByWechatInfo>{
		
	}
	
	/**微信充值
	 */
	public void requestWechatRecharge(float price,final Callback callback){
		// The price is a float, so its string form keeps a decimal part. For example 6f is sent as
		// "6.0" and 0.5f as "0.5".
		addParam("amount", price+"");
		addParam("imei", getImei());
		addParam("appType", "player");
		ConfigKey cfgKey = ConfigKeys.WECHAT_RECHARGE;
		String url = ConfigUrls.getPayUrl(cfgKey);
		super.request(cfgKey, url, new JsonProtocolListener<RechargeByWechatInfo>(RechargeByWechatInfo.class) {
			@Override
			public void onSuccess(RechargeByWechatInfo o, boolean fromCache) {
				// A null callback is tolerated and the response is then dropped.
				if(callback != null){
					callback.onResult(o);
				}
			}

			public void onFail(int errorCode, String msg, ErrorType errorType) {
				if(callback != null){
					callback.onFail(errorCode, msg, errorType);
				}
			}
		});
	}
	
	private String getImei() {
		String imei = NetworkUtils.getImei(this.context);
		// When the IMEI is null or empty, shorter than 15 characters, or begins with fifteen
		// zeros, the stored device id is sent instead.
		if (TextUtils.isEmpty(imei) || imei.length() < 15 || imei.startsWith("000000000000000")) {
			imei = CommonSettings.getInstance().getDeviceId();
		}
		return imei;
	}
}
