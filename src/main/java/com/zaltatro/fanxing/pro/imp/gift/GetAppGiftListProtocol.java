/*
 * Requests the app gift list through BaseProtocol and hands the result to an AppGiftListCallback.
 * requestAppGiftList adds no parameters of its own. It passes the APP_GIFT_LIST key and the value
 * ConfigManager holds for it to request, with an anonymous JsonCallback that parses into
 * SAppGiftListModel and forwards success or failure to the caller's callback.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

/**
 * 获取礼物列表-Protocol
 */
public class GetAppGiftListProtocol extends BaseProtocol {

	/**
	 * 获取礼物列表
	 * @param callback
	 */
	public void requestAppGiftList(final AppGiftListCallback callback) {
		super.request(ConfigKeys.APP_GIFT_LIST, ConfigManager.getInstance().getConfig(ConfigKeys.APP_GIFT_LIST), new JsonCallback<SAppGiftListModel>(SAppGiftListModel.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SAppGiftListModel t, long l) {
				// A null callback is allowed; the parsed model and the extra long argument are
				// then dropped without error.
				if (callback != null) {
					callback.onSuccess(t);
				}
			}
			
			@Override
			public void onFailure(int code, String msg, ProtocolError pe) {
				if (callback != null) {
					callback.onFailure(code, msg, pe);
				}
			}
		});
	}

	public GetAppGiftListProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * rpc回调
	 */
	public interface AppGiftListCallback extends ProtocolCallback<SAppGiftListModel> {

	}

}
