/*
 * Creates a recharge order for an amount. requestRechargeCreate adds the amount as a string and a
 * device identifier, then resolves the RECHARGE_CREATE pay URL. The inherited request runs with a
 * listener that parses RechargeInfo and passes it, or the failure details, to the caller's
 * callback.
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

public class RechargeCreateProtocol extends KtvBaseProtocol {
	public RechargeCreateProtocol(Context context) {
		super(context);
	}

	public static interface Callback extends ResultCallback<RechargeInfo>{
		
	}
	
	/**创建充值
	 */
	public void requestRechargeCreate(int price,final Callback callback){
		// The int price goes out under the name "amount" as text, for example 30 becomes "30".
		addParam("amount", price+"");
		addParam("imei", getImei());
		ConfigKey cfgKey = ConfigKeys.RECHARGE_CREATE;
		String url = ConfigUrls.getPayUrl(cfgKey);
		super.request(cfgKey, url, new JsonProtocolListener<RechargeInfo>(RechargeInfo.class) {
			@Override
			public void onSuccess(RechargeInfo o, boolean fromCache) {
				// A null callback is tolerated and the outcome is then ignored.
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
		// Replaces an IMEI that is empty or null, shorter than 15 characters, or led by fifteen
		// zeros with the stored device id, which is returned as is.
		if (TextUtils.isEmpty(imei) || imei.length() < 15 || imei.startsWith("000000000000000")) {
			imei = CommonSettings.getInstance().getDeviceId();
		}
		return imei;
	}
}
