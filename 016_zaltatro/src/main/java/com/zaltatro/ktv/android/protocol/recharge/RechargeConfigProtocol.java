/*
 * Fetches the list of recharge options. requestRechargeConfig picks one of two config keys from
 * its flag and resolves the pay URL for it. It adds the device identifier and calls the inherited
 * request. On success only the list inside the returned RechargeConfigPage reaches the caller, not
 * the page itself.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dto.sing.recharge.RechargeConfigDto;
import com.zaltatro.dto.sing.recharge.RechargeConfigPage;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

import java.util.List;

public class RechargeConfigProtocol extends KtvBaseProtocol{
	public RechargeConfigProtocol(Context context) {
		super(context);
	}

	public static interface Callback extends ResultCallback<List<RechargeConfigDto>>{
		
	}
	/**充值选项配置
	 */
	public void requestRechargeConfig(boolean isIgnoreTest,final Callback callback){
		ConfigKey cfgKey = ConfigKeys.RECHARGE_CONFIG;
		// With isIgnoreTest true, RECHARGE_CONFIG_IGNORE_TEST replaces the default RECHARGE_CONFIG
		// key, and the URL follows the chosen key.
		if(isIgnoreTest){
			cfgKey = ConfigKeys.RECHARGE_CONFIG_IGNORE_TEST;
		}
		String url = ConfigUrls.getPayUrl(cfgKey);
		String imei = getImei();
		addParam("imei", imei);

		super.request(cfgKey, url, new JsonProtocolListener<RechargeConfigPage>(RechargeConfigPage.class) {
			@Override
			public void onSuccess(RechargeConfigPage o, boolean fromCache) {
				if(callback != null){
					// The page wrapper is unwrapped here, which is why Callback is typed on
					// List<RechargeConfigDto> rather than on the page.
					callback.onResult(o.getList());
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
		// Falls back to the stored device id for a null or empty IMEI, one under 15 characters, or
		// one starting with fifteen zeros. For example "000000000000000123" is replaced.
		if (TextUtils.isEmpty(imei) || imei.length() < 15 || imei.startsWith("000000000000000")) {
			imei = CommonSettings.getInstance().getDeviceId();
		}
		return imei;
	}

}
