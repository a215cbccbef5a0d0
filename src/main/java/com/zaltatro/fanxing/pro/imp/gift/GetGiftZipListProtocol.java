/*
 * Fetches the list of gift zip resources and passes the parsed SMGiftZipListModel to a
 * GiftZipListCallback. The request carries no parameters of its own. An anonymous JsonCallback
 * logs each outcome at debug level and then forwards it, so the log line is written even when the
 * callback is null.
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
import com.zaltatro.fanxing.util.Logger;

/**
 * 获取动态礼物资源-Protocol
 */
public class GetGiftZipListProtocol extends BaseProtocol {

	/**
	 * 获取动态礼物资源
	 * @param callback
	 */
	public void requestGiftZipList(final GiftZipListCallback callback) {
		super.request(ConfigKeys.GIFT_ZIP_LIST, ConfigManager.getInstance().getConfig(ConfigKeys.GIFT_ZIP_LIST), new JsonCallback<SMGiftZipListModel>(SMGiftZipListModel.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SMGiftZipListModel t, long l) {
				// The tag and path text are fixed strings used only for this debug line; they play
				// no part in which request is sent.
				Logger.debug("GetGiftResProtocal", "success: /json/v2/cdn/gift/zip");
				if (callback != null) {
					callback.onSuccess(t);
				}
			}
			
			@Override
			public void onFailure(int code, String msg, ProtocolError pe) {
				// The ProtocolError is joined by string concatenation, so a null pe is logged as
				// the text null rather than throwing.
				Logger.debug("GetGiftResProtocal", "fail: /json/v2/cdn/gift/zip msg:" + msg + " errType:" + pe);
				if (callback != null) {
					callback.onFailure(code, msg, pe);
				}
			}
		});
	}

	public GetGiftZipListProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * rpc回调
	 */
	public interface GiftZipListCallback extends ProtocolCallback<SMGiftZipListModel> {

	}

}
