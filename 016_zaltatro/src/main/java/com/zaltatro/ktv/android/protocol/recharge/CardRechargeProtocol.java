/*
 * Sends a recharge request for a given card type. requestCardRecharge adds the amount, the card
 * type and a device identifier as parameters. It then resolves the CARD_RECHARGE pay URL and calls
 * the inherited request with a listener that parses a RechargeInfo. That listener forwards success
 * or failure to the caller's callback.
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

public class CardRechargeProtocol extends KtvBaseProtocol {
	public CardRechargeProtocol(Context context) {
		super(context);
	}

	public static interface Callback extends ResultCallback<RechargeInfo>{
		
	}
	
	/**
	 * 按卡类型充值
	 */
	public void requestCardRecharge(int amount,String cartType,final Callback callback){
		// The int amount is sent as a string, so 100 becomes "100". All parameters are added
		// before super.request is called.
		addParam("amount", amount+"");
		addParam("cardtype", cartType);
		addParam("imei", getImei());
		ConfigKey cfgKey = ConfigKeys.CARD_RECHARGE;
		String url = ConfigUrls.getPayUrl(cfgKey);
		super.request(cfgKey, url, new JsonProtocolListener<RechargeInfo>(RechargeInfo.class) {
			@Override
			public void onSuccess(RechargeInfo o, boolean fromCache) {
				// A null callback is allowed and the result is then dropped. The fromCache flag is
				// not passed on.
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
		// Uses the stored device id instead when the IMEI is null or empty, shorter than 15
		// characters, or starts with fifteen zeros. For example "12345" is replaced. The fallback
		// value is returned without being checked.
		if (TextUtils.isEmpty(imei) || imei.length() < 15 || imei.startsWith("000000000000000")) {
			imei = CommonSettings.getInstance().getDeviceId();
		}
		return imei;
	}
}
