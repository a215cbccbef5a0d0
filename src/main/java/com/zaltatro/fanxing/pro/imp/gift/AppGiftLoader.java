/*
 * Fetches the app-wide gift list. loadAppGifts sends an empty CAppGiftList message to the URL
 * configured under ShowUrls.appGift, and relays the SAppGiftList reply or the error to the
 * caller's AppGiftCallback.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.pro.net.ResponseListener;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Fgift;

/**
 * 总礼包
 * 
 * 
 */
public class AppGiftLoader extends ProtocolClient {

	/**
	 * Callers implement this to receive the decoded SAppGiftList, or the error code, message and
	 * ErrorType unchanged.
	 */
	public interface AppGiftCallback extends
			ResponseListener<Fgift.SAppGiftList> {
	}

	public AppGiftLoader(Context context) {
		super(context);
	}

	/**
	 * 
	 * @param callback
	 *            返回的礼物列表
	 */
	public void loadAppGifts(final AppGiftCallback callback) {
		// No fields are set, so an empty message is sent.
		Fgift.CAppGiftList.Builder bd = Fgift.CAppGiftList.newBuilder();

		super.request(ShowUrls.appGift,
				ConfigManager.getInstance().getUrl(ShowUrls.appGift),
				bd.build(),
				new ResponseHandler<Fgift.SAppGiftList>(Fgift.SAppGiftList.class) {
					@Override
					public void onError(int code, String errMsg,
							ErrorType errType) {
						// A null callback is allowed; the request still goes out and the reply is
						// dropped.
						if (callback != null) {
							callback.onError(code, errMsg, errType);
						}
					}

					@Override
					public void onSuccess(Fgift.SAppGiftList object) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}
				});
	}

}
