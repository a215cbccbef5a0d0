/*
 * Fetches the gift resource list with no request parameters and passes the decoded SMGiftResList,
 * or the code and message of a failure, to a ResultCallback.
 */
package com.zaltatro.fanxing.pro.imp.interview;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

/**
 * 协议封装
 */
public class GiftResListProtocol extends BaseProtocol {
	public GiftResListProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * The endpoint URL is looked up from configuration on every call, and a null callback discards
	 * the outcome.
	 */
	public void getGiftResList(final ResultCallback<SMGiftResList> callback) {
		super.request(ConfigKeys.GIFT_RES_LIST, ConfigManager.getInstance().getString(ConfigKeys.GIFT_RES_LIST),
				new JsonCallback<SMGiftResList>(SMGiftResList.class) {
					@Override
					public void onSuccess(SMGiftResList data, long time) {
						if (callback != null) {
							callback.onSuccess(data);
						}
					}

					@Override
					public void onFail(int code, String msg, ProtocolError errType) {
						// The error type is not forwarded, only the code and the message.
						if (callback != null) {
							callback.onFail(code, msg);
						}
					}
				});

	}
}
