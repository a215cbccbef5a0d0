/*
 * Starts a recharge with a price, payment type and extra info. requestRecharge resolves the
 * RECHARGE pay URL and adds the device identifier and the three values as parameters. It then
 * calls the inherited request, whose listener passes the parsed RechargeInfo or the failure to the
 * caller's callback.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

public class RechargeProtocol extends KtvBaseProtocol {
	public RechargeProtocol(Context context) {
		super(context);
	}

	public static interface Callback extends ResultCallback<RechargeInfo>{
		
	}
	
	/**发起充值
	 */
	public void requestRecharge(int price,String payType,String info,final Callback callback){
		ConfigKey cfgKey = ConfigKeys.RECHARGE;
		String url = ConfigUrls.getPayUrl(cfgKey);
		String imei = getImei();
		
		addParam("imei", imei);
		// Unlike the other recharge protocols here, the price is passed as an int rather than
		// concatenated into a string.
		addParam("amount", price);
		addParam("info", info);
		addParam("paytype", payType);

		super.request(cfgKey, url, new JsonProtocolListener<RechargeInfo>(RechargeInfo.class) {
			@Override
			public void onSuccess(RechargeInfo rechargeInfo, boolean fromCache) {
				// With a null callback the result is dropped. fromCache is not forwarded.
				if(callback != null){
					callback.onResult(rechargeInfo);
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
		// The stored device id replaces an IMEI that is null or empty, under 15 characters, or
		// starting with fifteen zeros. For example "12345" fails the length test and is replaced.
		if (TextUtils.isEmpty(imei) || imei.length() < 15 || imei.startsWith("000000000000000")) {
			imei = CommonSettings.getInstance().getDeviceId();
		}
		return imei;
	}

}
